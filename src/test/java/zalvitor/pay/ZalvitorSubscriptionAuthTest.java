package zalvitor.pay;

import static org.junit.Assert.assertEquals;
import static zalvitor.pay.PayTestSupport.awaitCheckout;
import static zalvitor.pay.PayTestSupport.idle;
import static zalvitor.pay.PayTestSupport.startApp;

import com.sl.zalvitor.sdk.R;
import com.sl.zalvitor.sdk.slSignatureUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * A provider that gives the subscription no auth url: the account's auth url is its checkout. The
 * signed answers come from a server of the test's own at the config's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalvitorSubscriptionAuthTest {
    private static final String AUTH_URL = "http://127.0.0.1:18080/bind/ACC1";
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            // Only the api header decides the answer; the request's body and signature are not
            // read.
            String api = exchange.getRequestHeaders().getFirst("X-ZALVITOR-API");
            String data = "accountCreate".equals(api) ? "{\"accountId\":\"ACC1\",\"status\":\"created\",\"authUrl\":\"" + AUTH_URL + "\"}"
                    : "subscriptionCreate".equals(api) ? "{\"subscriptionId\":\"SUB1\"}"
                    : "{\"subscriptionId\":\"SUB1\",\"accountId\":\"ACC1\",\"status\":\"pending\"}";
            String answer = "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}";
            String reqKey = exchange.getRequestHeaders().getFirst("X-ZALVITOR-REQ-KEY");
            // Signed with the demo-id and demo-key pair and the request's X-ZALVITOR-REQ-KEY over
            // the exact answer string that is sent, which makes the app accept it.
            exchange.getResponseHeaders().set("X-ZALVITOR-RESP-SIGN", slSignatureUtils.sign("demo-id", "demo-key", reqKey, api, answer));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the body's byte count, known before anything is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes at once, so the next class can bind port 18080.
        server.stop(0);
    }

    @Test
    public void pendingSubscriptionWithoutAuthUrlOpensTheAccountsAuthUrl() {
        AppActivity app = startApp();
        JniService.toPay(2, 0);
        idle(100);
        // Picking a method starts accountCreate and then subscriptionCreate; with no authUrl in
        // the subscription answer, the app opens the account's.
        ShadowDialog.getLatestDialog().findViewById(R.id.sl_zalvitor_subscription_method_bank_card).performClick();
        assertEquals(AUTH_URL, awaitCheckout(app).intent.getStringExtra("checkout_url"));
    }
}
