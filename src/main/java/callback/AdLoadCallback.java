package callback;

/**
 * The load callback of an ad adapter's pre-bid (interstitial and banner).
 */
public interface AdLoadCallback {
}
