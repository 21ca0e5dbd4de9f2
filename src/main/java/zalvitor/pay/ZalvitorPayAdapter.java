/*
 * Runs one payment provider's checkout for the host SDK: one-time orders and monthly
 * subscriptions, each paid in a web checkout screen, then confirmed by polling status queries. A
 * one-time payment goes create order → openCheckout. A subscription goes method sheet →
 * createAccount → createSubscription → checkout or verifySubscription. The checkout result comes
 * back through handleActivityResult, which saves a pending entry and starts scheduleQuery. Each
 * entry is polled through checkPaymentStatus and settleCheckout until a final status arrives or
 * the steps run out. Pending entries are kept as a JSON array in AppDataStore, so initialize
 * resumes polling for them. Outcomes reach initParams through failPayment and succeedPayment,
 * which read the shared currentPayInfo field.
 */
package zalvitor.pay;

import data.store.AppDataStore;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sl.zalvitor.sdk.R;
import com.sl.zalvitor.sdk.model.slCreateAccountRequest;
import com.sl.zalvitor.sdk.model.slCreateAccountResponse;
import com.sl.zalvitor.sdk.model.slCreateOrderRequest;
import com.sl.zalvitor.sdk.model.slCreateOrderResponse;
import com.sl.zalvitor.sdk.model.slCreateSubscriptionRequest;
import com.sl.zalvitor.sdk.model.slCreateSubscriptionResponse;
import com.sl.zalvitor.sdk.model.slZalvitorResult;
import com.sl.zalvitor.sdk.model.slOrderData;
import com.sl.zalvitor.sdk.model.slOrderQueryData;
import com.sl.zalvitor.sdk.model.slQueryOrderResponse;
import com.sl.zalvitor.sdk.model.slQuerySubscriptionResponse;
import com.sl.zalvitor.sdk.slZalvitorClient;
import com.sl.zalvitor.sdk.slZalvitorConfig;
import com.sl.zalvitor.sdk.slWebCheckoutActivity;
import com.sl.pay.slPayData;

import app.callback.KeyValueListener;

import analytics.events.CallStatus;

import sdk.SdkManager;


import com.sl.room.KeyValueEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.PayInitParams;
import payment.PayRequest;
import payment.PaymentHandler;

public class ZalvitorPayAdapter extends PaymentHandler {

    /**
     * Store key holding the JSON array written by savePendingOrders and read by loadPendingOrders.
     */
    private static final String PREF_PENDING_ORDERS = "zalvitor_pending_orders";
    // Delay before each status query step; a query is no longer scheduled once the steps run out.
    private static final long[] STEP_DELAYS_MS = {0, 10000, 15000, 25000, 45000, 75000};
    /**
     * Lazily created by getInstance, which also registers it with SdkManager on that first
     * creation.
     */
    private static ZalvitorPayAdapter instance;
    /**
     * While true, startPayment returns early for subscription items without showing the sheet or
     * reporting any result; one-time orders are not affected.
     */
    private static boolean paused = false;
    /**
     * Passed to the checkout screen as its return URL and sent as the redirect URL of account and
     * subscription requests.
     */
    private String returnUrl = "https://google.com";
    /**
     * The sheet currently shown, if any; showMethodSheet uses it to avoid stacking a second sheet,
     * and the dismiss listener and onDestroy clear it.
     */
    private BottomSheetDialog methodSheet;
    /**
     * The payment in progress; failPayment and succeedPayment look up its payId to decide which
     * pay data to report, and settleCheckout swaps it temporarily.
     */
    private PayRequest currentPayInfo;
    private String accountId;
    /**
     * Saved from the account response so toOrderData can fall back to it when a subscription needs
     * payment authorised.
     */
    private String accountAuthUrl;
    /**
     * Set when a subscription is created or verified; used by resumeSubscription and as both order
     * and business number after a subscription checkout.
     */
    private String subscriptionId;
    /**
     * Chooses the subscription branch in handleActivityResult; startPayment resets it to false and
     * sets it to true only for subscription items.
     */
    private boolean subscriptionFlow = false;

    private int retryCount = 0;
    private slZalvitorConfig zalvitorConfig;
    private slZalvitorClient zalvitorClient;


    /**
     * Platform code 2 is copied into every request and reported pay data, so results from this
     * adapter carry it.
     */
    public ZalvitorPayAdapter() {
        this.platform = 2;
        logVersionName("sl_zalvitor_pay", "com.sl.zalvitor.sdk.BuildConfig");
    }

    public static ZalvitorPayAdapter getInstance() {
        if (instance == null) {
            instance = new ZalvitorPayAdapter();
            SdkManager.getInstance().addAdapters("sl_zalvitor_pay", instance);
        }
        return instance;
    }

    public static void initialize(PayInitParams initParams) {
        getInstance().initClient(initParams);
    }

    /**
     * Must run before startPayment, because startPayment and the account and subscription calls
     * use zalvitorClient without a null check. The client settings come from three values in the
     * SDK's extra config strings.
     */
    private void initClient(PayInitParams initParams) {
        this.initParams = initParams;
        SdkManager.getPayDataManager().load();
        String secretId = SdkManager.getConfig().getOtherString("zalvitor_secret_id");
        String secretKey = SdkManager.getConfig().getOtherString("zalvitor_secret_key");
        String baseUrl = SdkManager.getConfig().getOtherString("zalvitor_base_url");
        zalvitorConfig = new slZalvitorConfig.Builder()
                .secretId(secretId)
                .secretKey(secretKey)
                .baseUrl(baseUrl)
                .debug(false)
                .build();
        zalvitorClient = slZalvitorClient.init(zalvitorConfig);
        // Restarts polling for payments saved as pending, such as ones whose status had not
        // settled before the app stopped.
        syncPendingOrders();
    }

    @Override
    public void startPaymentById(int payId) {
        // Builds a minimal request carrying only the id and this adapter's platform, so
        // buildAccountRequest and buildSubscriptionRequest will generate their own business
        // numbers.
        PayRequest payInfo = new PayRequest();
        payInfo.payId = payId;
        payInfo.platform = platform;

        startPayment(payInfo);
    }

    @Override
    public void startPayment(PayRequest payInfo) {
        // Stored first so that any failure reported below, including pay data not found, is tied
        // to this payId.
        currentPayInfo = payInfo;
        subscriptionFlow = false;

        slPayData payData = findPayData(payInfo.payId);
        if (payData == null) {
            // A missing item triggers one reload of the pay data before giving up, in case the
            // cached list was loaded before the item existed.
            SdkManager.getPayDataManager().load();
            payData = findPayData(payInfo.payId);
        }
        if (payData == null) {
            failPayment("PAY_DATA_NOT_FOUND", "PAY_DATA_NOT_FOUND: " + payInfo.payId);
            return;
        }

        boolean subscriptionPay = isSubscriptionPay(payData);
        // Subscriptions skip the order call: the user first picks a payment method on the sheet,
        // and the chain continues from that choice.
        if (subscriptionPay) {
            if (paused) {
                return;
            }
            subscriptionFlow = true;
            postMethodSheet(payData);
            return;
        }

        // One-time path: create a provider order, then open its checkout URL; every failure along
        // the way reports through failPayment.
        slCreateOrderRequest request = buildOrderRequest(payData);
        zalvitorClient.createOrder(request, new slZalvitorClient.ZalvitorCallback() {
            @Override
            public void onResult(slZalvitorResult result) {
                // Failure is checked at two levels: the transport result, then the provider's own
                // success flag inside the response. A missing response is reported with code -1.
                if (!result.isSuccess()) {
                    failPayment(result.getCode(), result.getMessage());
                    return;
                }

                slCreateOrderResponse response = (slCreateOrderResponse) result.getData();
                if (response == null || !response.isSuccess()) {
                    failPayment(
                            String.valueOf(response != null ? response.getCode() : -1),
                            response != null ? response.getMessage() : "ORDER_FAILD"
                    );
                    return;
                }

                slOrderData order = response.getData();
                if (order != null) {
                    openCheckout(order);
                } else {
                    failPayment("ORDER_DATA_NULL", "ORDER_DATA_NULL");
                }
            }
        });
    }

    @Override
    public void resumeSubscription() {
        // Re-queries a known subscription; does nothing when no subscription has been created in
        // this process.
        if (subscriptionId != null && !subscriptionId.isEmpty()) {
            refreshSubscription(subscriptionId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Dismissing here fires the dismiss listener, which reports USER_CANCELLED unless an
        // option had already been chosen.
        if (methodSheet != null && methodSheet.isShowing()) {
            methodSheet.dismiss();
        }
        methodSheet = null;
        super.onDestroy();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code openCheckout uses; results for any other code belong to other
        // handlers and are ignored.
        if (requestCode != 1001) {
            return;
        }

        // A back press or any non-OK exit from the checkout screen counts as a user cancel.
        if (resultCode != android.app.Activity.RESULT_OK || data == null) {
            failPayment("USER_CANCELLED", "USER_CANCELLED");
            return;
        }

        String orderId = data.getStringExtra("orderNo");
        String businessNo = data.getStringExtra("businessNo");
        String status = data.getStringExtra("status");
        boolean isSuccess = data.getBooleanExtra("isSuccess", false);

        // The status extra, when present, becomes the failure code, so callers see the checkout's
        // own reason.
        if (!isSuccess) {
            failPayment(status != null ? status : "PAYMENT_FAILED", "PAYMENT_FAILED");
            return;
        }

        // Subscription checkouts are polled by subscriptionId, used as both identifiers, so the
        // pending entry and later query both key on it.
        if (subscriptionFlow) {
            int payId = currentPayInfo != null ? currentPayInfo.payId : 0;
            addPendingSubscription(subscriptionId, payId);
            scheduleQuery("SUBSCRIPTION", subscriptionId, subscriptionId, 0, payId);
            return;
        }

        // Order polling queries by business number, so without one there is nothing to poll and
        // the payment fails at once.
        if (businessNo == null || businessNo.isEmpty()) {
            failPayment("ORDER_PARAM_NULL", "businessNo is null");
            return;
        }

        // payId is captured now because currentPayInfo may change before the delayed status query
        // settles.
        int payId = currentPayInfo != null ? currentPayInfo.payId : 0;
        addPendingOrder(orderId, businessNo, payId);
        scheduleQuery("ORDER", orderId, businessNo, 0, payId);
    }

    private slCreateOrderRequest buildOrderRequest(slPayData payData) {
        // A millisecond timestamp makes the merchant number; two orders created in the same
        // millisecond would share it.
        String businessNo = "ORDER_" + System.currentTimeMillis();
        String amountValue;
        // Micros are converted to a two-decimal string, for example 1990000 micros gives 1.99 and
        // 1995000 rounds half up to 2.00. Without micros the raw price string is sent as is.
        if (payData.mPriceAmountMicros > 0) {
            BigDecimal amount = new BigDecimal(payData.mPriceAmountMicros)
                    .divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP);
            amountValue = amount.toPlainString();
        } else {
            amountValue = payData.mPrice;
        }

        String channelCode = SdkManager.getConfig().getOtherString("zalvitor_channel_code");

        return new slCreateOrderRequest.Builder()
                .businessNo(businessNo)
                .orderAmount(amountValue)
                .currency("RUB")
                .country("RUS")
                .channelCode(channelCode)
                .productName(payData.getProductId())
                .redirectUrl("https://google.com")
                .build();
    }

    private boolean isSubscriptionPay(slPayData payData) {
        // Either field set to 2 marks the item as a subscription.
        return payData != null && (payData.mPayType == 2 || payData.mType == 2);
    }

    private void postMethodSheet(slPayData payData) {
        // Posted to the dispatcher because showMethodSheet builds views and a dialog.
        SdkManager.getDispatcher().post(() -> showMethodSheet(payData));
    }

    private void showMethodSheet(slPayData payData) {
        Activity activity = SdkManager.getHost().getActivity();
        if (activity == null) {
            failPayment("ACTIVITY_NULL", "Activity IS NULL");
            return;
        }
        // A sheet already on screen is kept, and no second request starts.
        if (methodSheet != null && methodSheet.isShowing()) {
            return;
        }

        View sheetView = LayoutInflater.from(activity).inflate(R.layout.sl_zalvitor_subscription_method_sheet, null, false);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(sheetView);

        // One-element array so the click and dismiss lambdas share a mutable flag: false means the
        // sheet closed without a choice.
        final boolean[] selected = {false};
        // Each of the four options sends its method code to createAccount; an option missing from
        // the layout is simply not bound.
        bindMethodOption(sheetView, R.id.sl_zalvitor_subscription_method_bank_card, "BANK_CARD", bottomSheetDialog, selected, payData);
        bindMethodOption(sheetView, R.id.sl_zalvitor_subscription_method_tinkoff_pay, "TINKOFF_PAY", bottomSheetDialog, selected, payData);
        bindMethodOption(sheetView, R.id.sl_zalvitor_subscription_method_yoomoney, "YOOMONEY", bottomSheetDialog, selected, payData);
        bindMethodOption(sheetView, R.id.sl_zalvitor_subscription_method_sber_pay, "SBER_PAY", bottomSheetDialog, selected, payData);

        TextView cancelBtn = sheetView.findViewById(R.id.sl_zalvitor_subscription_method_cancel);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(v -> bottomSheetDialog.dismiss());
        }

        // Fires for every close path: cancel button, back press, outside tap, option click or
        // onDestroy. Only closes without a choice report a cancel.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            methodSheet = null;
            if (!selected[0]) {
                failPayment("USER_CANCELLED", "USER_CANCELLED");
            }
        });

        methodSheet = bottomSheetDialog;
        bottomSheetDialog.show();
    }

    private void bindMethodOption(View sheetView, int optionId, final String method, final BottomSheetDialog bottomSheetDialog, final boolean[] selected, final slPayData payData) {
        LinearLayout option = sheetView.findViewById(optionId);
        if (option == null) {
            return;
        }
        option.setOnClickListener(v -> {
            // The flag must be set before dismiss, since dismiss runs the listener that would
            // otherwise report USER_CANCELLED.
            selected[0] = true;
            bottomSheetDialog.dismiss();
            createAccount(payData, method);
        });
    }

    /**
     * First step of the subscription chain: the account created for the chosen method supplies the
     * id needed by createSubscription and an auth URL kept for toOrderData.
     */
    private void createAccount(slPayData payData, String paymentMethod) {
        slCreateAccountRequest request = buildAccountRequest(payData, paymentMethod);
        zalvitorClient.createAccount(request, new slZalvitorClient.ZalvitorCallback() {
            @Override
            public void onResult(slZalvitorResult result) {
                if (!result.isSuccess()) {
                    failPayment(result.getCode(), result.getMessage());
                    return;
                }

                slCreateAccountResponse response = (slCreateAccountResponse) result.getData();
                if (response == null || !response.isSuccess()) {
                    failPayment(
                            String.valueOf(response != null ? response.getCode() : -1),
                            response != null ? response.getMessage() : "CREATE ACCOUNT FAILED"
                    );
                    return;
                }

                slCreateAccountResponse.AccountData data = response.getData();
                String id = data != null ? data.getAccountId() : null;
                if (id == null || id.isEmpty()) {
                    failPayment("ACCOUNT_ID_NULL", "ACCOUNT_ID_NULL");
                    return;
                }

                accountId = id;
                accountAuthUrl = data.getAuthUrl();
                createSubscription(payData, id);
            }
        });
    }

    /**
     * When the response has an auth URL, the user is sent there with the subscription id standing
     * in for both order numbers. Otherwise the subscription's current status decides the next
     * step.
     */
    private void createSubscription(slPayData payData, String accountId) {
        slCreateSubscriptionRequest request = buildSubscriptionRequest(payData, accountId);
        zalvitorClient.createSubscription(request, new slZalvitorClient.ZalvitorCallback() {
            @Override
            public void onResult(slZalvitorResult result) {
                if (!result.isSuccess()) {
                    failPayment(result.getCode(), result.getMessage());
                    return;
                }

                slCreateSubscriptionResponse response = (slCreateSubscriptionResponse) result.getData();
                if (response == null || !response.isSuccess()) {
                    failPayment(
                            String.valueOf(response != null ? response.getCode() : -1),
                            response != null ? response.getMessage() : "CREATE SUB FAILED"
                    );
                    return;
                }

                slCreateSubscriptionResponse.SubscriptionData data = response.getData();
                String id = data != null ? data.getSubscriptionId() : null;
                if (id == null || id.isEmpty()) {
                    failPayment("SUBSCRIPTION_ID_NULL", "SUBSCRIPTION_ID_NULL");
                    return;
                }

                subscriptionId = id;
                String authUrl = data.getAuthUrl();
                if (authUrl != null && !authUrl.isEmpty()) {
                    slOrderData order = new slOrderData();
                    order.setOrderNo(id);
                    order.setBusinessNo(id);
                    order.setCheckoutUrl(authUrl);
                    openCheckout(order);
                    return;
                }

                // No auth URL came back, so the status is queried to decide between success,
                // failure and an account-level checkout.
                verifySubscription(id);
            }
        });
    }

    /**
     * Used by resumeSubscription; unlike verifySubscription, any status that is not a success
     * status is reported as a failure.
     */
    private void refreshSubscription(String id) {
        if (id == null || id.isEmpty()) {
            failPayment("PAYMENT_FAILED", "SubID IS NULL");
            return;
        }
        zalvitorClient.querySubscription(id, result -> onSubscriptionResult(result));
    }

    private void verifySubscription(String id) {
        zalvitorClient.querySubscription(id, result -> onSubscriptionQueried(id, result));
    }

    /**
     * Three outcomes: a success status completes the payment, a failed status fails it, and any
     * other status still needs payment authorised, so checkout opens on the account's auth URL.
     */
    private void onSubscriptionQueried(String id, slZalvitorResult result) {
        if (!result.isSuccess()) {
            failPayment(result.getCode(), "SUB QUERY IS FAILED: " + result.getMessage());
            return;
        }
        if (result.getData() == null) {
            failPayment("PAYMENT_FAILED", "SUB QUERY IS NULL");
            return;
        }
        slQuerySubscriptionResponse.SubscriptionData data =
                ((slQuerySubscriptionResponse) result.getData()).getData();
        if (data == null) {
            failPayment("PAYMENT_FAILED", "SUB IS NULL");
            return;
        }
        subscriptionId = id;
        String status = data.getStatus();
        if (isSuccessStatus(status)) {
            succeedPayment(data.getSubscriptionId(), data.getSubscriptionId());
            return;
        }
        if (isFailedStatus(status)) {
            failPayment(status != null ? status : "PAYMENT_FAILED", "SUB PAY FAILED");
            return;
        }

        openCheckout(toOrderData(data));
    }

    /**
     * Result handler for refreshSubscription: only success statuses succeed, and pending ones such
     * as an unknown status fail with that status as the code.
     */
    private void onSubscriptionResult(slZalvitorResult result) {
        if (!result.isSuccess()) {
            failPayment("PAYMENT_FAILED", "SUB QUERY IS FAILED: " + result.getMessage());
            return;
        }

        if (result.getData() == null) {
            failPayment("PAYMENT_FAILED", "SUB QUERY IS NULL");
            return;
        }

        slQuerySubscriptionResponse.SubscriptionData data =
                ((slQuerySubscriptionResponse) result.getData()).getData();
        if (data == null) {
            failPayment("PAYMENT_FAILED", "SUB IS NULL");
            return;
        }

        String status = data.getStatus();
        if (isSuccessStatus(status)) {
            succeedPayment(data.getSubscriptionId(), data.getSubscriptionId());
            return;
        }

        failPayment(status != null ? status : "PAYMENT_FAILED", "SUB IS FAILED");
    }

    private slCreateAccountRequest buildAccountRequest(slPayData payData, String paymentMethod) {
        SdkManager.getHost().getActivity();
        String businessNo = null;
        // Reuses the caller's business number when one was supplied, otherwise generates one from
        // the current time.
        if (currentPayInfo != null && currentPayInfo.businessNo != null && !currentPayInfo.businessNo.isEmpty()) {
            businessNo = currentPayInfo.businessNo;
        }
        if (businessNo == null || businessNo.isEmpty()) {
            businessNo = "ACC_" + System.currentTimeMillis();
        }

        // Unlike buildOrderRequest, micros are divided by 10000 with integer division, for example
        // 1990000 micros gives "199". A zero price sends the fixed amount "10".
        String amount = payData.mPriceAmountMicros > 0
                ? String.valueOf(payData.mPriceAmountMicros / 10000)
                : "10";

        // The device's own IPv4 address is sent in the device info.
        String deviceIp = localIpAddress();

        return new slCreateAccountRequest.Builder()
                .businessNo(businessNo)
                .country("RUS")
                .currency("RUB")
                .authorizationMode("NONE")
                .paymentMethod(paymentMethod)
                .amount(amount)
                .refundable(false)
                .callbackUrl("https://google.com")
                .redirectUrl(returnUrl)
                .deviceInfo("mobile", deviceIp)
                .build();
    }

    private slCreateSubscriptionRequest buildSubscriptionRequest(slPayData payData, String accountId) {
        String businessNo = null;
        if (currentPayInfo != null && currentPayInfo.businessNo != null && !currentPayInfo.businessNo.isEmpty()) {
            businessNo = currentPayInfo.businessNo;
        }
        if (businessNo == null || businessNo.isEmpty()) {
            businessNo = "SUB_" + System.currentTimeMillis();
        }

        String amount = payData.mPriceAmountMicros > 0
                ? String.valueOf(payData.mPriceAmountMicros / 10000)
                : "10";

        // A fixed-amount monthly plan with no term limit, start time or grace policy; the amount
        // is computed as in buildAccountRequest.
        return new slCreateSubscriptionRequest.Builder()
                .businessNo(businessNo)
                .accountId(accountId)
                .callbackUrl("https://google.com")
                .amountType("fixed")
                .amount(amount)
                .interval("month")
                .totalTerms(null)
                .firstTermStartTime(null)
                .gracePolicy(null)
                .redirectUrl(returnUrl)
                .build();
    }

    /**
     * Returns the first IPv4 address that is not loopback, taking interfaces in the order the
     * platform lists them. Any error, or no such address, yields the loopback literal.
     */
    private String localIpAddress() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                java.net.NetworkInterface iface = interfaces.nextElement();
                java.util.Enumeration<java.net.InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    java.net.InetAddress addr = addresses.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof java.net.Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // ignore
        }
        return "127.0.0.1";
    }

    /**
     * Launches the web checkout screen for the given order; its result returns to
     * handleActivityResult under request code 1001.
     */
    private void openCheckout(slOrderData order) {
        Activity activity = SdkManager.getHost().getActivity();
        if (activity == null) {
            failPayment("ACTIVITY_NULL", "ACTIVITY_NULL");
            return;
        }
        String url = order.getCheckoutUrl();
        // A string checkoutUrl in the channel attributes takes precedence over the order's own
        // checkout URL.
        if (order.getChannelAttrs() != null) {
            Object attrUrl = order.getChannelAttrs().get("checkoutUrl");
            if (attrUrl instanceof String) {
                url = (String) attrUrl;
            }
        }

        if (url != null) {
            Intent intent = new Intent(activity, slWebCheckoutActivity.class);
            intent.putExtra(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, url);
            intent.putExtra(slWebCheckoutActivity.EXTRA_RETURN_URL, returnUrl);
            activity.startActivityForResult(intent, 1001);
        } else {
            failPayment("NO_CHECKOUT_METHOD", "NO_CHECKOUT_METHOD");
        }
    }

    private slOrderData toOrderData(slQuerySubscriptionResponse.SubscriptionData data) {
        if (data == null) {
            return null;
        }
        slOrderData order = new slOrderData();
        order.setOrderNo(data.getSubscriptionId());
        order.setBusinessNo(data.getSubscriptionId());
        order.setStatus(data.getStatus());
        // The subscription gave no auth url: the account's auth url is where the payment is authorised.
        order.setCheckoutUrl(accountAuthUrl);

        Map<String, Object> attrs = new HashMap<>();
        if (data.getPlans() != null && !data.getPlans().isEmpty()) {
            // Only the last plan's withhold time is copied; its attribute map never holds
            // checkoutUrl, so openCheckout keeps accountAuthUrl.
            slQuerySubscriptionResponse.PlanData plan = data.getPlans().get(data.getPlans().size() - 1);
            if (plan != null && plan.getWithholdTime() != null) {
                attrs.put("withholdTime", plan.getWithholdTime());
            }
        }
        order.setChannelAttrs(attrs);
        return order;
    }

    /**
     * Always answers through the callback, with null when there is no business number, the client
     * is missing, the call failed or no order came back. checkPaymentStatus treats null as not yet
     * final and keeps polling.
     */
    private void queryOrderStatus(String businessNo, StatusCallback callback) {
        if (businessNo == null || zalvitorClient == null) {
            if (callback != null) {
                callback.onStatus(null);
            }
            return;
        }

        zalvitorClient.queryOrderByMerchantNo(businessNo, new slZalvitorClient.ZalvitorCallback() {
            @Override
            public void onResult(slZalvitorResult result) {
                if (!result.isSuccess() || result.getData() == null) {
                    if (callback != null) {
                        callback.onStatus(null);
                    }
                    return;
                }

                slQueryOrderResponse response = (slQueryOrderResponse) result.getData();
                // Only the first matching order is inspected.
                slOrderQueryData order = response.getFirstOrder();
                if (order != null) {
                    if (callback != null) {
                        callback.onStatus(order.getStatus());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onStatus(null);
                }
            }
        });
    }

    /**
     * Same contract as queryOrderStatus: the callback gets the subscription's status string, or
     * null on any missing input or failed query.
     */
    private void querySubscriptionStatus(String subscriptionId, StatusCallback callback) {
        if (subscriptionId == null || subscriptionId.isEmpty() || zalvitorClient == null) {
            if (callback != null) {
                callback.onStatus(null);
            }
            return;
        }

        zalvitorClient.querySubscription(subscriptionId, new slZalvitorClient.ZalvitorCallback() {
            @Override
            public void onResult(slZalvitorResult result) {
                if (result.isSuccess() && result.getData() != null) {
                    slQuerySubscriptionResponse.SubscriptionData data =
                            ((slQuerySubscriptionResponse) result.getData()).getData();
                    if (data != null) {
                        if (callback != null) {
                            callback.onStatus(data.getStatus());
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onStatus(null);
                }
            }
        });
    }

    private void syncPendingOrders() {
        loadPendingOrders(orders -> {
            for (PendingOrder order : orders) {
                // Every restored entry starts again at step 0, whose zero delay is raised to 5 ms
                // by scheduleQueryWithDelay.
                scheduleQueryWithDelay(order.type, order.orderNo, order.businessNo, 0, order.payId, 5);
            }
        });
    }

    private void addPendingOrder(String orderNo, String businessNo, int payId) {
        upsertPendingOrder(new PendingOrder("ORDER", orderNo, businessNo, payId));
    }

    private void addPendingSubscription(String subscriptionId, int payId) {
        upsertPendingOrder(new PendingOrder("SUBSCRIPTION", subscriptionId, subscriptionId, payId));
    }

    /**
     * Loads the stored list, drops any entry with the same type and business number, appends the
     * new one and saves, so at most one entry exists per pair. The loop runs backwards so removals
     * do not shift unvisited indices.
     */
    private void upsertPendingOrder(PendingOrder pendingOrder) {
        loadPendingOrders(orders -> {
            for (int i = orders.size() - 1; i >= 0; i--) {
                PendingOrder order = orders.get(i);
                if (order.businessNo.equals(pendingOrder.businessNo) && order.type.equals(pendingOrder.type)) {
                    orders.remove(i);
                }
            }
            orders.add(pendingOrder);
            savePendingOrders(orders);
        });
    }

    /**
     * Same load, filter and save cycle as upsertPendingOrder, without adding anything; saving an
     * unchanged list is harmless.
     */
    private void removePendingOrder(String type, String businessNo) {
        loadPendingOrders(orders -> {
            for (int i = orders.size() - 1; i >= 0; i--) {
                PendingOrder order = orders.get(i);
                if (order.type.equals(type) && order.businessNo.equals(businessNo)) {
                    orders.remove(i);
                }
            }
            savePendingOrders(orders);
        });
    }

    /**
     * Calls the callback with the stored pending list. A missing or empty value gives an empty
     * list.
     */
    private void loadPendingOrders(PendingOrdersCallback callback) {
        final boolean[] loaded = {false};
        AppDataStore.getInstance().queryItemAsync(PREF_PENDING_ORDERS, new KeyValueListener() {
            @Override
            public void onKeyValue(String key, Object value) {
                handleValue(key, (KeyValueEntity) value);
            }

            public void handleValue(String key, KeyValueEntity storedValue) {
                loaded[0] = true;
                List<PendingOrder> orders = new ArrayList<>();
                // An empty string, as written after a parse error, is treated as no stored
                // entries.
                String json = storedValue.value;
                if (json != null && !json.isEmpty()) {
                    try {
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            orders.add(PendingOrder.fromJson(array.getJSONObject(i)));
                        }
                    } catch (JSONException ignored) {
                        // Unparsable data is wiped so later loads start clean. Entries parsed
                        // before the error are still passed on.
                        AppDataStore.getInstance().saveStringAsync(PREF_PENDING_ORDERS, "");
                    }
                }
                callback.accept(orders);
            }
        });
        // Falls back to an empty list when nothing is stored. The store runs its calls in order, so
        // once a later call has answered, so has the query above, and the callback runs once.
        SdkManager.getDispatcher().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppDataStore.getInstance().containsKeySync(PREF_PENDING_ORDERS);
                if (!loaded[0]) {
                    callback.accept(new ArrayList<>());
                }
            }
        }, 300L);
    }

    /**
     * An entry that fails to serialise is left out, and the rest are still saved.
     */
    private void savePendingOrders(List<PendingOrder> orders) {
        JSONArray array = new JSONArray();
        for (PendingOrder order : orders) {
            try {
                array.put(order.toJson());
            } catch (JSONException ignored) {
            }
        }
        AppDataStore.getInstance().saveStringAsync(PREF_PENDING_ORDERS, array.toString());
    }

    /**
     * Runs status check number step after STEP_DELAYS_MS[step] milliseconds. Past the last step
     * the entry is dropped without reporting any result.
     */
    private void scheduleQuery(String type, String orderNo, String businessNo, int step, int payId) {
        if (step >= STEP_DELAYS_MS.length) {
            removePendingOrder(type, businessNo);
            return;
        }
        long delay = STEP_DELAYS_MS[step];
        SdkManager.getDispatcher().postDelayed(() -> checkPaymentStatus(type, orderNo, businessNo, step, payId), delay);
    }

    /**
     * Like scheduleQuery, but a zero delay is replaced by minDelayMs; syncPendingOrders uses this
     * for restored entries.
     */
    private void scheduleQueryWithDelay(String type, String orderNo, String businessNo, int step, int payId, int minDelayMs) {
        if (step >= STEP_DELAYS_MS.length) {
            removePendingOrder(type, businessNo);
            return;
        }
        long delay = STEP_DELAYS_MS[step];
        if (delay == 0) {
            delay = minDelayMs;
        }
        SdkManager.getDispatcher().postDelayed(() -> checkPaymentStatus(type, orderNo, businessNo, step, payId), delay);
    }

    /**
     * One polling round: query the status, settle and drop the entry on a final status, or
     * schedule the next step. With delays 0, 10, 15, 25, 45 and 75 seconds, a payment that never
     * settles gets six queries over about 170 seconds plus query time, then is dropped unreported.
     */
    private void checkPaymentStatus(String type, String orderNo, String businessNo, int step, int payId) {
        StatusCallback callback = status -> {
            boolean isDone;
            boolean isSuccess;
            // Order statuses are compared case-sensitively against three exact strings, while
            // subscription statuses use the case-insensitive lists below.
            if ("ORDER".equals(type)) {
                isSuccess = "success".equals(status);
                isDone = isSuccess || "failed".equals(status) || "CLOSED".equals(status);
            } else {
                isSuccess = isSuccessStatus(status);
                isDone = isSuccess || isFailedStatus(status);
            }
            if (isDone) {
                removePendingOrder(type, businessNo);
                settleCheckout(payId, isSuccess, orderNo, businessNo, status);
                return;
            }
            // A null or non-final status, including a failed query, moves to the next step.
            int nextStep = step + 1;
            if (nextStep >= STEP_DELAYS_MS.length) {
                removePendingOrder(type, businessNo);
                return;
            }
            scheduleQuery(type, orderNo, businessNo, nextStep, payId);
        };
        if ("ORDER".equals(type)) {
            queryOrderStatus(businessNo, callback);
        } else {
            querySubscriptionStatus(businessNo, callback);
        }
    }

    /**
     * Reports a polled outcome for payId even if another payment has since become current.
     * currentPayInfo is swapped in for the report and restored afterwards, so the report reaches
     * payId rather than the newer payment.
     */
    private void settleCheckout(int payId, boolean isSuccess, String orderNo, String businessNo, String status) {
        PayRequest previousPayInfo = currentPayInfo;
        PayRequest restorePayInfo = new PayRequest();
        restorePayInfo.payId = payId;
        restorePayInfo.platform = platform;
        currentPayInfo = restorePayInfo;

        if (isSuccess) {
            succeedPayment(orderNo, businessNo);
        } else {
            failPayment(status != null ? status : "PAYMENT_FAILED", "PAYMENT_FAILED");
        }

        currentPayInfo = previousPayInfo;
    }

    /**
     * Reports failure to initParams: an update call, then a result call. Nothing is reported when
     * no payment was started or initialize has not run.
     */
    private void failPayment(String code, String message) {
        if (currentPayInfo == null || initParams == null) {
            return;
        }

        slPayData payData = findPayData(currentPayInfo.payId);
        // An item missing from the pay data list still gets a failure report, on a fresh object
        // that carries only the payId.
        if (payData == null) {
            payData = new slPayData();
            payData.mPayId = currentPayInfo.payId;
        }

        payData.mPayPlatform = platform;
        payData.mStatus = CallStatus.CALL_FAILED.getValue();
        payData.mDescription = message;

        initParams.onPayUpdate(payData);
        initParams.onPayResult(payData, null);
    }

    /**
     * Marks the item paid, records the order, notifies initParams and reports revenue. Unlike
     * failPayment, nothing at all is reported when the item's pay data cannot be found.
     */
    private void succeedPayment(String orderNo, String businessNo) {
        if (currentPayInfo == null || initParams == null) {
            return;
        }

        slPayData payData = findPayData(currentPayInfo.payId);
        if (payData == null) {
            return;
        }

        payData.mPayPlatform = platform;
        payData.mStatus = CallStatus.CALL_SUCCESS.getValue();
        payData.mOrderId = orderNo;
        payData.mDescription = "PAY SUCCESS";

        // The order number is stored as the key, with the pay id as text and the product id.
        AppDataStore.getInstance().insertIfAbsentAsync(payData.mOrderId, "" + payData.mPayId, payData.mProductId);

        initParams.onPayUpdate(payData);
        initParams.onPayResult(payData, null);

        // Revenue comes from the display price string, not from the micros value.
        double revenue = parseAmount(payData.mPrice);
        reportPayment(payData, revenue, "zalvitor");
    }

    private double parseAmount(String price) {
        if (price == null) {
            return 0.0;
        }
        // Keeps only digits and dots, so "$4.99" gives 4.99. A price such as "1.234,56" becomes
        // "1.23456" and parses as 1.23456, while a price with two dots throws and returns 0.0.
        String normalized = price.replaceAll("[^0-9.]", "");
        try {
            return Double.parseDouble(normalized);
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }

    /**
     * Active and charging subscription states count as paid, as does a plain success; the match
     * ignores case.
     */
    private boolean isSuccessStatus(String status) {
        if (status == null) {
            return false;
        }
        return "subscribing".equalsIgnoreCase(status)
                || "withholding".equalsIgnoreCase(status)
                || "success".equalsIgnoreCase(status);
    }

    /**
     * Any of these ends polling and the verify path with a failure; statuses in neither list are
     * treated as still pending.
     */
    private boolean isFailedStatus(String status) {
        if (status == null) {
            return false;
        }
        return "failed".equalsIgnoreCase(status)
                || "CLOSED".equalsIgnoreCase(status)
                || "canceling".equalsIgnoreCase(status)
                || "finished".equalsIgnoreCase(status)
                || "inactive".equalsIgnoreCase(status);
    }

    private interface StatusCallback {
        void onStatus(String status);
    }

    private interface PendingOrdersCallback {
        void accept(List<PendingOrder> orders);
    }

    /**
     * A payment awaiting confirmation, stored as JSON so polling can resume after a restart; type
     * is either ORDER or SUBSCRIPTION.
     */
    private static class PendingOrder {
        String type;
        String orderNo;
        String businessNo;
        int payId;
        int status;

        PendingOrder(String type, String orderNo, String businessNo, int payId) {
            this.type = type;
            // A null order number becomes an empty string, so toJson always writes a string that
            // fromJson can read back.
            this.orderNo = orderNo != null ? orderNo : "";
            this.businessNo = businessNo;
            this.payId = payId;
            this.status = 0;
        }

        /**
         * Only the four identifying fields are saved; status is not written.
         */
        JSONObject toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("orderNo", orderNo);
            obj.put("businessNo", businessNo);
            obj.put("payId", payId);
            return obj;
        }

        /**
         * All four keys are required; a missing one throws, and loadPendingOrders then clears the
         * stored list.
         */
        static PendingOrder fromJson(JSONObject obj) throws JSONException {
            return new PendingOrder(
                    obj.getString("type"),
                    obj.getString("orderNo"),
                    obj.getString("businessNo"),
                    obj.getInt("payId")
            );
        }
    }
}
