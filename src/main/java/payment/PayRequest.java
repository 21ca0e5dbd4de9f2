package payment;

/**
 * One payment to start: the pay item, the platform and, when given, the merchant's business number.
 */
public class PayRequest {
    public int payId;
    public int platform;
    public String businessNo;
}
