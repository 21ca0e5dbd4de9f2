/*
 * Drives the subscription purchase (pay id 2) against a BillingServer shared by the class. toPay
 * shows a method sheet, and a picked method creates an account and a subscription and opens
 * checkout on the subscription's auth url. After the return redirect, the app polls
 * subscriptionQuery until the server reports success. showSheet gives both tests the same start;
 * the second test cancels the sheet instead.
 */
package zalvitor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvitor.pay.PayTestSupport.PAY_FAIL;
import static zalvitor.pay.PayTestSupport.await;
import static zalvitor.pay.PayTestSupport.awaitCheckout;
import static zalvitor.pay.PayTestSupport.follow;
import static zalvitor.pay.PayTestSupport.idle;
import static zalvitor.pay.PayTestSupport.requests;
import static zalvitor.pay.PayTestSupport.returnLink;
import static zalvitor.pay.PayTestSupport.scripts;
import static zalvitor.pay.PayTestSupport.startApp;

import android.app.Dialog;

import billing.BillingServer;

import com.sl.zalvitor.sdk.R;
import com.sl.zalvitor.sdk.slWebCheckoutActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/** The script's toPay for the subscription item (pay id 2) through the method sheet. */
@RunWith(RobolectricTestRunner.class)
public class ZalvitorSubscriptionTest {
    private static BillingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BillingServer.start(18080, "demo-id", "demo-key");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Dialog showSheet() {
        JniService.toPay(2, 0);
        // Lets the sheet appear before it is fetched as the latest dialog.
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void pickedMethodOpensTheSubscriptionCheckoutAndAPaidOneSucceeds() throws Exception {
        AppActivity app = startApp();
        Dialog sheet = showSheet();
        sheet.findViewById(R.id.sl_zalvitor_subscription_method_sber_pay).performClick();
        // The sheet closes as soon as a method is picked.
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult checkout = awaitCheckout(app);
        String url = checkout.intent.getStringExtra("checkout_url");
        // The server's authUrl is its base url, /checkout/ and the subscription id, which begins
        // with SUB.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/checkout/SUB"));
        // The picked method reaches the server as SBER_PAY in the account request.
        assertTrue(requests("accountCreate").get(0).contains("\"paymentMethod\":\"SBER_PAY\""));
        // Exactly one subscription is created for the one pick.
        assertEquals(1, requests("subscriptionCreate").size());

        // its return redirect starts the subscription's polling; paid, it ends in the script's pay success
        slWebCheckoutActivity page = Robolectric.buildActivity(slWebCheckoutActivity.class, checkout.intent).setup().get();
        assertTrue(follow(page.findViewById(R.id.webView), returnLink(url)));
        shadowOf(app).receiveResult(checkout.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // One subscriptionQuery before setPaid means the first query found the subscription
        // unpaid.
        await("subscription polled", () -> requests("subscriptionQuery").size() == 1);
        // The checkout url ends in the subscription id, so, for example, .../checkout/SUB2 gives
        // SUB2; the server keys the bill under that id.
        String subscriptionId = url.substring(url.lastIndexOf('/') + 1);
        server.setPaid(subscriptionId);
        // The success names the subscription id and sl_vip_month.
        await("pay success", () -> scripts().contains("PlatformMgr.OnPayCallBack(\"" + subscriptionId + "#sl_vip_month#1#PAY SUCCESS\");"));
    }

    @Test
    public void dismissingTheSheetFailsAsCancelled() {
        startApp();
        // Cancel closes the sheet with a failure, and no account request is sent.
        showSheet().findViewById(R.id.sl_zalvitor_subscription_method_cancel).performClick();
        idle(100);
        assertTrue(scripts().contains(PAY_FAIL));
        assertTrue(requests("accountCreate").isEmpty());
    }
}
