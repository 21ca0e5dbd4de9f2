/*
 * Stands in for the Zalvitor payment provider's merchant API server and its checkout pages, which
 * slZalvitorClient and slWebCheckoutActivity talk to. It listens on 127.0.0.1, checks each request's
 * Authorization signature, answers the five APIs (dispatched on X-ZALVITOR-API, any path) with a
 * signed response, and serves GET /checkout/<no>: a page that links back to the order's return url
 * with its orderNo and businessNo. Every order and subscription stays unpaid; only the code that
 * started the server (a test) can call setPaid.
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingServer {
    private final HttpServer server;
    private final String secretId;
    private final String secretKey;
    private final String baseUrl;
    // orders and subscriptions by orderNo / subscriptionId, and by businessNo
    private final Map<String, Bill> bills = new ConcurrentHashMap<>();
    private int nextNo = 1;

    private static class Bill {
        String no;
        String businessNo;
        String accountId;
        String amount;
        String redirectUrl;
        String status = "unpaid";
    }

    private BillingServer(int port, String secretId, String secretKey) throws IOException {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.baseUrl = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BillingServer start(int port, String secretId, String secretKey) throws IOException {
        return new BillingServer(port, secretId, secretKey);
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks an order or subscription (by its no or businessNo) paid. */
    public void setPaid(String no) {
        bills.get(no).status = "success";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/checkout/")) {
                Bill bill = bills.get(path.substring("/checkout/".length()));
                if (bill == null) {
                    send(exchange, 404, "text/html", "not found", null);
                } else {
                    send(exchange, 200, "text/html", checkoutPage(bill), null);
                }
                return;
            }
            String body = readBody(exchange.getRequestBody());
            String api = exchange.getRequestHeaders().getFirst("X-ZALVITOR-API");
            String reqKey = exchange.getRequestHeaders().getFirst("X-ZALVITOR-REQ-KEY");
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String expected = "SecretId=" + secretId + ",Signature=" + md5(secretId + secretKey + reqKey + api + body);
            if (!expected.equals(auth)) {
                send(exchange, 401, "application/json", "{\"code\":401,\"message\":\"bad signature\"}", null);
                return;
            }
            String answer = answer(api, new JSONObject(body)).toString();
            send(exchange, 200, "application/json", answer, md5(secretId + secretKey + reqKey + api + answer));
        } catch (JSONException e) {
            send(exchange, 400, "application/json", "{\"code\":400,\"message\":\"bad request\"}", null);
        }
    }

    private JSONObject answer(String api, JSONObject req) throws JSONException {
        JSONObject data = new JSONObject();
        if ("accountCreate".equals(api)) {
            data.put("accountId", "ACC" + newNo());
            data.put("status", "created");
        } else if ("advanceOrder".equals(api) || "subscriptionCreate".equals(api)) {
            boolean order = "advanceOrder".equals(api);
            Bill bill = new Bill();
            bill.no = (order ? "ZO" : "SUB") + newNo();
            bill.businessNo = req.getString("businessNo");
            bill.accountId = req.optString("accountId", null);
            bill.amount = req.optString(order ? "orderAmount" : "amount", null);
            bill.redirectUrl = req.optString("redirectUrl", null);
            bills.put(bill.no, bill);
            bills.put(bill.businessNo, bill);
            if (order) {
                orderJson(data, bill);
                data.put("checkoutUrl", baseUrl + "/checkout/" + bill.no);
            } else {
                data.put("subscriptionId", bill.no);
                data.put("authUrl", baseUrl + "/checkout/" + bill.no);
            }
        } else if ("orderQueryV2".equals(api)) {
            Bill bill = bills.get(req.has("orderNo") ? req.getString("orderNo") : req.getString("businessNo"));
            JSONArray list = new JSONArray();
            if (bill != null && bill.no.startsWith("ZO")) {
                list.put(orderJson(new JSONObject(), bill));
            }
            return result(0, "ok", list);
        } else if ("subscriptionQuery".equals(api)) {
            Bill bill = bills.get(req.getString("subscriptionId"));
            if (bill == null || !bill.no.startsWith("SUB")) {
                return result(1002, "subscription not found", null);
            }
            data.put("subscriptionId", bill.no);
            data.put("accountId", bill.accountId);
            data.put("status", bill.status);
        } else {
            return result(1001, "unknown api", null);
        }
        return result(0, "ok", data);
    }

    private JSONObject orderJson(JSONObject json, Bill bill) throws JSONException {
        json.put("orderNo", bill.no);
        json.put("businessNo", bill.businessNo);
        json.put("orderAmount", bill.amount);
        json.put("currency", "RUB");
        json.put("status", bill.status);
        return json;
    }

    private JSONObject result(int code, String message, Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json;
    }

    private String checkoutPage(Bill bill) {
        String back = bill.redirectUrl + (bill.redirectUrl.contains("?") ? "&" : "?")
                + "orderNo=" + URLEncoder.encode(bill.no, StandardCharsets.UTF_8)
                + "&businessNo=" + URLEncoder.encode(bill.businessNo, StandardCharsets.UTF_8)
                + "&code=0";
        return "<html><body><p>" + bill.no + ": " + bill.status + "</p>"
                + "<a id=\"return\" href=\"" + back + "\">Return</a></body></html>";
    }

    private synchronized int newNo() {
        return nextNo++;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int status, String type, String body, String sign) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        if (sign != null) {
            exchange.getResponseHeaders().set("X-ZALVITOR-RESP-SIGN", sign);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
