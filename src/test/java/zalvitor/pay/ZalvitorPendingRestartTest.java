/*
 * Writes a pending order into the app's store as a previous run would leave it, under the key the
 * app reads, before the app starts. The test then waits for an orderQueryV2 poll that carries that
 * order's businessNo.
 */
package zalvitor.pay;

import static zalvitor.pay.PayTestSupport.await;
import static zalvitor.pay.PayTestSupport.requests;
import static zalvitor.pay.PayTestSupport.startApp;

import billing.BillingServer;

import com.sl.room.slAppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sl.room.KeyValueEntity;

/** Pending orders that a previous run stored are polled again once the app starts. */
@RunWith(RobolectricTestRunner.class)
public class ZalvitorPendingRestartTest {
    @Test
    public void storedPendingOrderIsPolledAfterInitialize() throws Exception {
        KeyValueEntity stored = new KeyValueEntity();
        stored.key = "zalvitor_pending_orders";
        // The server never issued ZO7, so its polls come back with an empty list; the test checks
        // only that the poll is sent.
        stored.setStringValue("[{\"type\":\"ORDER\",\"orderNo\":\"ZO7\",\"businessNo\":\"ORDER_7\",\"payId\":1}]");
        // The insert runs on its own thread and is joined, so the row exists before the app starts
        // and reads it.
        Thread write = new Thread(() -> slAppDatabase.getInstance(RuntimeEnvironment.getApplication()).keyValueDao().insert(stored));
        write.start();
        write.join();

        BillingServer server = BillingServer.start(18080, "demo-id", "demo-key");
        try {
            startApp();
            await("stored order polled", () -> requests("orderQueryV2").stream().anyMatch(r -> r.contains("\"businessNo\":\"ORDER_7\"")));
        } finally {
            // Runs even when the wait fails, freeing port 18080 for other tests.
            server.stop();
        }
    }
}
