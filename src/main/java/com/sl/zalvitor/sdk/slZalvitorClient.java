/*
 * Wraps a JSON-over-HTTP payment API for Android. A single process-wide client is created once by
 * init and fetched by getInstance. Each API method hands a parameter map to execute, which builds
 * a JSON body, signs it, posts it asynchronously with OkHttp and reports a result object to the
 * caller's callback. Before a per-operation parser maps the JSON into model objects, execute
 * checks the HTTP status, the response signature header and the envelope's code field. The show
 * and start methods instead open the checkout activity with intent extras. init must run before
 * getInstance, and callbacks arrive on an OkHttp background thread.
 */
package com.sl.zalvitor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.sl.zalvitor.sdk.model.slCreateAccountRequest;
import com.sl.zalvitor.sdk.model.slCreateAccountResponse;
import com.sl.zalvitor.sdk.model.slCreateOrderRequest;
import com.sl.zalvitor.sdk.model.slCreateOrderResponse;
import com.sl.zalvitor.sdk.model.slCreateSubscriptionRequest;
import com.sl.zalvitor.sdk.model.slCreateSubscriptionResponse;
import com.sl.zalvitor.sdk.model.slZalvitorResult;
import com.sl.zalvitor.sdk.model.slOrderData;
import com.sl.zalvitor.sdk.model.slOrderQueryData;
import com.sl.zalvitor.sdk.model.slPayMethodInfo;
import com.sl.zalvitor.sdk.model.slQueryOrderResponse;
import com.sl.zalvitor.sdk.model.slQuerySubscriptionResponse;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Zalvitor SDK 客户端
 * 
 * 提供统一的支付接口，需先调用 {@link #init(slZalvitorConfig)} 进行初始化。
 */
public class slZalvitorClient {
    private static final String TAG = "slZalvitorClient";
    /**
     * Interface codes are sent in the API header and also mixed into the signature, so changing
     * one changes both the operation the server runs and the digest it expects.
     */
    private static final String API_ACCOUNT_CREATE = "accountCreate";
    private static final String API_ORDER_CREATE = "advanceOrder";
    private static final String API_ORDER_QUERY = "orderQueryV2";
    private static final String API_SUBSCRIPTION_CREATE = "subscriptionCreate";
    private static final String API_SUBSCRIPTION_QUERY = "subscriptionQuery";

    private static final String PATH_MERCHANT = "/public/merchant";

    /**
     * It is volatile so that the double-checked locking in init publishes a fully constructed
     * client to threads that call getInstance without locking.
     */
    private static volatile slZalvitorClient instance;

    private final slZalvitorConfig config;
    private final OkHttpClient client;
    /**
     * Passed to RequestBody.create so the posted body is encoded as UTF-8, the same encoding the
     * signature digest uses.
     */
    private final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * One OkHttpClient is built per instance and reused for every call, with 30-second connect,
     * read and write timeouts.
     */
    private slZalvitorClient(slZalvitorConfig config) {
        this.config = config;

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // When debug is on, an interceptor logs each request and response at BODY level, headers
        // included.
        if (config.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        this.client = builder.build();
    }

    /**
     * Returns null when the object is null, the key is absent or the value is JSON null, so
     * callers can tell a missing amount from 0. A present non-numeric value still goes through
     * optDouble, which yields NaN.
     */
    private Double optNullableDouble(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optDouble(key);
    }

    // ==================== 初始化 ====================

    /**
     * 获取单例实例
     * 
     * @return slZalvitorClient 实例
     * @throws IllegalStateException 如果未初始化
     */
    public static slZalvitorClient getInstance() {
        // Throws until init has run at least once.
        if (instance == null) {
            throw new IllegalStateException("Please first call slZalvitorClient.init(config) for initialization");
        }
        return instance;
    }

    /**
     * 初始化 SDK
     * 
     * @param config 配置
     * @return slZalvitorClient 实例
     */
    public static slZalvitorClient init(slZalvitorConfig config) {
        // Only the first call constructs the client. Later calls, even with a different config,
        // return the existing instance unchanged, so configuration cannot be replaced at runtime.
        if (instance == null) {
            synchronized (slZalvitorClient.class) {
                if (instance == null) {
                    instance = new slZalvitorClient(config);
                }
            }
        }
        return instance;
    }

    // ==================== API 方法 ====================

    /**
     * 创建账户
     * 
     * @param request  创建账户请求
     * @param callback 回调
     */
    public void createAccount(
            slCreateAccountRequest request,
            ZalvitorCallback<slCreateAccountResponse> callback) {
        // request.toParamMap supplies the business fields. The parser receives the whole response
        // envelope, not just its data object.
        execute(API_ACCOUNT_CREATE, request.toParamMap(), new ResponseParser<slCreateAccountResponse>() {
            @Override
            public slCreateAccountResponse parse(JSONObject json) throws JSONException {
                return parseCreateAccountResponse(json);
            }
        }, callback);
    }

    /**
     * 创建订单（支付）
     * 
     * @param request  创建订单请求
     * @param callback 回调
     */
    public void createOrder(
            slCreateOrderRequest request,
            ZalvitorCallback<slCreateOrderResponse> callback) {
        // The parsed order data carries checkoutUrl and qrCode values, which match the inputs
        // taken by startCheckout and showQrCode.
        execute("advanceOrder", request.toParamMap(), new ResponseParser<slCreateOrderResponse>() {
            @Override
            public slCreateOrderResponse parse(JSONObject json) throws JSONException {
                return parseCreateOrderResponse(json);
            }
        }, callback);
    }

    /**
     * 创建续费计划
     * 
     * @param request  创建续费计划请求
     * @param callback 回调
     */
    public void createSubscription(
            slCreateSubscriptionRequest request,
            ZalvitorCallback<slCreateSubscriptionResponse> callback) {
        execute(API_SUBSCRIPTION_CREATE, request.toParamMap(),
                new ResponseParser<slCreateSubscriptionResponse>() {
                    @Override
                    public slCreateSubscriptionResponse parse(JSONObject json) throws JSONException {
                        return parseCreateSubscriptionResponse(json);
                    }
                }, callback);
    }

    /**
     * 根据商户订单号查询订单
     * 
     * @param businessNo 商户订单号
     * @param callback   回调
     */
    public void queryOrderByMerchantNo(
            String businessNo,
            ZalvitorCallback<slQueryOrderResponse> callback) {
        // A null businessNo is still put in the map, but execute drops it, so the posted body is
        // just {} and the call is still sent.
        Map<String, Object> params = new HashMap<>();
        params.put("businessNo", businessNo);
        execute("orderQueryV2", params, new ResponseParser<slQueryOrderResponse>() {
            @Override
            public slQueryOrderResponse parse(JSONObject json) throws JSONException {
                return parseQueryOrderResponse(json);
            }
        }, callback);
    }

    /**
     * 根据平台订单号(orderNo)查询订单
     * 
     * @param orderNo  平台订单号
     * @param callback 回调
     */
    public void queryOrderByNo(
            String orderNo,
            ZalvitorCallback<slQueryOrderResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Both order lookups share this interface code and parser. Only the lookup key differs,
        // and the response data is a list.
        execute("orderQueryV2", params, new ResponseParser<slQueryOrderResponse>() {
            @Override
            public slQueryOrderResponse parse(JSONObject json) throws JSONException {
                return parseQueryOrderResponse(json);
            }
        }, callback);
    }

    /**
     * 查询续费计划
     * 
     * @param subscriptionId 平台续费计划号
     * @param callback       回调
     */
    public void querySubscription(
            String subscriptionId,
            ZalvitorCallback<slQuerySubscriptionResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscriptionId", subscriptionId);
        // A null subscriptionId is dropped by execute in the same way, leaving an empty JSON body.
        execute(API_SUBSCRIPTION_QUERY, params, new ResponseParser<slQuerySubscriptionResponse>() {
            @Override
            public slQuerySubscriptionResponse parse(JSONObject json) throws JSONException {
                return parseQuerySubscriptionResponse(json);
            }
        }, callback);
    }

    // ==================== 支付显示方式 ====================

    /**
     * 显示二维码支付页面
     * 
     * @param context  Context（Activity 或 Application）
     * @param qrCode   二维码内容
     */
    public void showQrCode(Context context, String qrCode) {
        // Delegates with a null image URL, so only the QR content extra carries a value.
        showQrCode(context, qrCode, null);
    }

    /**
     * 显示二维码支付页面
     * 
     * @param context   Context
     * @param qrCode    二维码内容
     * @param qrCodeUrl 二维码图片URL
     */
    public void showQrCode(Context context, String qrCode, String qrCodeUrl) {
        Intent intent = new Intent(context, slWebCheckoutActivity.class);
        intent.putExtra(slWebCheckoutActivity.EXTRA_QR_CODE, qrCode);
        intent.putExtra(slWebCheckoutActivity.EXTRA_QR_CODE_URL, qrCodeUrl);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // NEW_TASK; otherwise Android throws at startActivity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动 WebView 结账页面
     * 
     * @param context     Context（Activity 或 Application）
     * @param checkoutUrl 结账页面URL
     */
    public void startCheckout(Context context, String checkoutUrl) {
        Intent intent = new Intent(context, slWebCheckoutActivity.class);
        intent.putExtra(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, checkoutUrl);
        // The configured base URL is passed in the return-URL extra alongside the checkout URL.
        intent.putExtra(slWebCheckoutActivity.EXTRA_RETURN_URL, config.getBaseUrl()); // 返回URL
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ==================== 签名验证 ====================

    /**
     * 验证响应签名
     * 
     * @param requestKey        请求标识
     * @param businessInterface 接口编码
     * @param responseBody      响应体
     * @param responseSign      响应头签名
     * @return 是否有效
     */
    public boolean verifyResponse(
            String requestKey,
            String businessInterface,
            String responseBody,
            String responseSign) {
        // Recomputes the digest from the stored secrets plus the given request key, interface code
        // and exact body text. Any reformatting of the body before this call changes the digest
        // and fails verification.
        return slSignatureUtils.verifyResponse(
                config.getSecretId(),
                config.getSecretKey(),
                requestKey,
                businessInterface,
                responseBody,
                responseSign);
    }

    // ==================== 内部方法 ====================

    private <T> void execute(
            String businessInterface,
            Map<String, Object> business,
            ResponseParser<T> parser,
            ZalvitorCallback<T> callback) {

        // A fresh key is made per call from the millisecond time plus a six-digit random number.
        // It is sent as a header, signed into the request, and captured by the callback so the
        // response signature is checked against the same value.
        String requestKey = slSignatureUtils.generateRequestKey();
        JSONObject payload = new JSONObject();
        // Top-level null values are omitted entirely, while nulls nested in maps, lists or arrays
        // become JSON null. An entry whose put throws is silently left out. Example: {a=null,
        // b=[1,null]} becomes {"b":[1,null]}.
        for (Map.Entry<String, Object> item : business.entrySet()) {
            if (item.getValue() == null) {
                continue;
            }
            try {
                payload.put(item.getKey(), toJsonValue(item.getValue()));
            } catch (JSONException ignore) {
            }
        }
        // The body is serialized once, and that exact string is both signed and posted, so the
        // digest covers what is actually sent.
        String requestBody = payload.toString();

        String signature = slSignatureUtils.sign(
                config.getSecretId(),
                config.getSecretKey(),
                requestKey,
                businessInterface,
                requestBody);

        // The URL is the base URL alone, and the operation is chosen by header. The secret id
        // travels in clear next to the digest, and the API and request-key headers carry the other
        // signed inputs so the server can recompute it.
        Request request = new Request.Builder()
                .url(config.getBaseUrl())
                .header("Content-Type", "application/json")
                .header("Authorization", "SecretId=" + config.getSecretId() + ",Signature=" + signature)
                .header("X-ZALVITOR-API", businessInterface)
                .header("X-ZALVITOR-REQ-KEY", requestKey)
                .post(RequestBody.create(jsonMediaType, requestBody))
                .build();

        Log.i(TAG, "[REQUEST] api=" + businessInterface
                + ", requestKey=" + requestKey
                + ", url=" + request.url()
                + ", body=" + requestBody);

        Call call = client.newCall(request);
        // enqueue returns at once. The methods below run later on an OkHttp worker thread, so a
        // callback that updates views must post to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "[RESPONSE] api=" + businessInterface
                        + ", requestKey=" + requestKey
                        + ", networkError=" + e.getMessage(), e);
                // The network error result keeps the exception, so the caller can inspect its
                // cause.
                callback.onResult(slZalvitorResult.<T>error(
                        "NETWORK_ERROR",
                        e.getMessage(),
                        e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory; an IOException here is caught
                    // below and reported as a network error.
                    String respBody = response.body() != null ? response.body().string() : null;
                    Log.i(TAG, "[RESPONSE] api=" + businessInterface
                            + ", requestKey=" + requestKey
                            + ", httpCode=" + response.code()
                            + ", body=" + respBody);

                    // Checks run in a fixed order: missing body, non-2xx status, signature,
                    // envelope code, then parsing. Each failure returns early, so a 502 response
                    // is reported as HTTP_502 with no signature check.
                    if (respBody == null) {
                        callback.onResult(slZalvitorResult.<T>error(
                                "EMPTY_BODY",
                                "Empty response body"));
                        return;
                    }

                    if (!response.isSuccessful()) {
                        callback.onResult(slZalvitorResult.<T>error(
                                "HTTP_" + response.code(),
                                response.message()));
                        return;
                    }

                    // 验证签名（缺少签名或验证失败时返回错误）
                    String respSign = response.header("X-ZALVITOR-RESP-SIGN");
                    // A missing signature header fails the same way as a wrong one. Verification
                    // runs on the raw text before any JSON parsing, so an altered or truncated
                    // body yields SIGN_ERROR rather than PARSE_ERROR.
                    boolean valid = respSign != null && verifyResponse(requestKey, businessInterface, respBody, respSign);
                    if (!valid) {
                        Log.w(TAG, "Response signature verification failed");
                        callback.onResult(slZalvitorResult.<T>error(
                                "SIGN_ERROR",
                                "Response signature verification failed"));
                        return;
                    }

                    JSONObject json = new JSONObject(respBody);
                    // getInt throws when code is missing or not numeric, which lands in the
                    // PARSE_ERROR branch below.
                    int code = json.getInt("code");

                    // A non-zero code becomes an error keyed by that number as text. For example,
                    // 1001 gives "1001" with the server message, or the default text when message
                    // is absent.
                    if (code != 0) {
                        callback.onResult(slZalvitorResult.<T>error(
                                String.valueOf(code),
                                json.optString("message", "Request failed")));
                        return;
                    }

                    // This is reached only when code is 0, so the code field each parser copies
                    // into its response is always 0 on this path.
                    T data = parser.parse(json);
                    callback.onResult(slZalvitorResult.success(data));

                } catch (JSONException e) {
                    Log.e(TAG, "[RESPONSE] api=" + businessInterface
                            + ", requestKey=" + requestKey
                            + ", parseError=" + e.getMessage()
                            + ", bodyParseFailed", e);
                    // Covers malformed JSON, a missing code, and required fields the parser reads
                    // with getString or getJSONObject.
                    callback.onResult(slZalvitorResult.<T>error(
                            "PARSE_ERROR",
                            "JSON Parsing failed",
                            e));
                } catch (IOException e) {
                    // 读取响应体失败，按网络错误回调
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Recursively converts Java values into org.json types. Maps become objects keyed by
     * String.valueOf of each key, with null keys skipped. Iterables and Java arrays become arrays.
     * JSON types, strings, numbers and booleans pass through, and anything else becomes its
     * toString text. Example: a Map {1=[true, null]} becomes {"1":[true,null]}.
     */
    private Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value == JSONObject.NULL
                || value instanceof String
                || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                Object v = e.getValue();
                obj.put(String.valueOf(e.getKey()), v == null ? JSONObject.NULL : toJsonValue(v));
            }
            return obj;
        }
        if (value instanceof Iterable) {
            JSONArray arr = new JSONArray();
            Iterable<?> list = (Iterable<?>) value;
            for (Object v : list) {
                arr.put(v == null ? JSONObject.NULL : toJsonValue(v));
            }
            return arr;
        }
        // Primitive arrays are handled too, because Array.get boxes each element. For example,
        // int[]{1,2} becomes [1,2].
        if (value.getClass().isArray()) {
            JSONArray arr = new JSONArray();
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                Object v = Array.get(value, i);
                arr.put(v == null ? JSONObject.NULL : toJsonValue(v));
            }
            return arr;
        }
        // Fallback for other types: an enum, for instance, is sent as its string form.
        return String.valueOf(value);
    }

    // ==================== 解析方法 ====================

    private slCreateAccountResponse parseCreateAccountResponse(JSONObject json) throws JSONException {
        // code and message are re-read from the envelope, and data stays null when the data field
        // is absent or not an object.
        int code = json.getInt("code");
        String message = json.optString("message", "");

        slCreateAccountResponse.AccountData data = null;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            JSONObject channelAttrs = dataJson.optJSONObject("channelAttrs");
            String authUrl = dataJson.optString("authUrl", null);
            // authUrl is taken from data first and from data.channelAttrs only when the top-level
            // value is missing or empty.
            if ((authUrl == null || authUrl.isEmpty()) && channelAttrs != null) {
                authUrl = channelAttrs.optString("authUrl", null);
            }

            data = new slCreateAccountResponse.AccountData(
                    dataJson.optString("accountId", null),
                    dataJson.optString("status", null),
                    authUrl);
        }

        return new slCreateAccountResponse(code, message, data);
    }

    private slCreateOrderResponse parseCreateOrderResponse(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        String message = json.optString("message", "");

        slOrderData data = null;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            data = parseOrderData(dataJson);
        }

        return new slCreateOrderResponse(code, message, data);
    }

    private slCreateSubscriptionResponse parseCreateSubscriptionResponse(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        String message = json.optString("message", "");

        slCreateSubscriptionResponse.SubscriptionData data = null;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            JSONObject channelAttrs = dataJson.optJSONObject("channelAttrs");
            String authUrl = dataJson.optString("authUrl", null);
            // Uses the same authUrl fallback as account creation.
            if ((authUrl == null || authUrl.isEmpty()) && channelAttrs != null) {
                authUrl = channelAttrs.optString("authUrl", null);
            }
            data = new slCreateSubscriptionResponse.SubscriptionData(
                    dataJson.optString("subscriptionId", null),
                    authUrl);
        }

        return new slCreateSubscriptionResponse(code, message, data);
    }

    /**
     * orderNo, currency and status are required, and getString throws JSONException when one is
     * absent, failing the call with PARSE_ERROR. The other top-level fields are optional.
     */
    private slOrderData parseOrderData(JSONObject json) throws JSONException {
        slOrderData data = new slOrderData();
        data.setOrderNo(json.getString("orderNo"));
        data.setRefNo(json.optString("refNo", null));
        data.setBusinessNo(json.optString("businessNo", null));
        data.setOrderAmount(json.optString("orderAmount", null));
        data.setCurrency(json.getString("currency"));
        data.setStatus(json.getString("status"));

        // ChannelAttrs
        JSONObject channelAttrsJson = json.optJSONObject("channelAttrs");
        if (channelAttrsJson != null) {
            Map<String, Object> attrs = new HashMap<>();
            for (int i = 0; i < channelAttrsJson.length(); i++) {
                JSONArray names = channelAttrsJson.names();
                if (names == null) {
                    break;
                }
                for (int j = 0; j < names.length(); j++) {
                    String key = names.getString(j);
                    // Each channelAttrs value is stored as its raw org.json value, so nested
                    // objects stay JSONObject or JSONArray instances rather than becoming maps.
                    attrs.put(key, channelAttrsJson.get(key));
                }
            }
            data.setChannelAttrs(attrs);
        }

        data.setCheckoutUrl(json.optString("checkoutUrl", null));
        data.setQrCode(json.optString("qrCode", null));
        data.setQrCodeUrl(json.optString("qrCodeUrl", null));
        data.setCheckoutHtml(json.optString("checkoutHtml", null));
        // -1 marks absence: a missing or non-numeric expireTime gives null, and a real value of -1
        // is also mapped to null.
        long expireTimeValue = json.optLong("expireTime", -1);
        data.setExpireTime(expireTimeValue != -1 ? json.getLong("expireTime") : null);

        // PayMethod
        JSONObject payMethodJson = json.optJSONObject("payMethod");
        // When payMethod is present, its code and name are required, and a missing one fails the
        // whole parse.
        if (payMethodJson != null) {
            data.setPayMethod(new slPayMethodInfo(
                    payMethodJson.getString("code"),
                    payMethodJson.getString("name"),
                    payMethodJson.optString("icon", null)));
        }

        return data;
    }

    /**
     * data must be an array here. An element that is not an object makes getJSONObject throw and
     * fails the whole call, unlike subscription plans, which skip such elements.
     */
    private slQueryOrderResponse parseQueryOrderResponse(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        String message = json.optString("message", "");

        List<slOrderQueryData> dataList = null;
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null) {
            dataList = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemJson = dataArray.getJSONObject(i);

                slOrderQueryData item = parseOrderQueryData(itemJson);
                dataList.add(item);
            }
        }

        return new slQueryOrderResponse(code, message, dataList);
    }

    private slQuerySubscriptionResponse parseQuerySubscriptionResponse(JSONObject json) throws JSONException {
        int code = json.getInt("code");
        String message = json.optString("message", "");

        slQuerySubscriptionResponse.SubscriptionData data = null;
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson != null) {
            List<slQuerySubscriptionResponse.PlanData> plans = null;
            JSONArray plansJson = dataJson.optJSONArray("plans");
            if (plansJson != null) {
                plans = new ArrayList<>();
                for (int i = 0; i < plansJson.length(); i++) {
                    JSONObject planJson = plansJson.optJSONObject(i);
                    // Non-object entries in plans are skipped instead of aborting the parse.
                    if (planJson == null) {
                        continue;
                    }
                    // termNo follows the same -1-means-absent rule as expireTime, and amount
                    // becomes null when it is missing or JSON null.
                    slQuerySubscriptionResponse.PlanData plan = new slQuerySubscriptionResponse.PlanData(
                            planJson.optLong("termNo", -1) != -1 ? planJson.optLong("termNo") : null,
                            optNullableDouble(planJson, "amount"),
                            planJson.optString("status", null),
                            planJson.optString("withholdTime", null),
                            planJson.optString("startTime", null),
                            planJson.optString("endTime", null));
                    plans.add(plan);
                }
            }

            // currentTerm and totalTerms use the same -1-means-absent rule.
            data = new slQuerySubscriptionResponse.SubscriptionData(
                    dataJson.optString("accountId", null),
                    dataJson.optString("subscriptionId", null),
                    dataJson.optString("amountType", null),
                    optNullableDouble(dataJson, "amount"),
                    dataJson.optString("interval", null),
                    dataJson.optString("status", null),
                    dataJson.optLong("currentTerm", -1) != -1 ? dataJson.optLong("currentTerm") : null,
                    dataJson.optLong("totalTerms", -1) != -1 ? dataJson.optLong("totalTerms") : null,
                    plans);
        }

        return new slQuerySubscriptionResponse(code, message, data);
    }

    /**
     * Unlike parseOrderData, businessNo is required here, and the checkout, QR, expiry and
     * payment-method fields are not read.
     */
    private slOrderQueryData parseOrderQueryData(JSONObject json) throws JSONException {
        slOrderQueryData data = new slOrderQueryData();
        data.setOrderNo(json.getString("orderNo"));
        data.setRefNo(json.optString("refNo", null));
        data.setBusinessNo(json.getString("businessNo"));
        data.setOrderAmount(json.optString("orderAmount", null));
        data.setCurrency(json.getString("currency"));
        data.setStatus(json.getString("status"));

        // ChannelAttrs
        JSONObject channelAttrsJson = json.optJSONObject("channelAttrs");
        if (channelAttrsJson != null) {
            Map<String, Object> attrs = new HashMap<>();
            JSONArray names = channelAttrsJson.names();
            if (names != null) {
                for (int j = 0; j < names.length(); j++) {
                    String key = names.getString(j);
                    attrs.put(key, channelAttrsJson.get(key));
                }
            }
            data.setChannelAttrs(attrs);
        }

        return data;
    }

    // ==================== 内部接口 ====================

    /**
     * 响应解析器接口
     */
    private interface ResponseParser<T> {
        /**
         * Receives the full envelope already checked to have code 0, and may throw JSONException
         * to signal a PARSE_ERROR.
         */
        T parse(JSONObject json) throws JSONException;
    }

    /**
     * 支付回调接口
     */
    public interface ZalvitorCallback<T> {
        /**
         * Called from the OkHttp worker thread, with either a success result holding the parsed
         * data or an error result with a code and message.
         */
        void onResult(slZalvitorResult<T> result);
    }
}
