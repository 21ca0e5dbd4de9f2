package callback;

/**
 * The load callback of an ad adapter's pre-bid (rewarded video).
 */
public interface RewardCallback {
}
