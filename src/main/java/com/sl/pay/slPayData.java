package com.sl.pay;

/**
 * One pay item of the config's "Pay" list (mPayType or mType 2: a subscription), and the outcome
 * of its last payment.
 */
public class slPayData {
    public int mPayId;
    public String mProductId;
    public String mPrice;
    public long mPriceAmountMicros;
    public int mPayType;
    public int mType;

    public int mPayPlatform;
    public int mStatus;
    public String mOrderId;
    public String mDescription;

    public String getProductId() {
        return mProductId;
    }
}
