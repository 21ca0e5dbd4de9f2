package com.sl.ad.data;

/**
 * A show condition on one game value (GameCount, RoundCount or Stage).
 */
public class slAdCondition {
    public String key;
}
