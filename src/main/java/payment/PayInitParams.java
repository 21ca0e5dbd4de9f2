package payment;

import com.sl.pay.slPayData;

/**
 * Given by the app to the payment adapter: it hears of each payment's outcome, mStatus being
 * CallStatus.CALL_SUCCESS or CALL_FAILED. Calls come on any thread.
 */
public interface PayInitParams {
    void onPayUpdate(slPayData payData);

    void onPayResult(slPayData payData, Object extra);
}
