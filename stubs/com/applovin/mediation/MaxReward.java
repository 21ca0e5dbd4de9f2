// Stand-in for the AppLovin MAX SDK (not served here): the reward given with onUserRewarded (no members used).
package com.applovin.mediation;

public interface MaxReward {
}
