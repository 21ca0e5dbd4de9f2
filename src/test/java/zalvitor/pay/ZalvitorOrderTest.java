/*
 * Drives a one-time purchase (pay id 1) end to end against a BillingServer on port 18080 that is
 * started once for the class. payAndReturn takes each test from JniService.toPay through the
 * checkout activity and its return link back to AppActivity as the result of request 1001. The
 * tests then watch the app's stored pending orders, its logged orderQueryV2 polls and the scripts
 * it evaluates. The server's bills and numbering carry over from test to test, so each test reads
 * its own orderNo and businessNo from the return intent instead of assuming them.
 */
package zalvitor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvitor.pay.PayTestSupport.await;
import static zalvitor.pay.PayTestSupport.awaitCheckout;
import static zalvitor.pay.PayTestSupport.follow;
import static zalvitor.pay.PayTestSupport.pendingOrders;
import static zalvitor.pay.PayTestSupport.requests;
import static zalvitor.pay.PayTestSupport.returnLink;
import static zalvitor.pay.PayTestSupport.scripts;
import static zalvitor.pay.PayTestSupport.startApp;

import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import billing.BillingServer;

import com.sl.zalvitor.sdk.R;
import com.sl.zalvitor.sdk.slWebCheckoutActivity;

import data.store.AppDataStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/** The script's toPay for the one-time item (pay id 1) through checkout, return and polling. */
@RunWith(RobolectricTestRunner.class)
public class ZalvitorOrderTest {
    private static BillingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app's requests are signed with this id and key; a server built with another key
        // refuses them, as ZalvitorPayFailTest shows.
        server = BillingServer.start(18080, "demo-id", "demo-key");
    }

    @AfterClass
    public static void stopServer() {
        // Frees port 18080 for the next test class, which binds its own server there.
        server.stop();
    }

    /** Pays item 1 up to the checkout page's return redirect, delivered to the app as result 1001. */
    private static Intent payAndReturn(AppActivity app) throws Exception {
        // With pay id 1, the app creates the order through advanceOrder and starts
        // slWebCheckoutActivity for request 1001, which awaitCheckout checks.
        JniService.toPay(1, 0);
        ShadowActivity.IntentForResult checkout = awaitCheckout(app);
        String url = checkout.intent.getStringExtra("checkout_url");
        // The app passes the checkout url on unchanged: the server builds it from its base url,
        // /checkout/ and an order number that begins with ZO.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/checkout/ZO"));
        // the signed order reached the stand-in with the price's two decimals
        assertTrue(requests("advanceOrder").get(0).contains("\"orderAmount\":\"99.99\""));

        // The captured intent is replayed into a real checkout activity, and setup() takes it
        // through to visible so its WebView has loaded the url.
        slWebCheckoutActivity page = Robolectric.buildActivity(slWebCheckoutActivity.class, checkout.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // returnLink fetches the page from the server and takes its link, which is the order's
        // redirectUrl with orderNo, businessNo and code=0 appended. A true result means the page's
        // WebViewClient took the link over instead of loading it.
        assertTrue(follow(web, returnLink(url)));
        assertTrue(page.isFinishing());
        Intent back = shadowOf(page).getResultIntent();
        // Hands the page's result code and intent to AppActivity as the answer to request 1001;
        // the tests then wait for the order to be stored and polled.
        shadowOf(app).receiveResult(checkout.intent, shadowOf(page).getResultCode(), back);
        return back;
    }

    @Test
    public void paidOrderEndsInPaySuccessAndIsRecorded() throws Exception {
        AppActivity app = startApp();
        Intent back = payAndReturn(app);
        // The intent carries the numbers the server put into the link, so they match the bill that
        // setPaid has to find.
        String orderNo = back.getStringExtra("orderNo");
        String businessNo = back.getStringExtra("businessNo");
        // Exactly one orderQueryV2 before setPaid means the first poll found the order unpaid, so
        // the success must come from a later poll.
        await("order pending and polled", () -> pendingOrders().contains(businessNo) && requests("orderQueryV2").size() == 1);

        // The server keys each bill under both its orderNo and its businessNo, so either one marks
        // the same order paid.
        server.setPaid(orderNo);
        // The script receives the order number, sl_coins_100, 1 and PAY SUCCESS, joined by #.
        await("pay success", () -> scripts().contains("PlatformMgr.OnPayCallBack(\"" + orderNo + "#sl_coins_100#1#PAY SUCCESS\");"));
        // The app also records the paid order in its data store under the order number.
        assertTrue(AppDataStore.getInstance().containsKeySync(orderNo));
        // A settled order is removed from the stored pending list.
        await("order settled", () -> !pendingOrders().contains(businessNo));
    }

    @Test
    public void configurationChangeWhilePollingReportsThePaymentOnce() throws Exception {
        // Built by hand rather than through startApp so that the test keeps the controller
        // configurationChange needs; this skips startApp's initial idle.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        AppActivity app = controller.get();
        Intent back = payAndReturn(app);
        String orderNo = back.getStringExtra("orderNo");
        String businessNo = back.getStringExtra("businessNo");
        await("order pending and polled", () -> pendingOrders().contains(businessNo) && requests("orderQueryV2").size() == 1);

        Configuration rotated = new Configuration(app.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame on the next line shows that the controller kept the same AppActivity instead
        // of recreating it.
        controller.configurationChange(rotated);
        assertSame(app, controller.get());
        // The data store has answered every read queued so far.
        assertTrue(pendingOrders().contains(businessNo));

        server.setPaid(orderNo);
        String success = "PlatformMgr.OnPayCallBack(\"" + orderNo + "#sl_coins_100#1#PAY SUCCESS\");";
        await("pay success", () -> scripts().contains(success));
        // 300 more steps of 100 ms give any further polls time to run, so the count that follows
        // proves the success was reported only once.
        PayTestSupport.idle(30000);
        assertEquals(1, scripts().stream().filter(success::equals).count());
    }

    @Test
    public void unpaidOrderIsDroppedWhenPollingEnds() throws Exception {
        AppActivity app = startApp();
        // Only the businessNo is needed, because the order is never marked paid.
        String businessNo = payAndReturn(app).getStringExtra("businessNo");
        await("order pending", () -> pendingOrders().contains(businessNo));

        // The server answers unpaid every time; after six orderQueryV2 requests the app drops the
        // order from the stored list.
        await("polling ended", () -> requests("orderQueryV2").size() == 6 && !pendingOrders().contains(businessNo));
        // An order that expires unpaid sends the script nothing, not even the empty failure call.
        assertTrue(scripts().stream().noneMatch(s -> s.startsWith("PlatformMgr.OnPayCallBack")));
    }
}
