/*
 * Checks three ways a one-time purchase fails: backing out of checkout, an unknown pay id, and a
 * server that refuses the signed order. Each ends in exactly one PlatformMgr.OnPayCallBack with an
 * empty argument (PAY_FAIL). Each test starts a BillingServer only if it needs one, with the key
 * it needs, and the @After hook stops it so port 18080 is free again.
 */
package zalvitor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvitor.pay.PayTestSupport.PAY_FAIL;
import static zalvitor.pay.PayTestSupport.await;
import static zalvitor.pay.PayTestSupport.awaitCheckout;
import static zalvitor.pay.PayTestSupport.idle;
import static zalvitor.pay.PayTestSupport.requests;
import static zalvitor.pay.PayTestSupport.scripts;
import static zalvitor.pay.PayTestSupport.startApp;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import billing.BillingServer;

import com.sl.zalvitor.sdk.slWebCheckoutActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/** Each way a one-time payment fails ends in the script's pay failure. */
@RunWith(RobolectricTestRunner.class)
public class ZalvitorPayFailTest {
    private BillingServer server;

    @After
    public void stopServer() {
        // JUnit makes a new instance for each test, so the field is null in the test that starts
        // no server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Keeps only the pay callbacks from the evaluated scripts, so the assertions compare just
     * those.
     */
    private static List<String> payCallbacks() {
        return scripts().stream().filter(s -> s.startsWith("PlatformMgr.OnPayCallBack")).collect(Collectors.toList());
    }

    @Test
    public void cancellingTheCheckoutFails() throws Exception {
        server = BillingServer.start(18080, "demo-id", "demo-key");
        AppActivity app = startApp();
        JniService.toPay(1, 0);
        ShadowActivity.IntentForResult checkout = awaitCheckout(app);

        slWebCheckoutActivity page = Robolectric.buildActivity(slWebCheckoutActivity.class, checkout.intent).setup().get();
        // Back opens an AlertDialog instead of closing the page; clicking its positive button on
        // the next line is what finishes the page with its result.
        page.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(page.isFinishing());
        // The cancelled page's result reaches the app as the answer to request 1001.
        shadowOf(app).receiveResult(checkout.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(List.of(PAY_FAIL), payCallbacks());
    }

    @Test
    public void unknownPayIdFails() {
        startApp();
        // Pay id 99 is not a known item, so the app fails before any advanceOrder; no server runs
        // in this test.
        JniService.toPay(99, 0);
        idle(100);
        assertEquals(List.of(PAY_FAIL), payCallbacks());
        assertTrue(requests("advanceOrder").isEmpty());
    }

    @Test
    public void errorAnswerFromTheServerFails() throws Exception {
        // signed with another key, the stand-in refuses the order
        server = BillingServer.start(18080, "demo-id", "other-key");
        AppActivity app = startApp();
        JniService.toPay(1, 0);
        // The server was built with other-key, so its expected signature differs from the app's;
        // it answers 401, and the app turns that into the failure.
        await("pay failure", () -> payCallbacks().equals(List.of(PAY_FAIL)));
        // The refused order is sent once and not retried, and no checkout is started.
        assertEquals(1, requests("advanceOrder").size());
        assertNull(shadowOf(app).getNextStartedActivityForResult());
    }
}
