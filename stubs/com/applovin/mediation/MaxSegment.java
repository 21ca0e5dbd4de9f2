// Stand-in for the AppLovin MAX SDK (not served here): a targeting segment; the values are only kept.
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {

    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }
}
