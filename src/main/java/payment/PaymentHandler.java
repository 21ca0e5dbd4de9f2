package payment;

import adapter.BaseAdapter;

import analytics.events.EventKeys;

import com.sl.pay.slPayData;
import com.sl.util.slBundle;

import events.EventType;

import sdk.SdkManager;

/**
 * The base of the payment adapters. The script's toPay reaches the registered one through
 * SdkManager.getPayment().getHandler(); results go to the app's PayInitParams.
 */
public abstract class PaymentHandler extends BaseAdapter {
    // 1: the script picks channel or card (payWithChannel/payWithCard); otherwise payDefault
    public int type = 0;
    protected int platform;
    protected PayInitParams initParams;

    public abstract void startPaymentById(int payId);

    public abstract void startPayment(PayRequest payInfo);

    public abstract void resumeSubscription();

    public void payDefault(int payId) {
        startPaymentById(payId);
    }

    public void payWithChannel(int payId) {
        startPaymentById(payId);
    }

    public void payWithCard(int payId) {
        startPaymentById(payId);
    }

    /**
     * The pay item of the config with this id, null if there is none.
     */
    protected slPayData findPayData(int payId) {
        return SdkManager.getPayDataManager().findPayData(payId);
    }

    /**
     * Logs a settled payment with its revenue as a Firebase event.
     */
    protected void reportPayment(slPayData payData, double revenue, String channel) {
        slBundle bundle = slBundle.obtain();
        bundle.putString("product_id", payData.getProductId());
        bundle.putString("order_id", payData.mOrderId);
        bundle.putString("value", String.valueOf(revenue));
        bundle.putString("channel", channel);
        SdkManager.getEventBus().send(EventType.FirebaseEvent, "LogEvent_NFBundle", EventKeys.GamePay, bundle);
    }
}
