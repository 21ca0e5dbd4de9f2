package zalvitor.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sl.zalvitor.sdk.slWebCheckoutActivity;

import data.store.AppDataStore;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

import com.sl.room.KeyValueEntity;

/** Starts the app as AppStart does and follows a payment through the looper, the stand-in and the script log. */
public final class PayTestSupport {
    static final String PAY_FAIL = "PlatformMgr.OnPayCallBack(\"\");";

    private PayTestSupport() {
    }

    static AppActivity startApp() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
        idle(1000);
        return app;
    }

    /** Runs the main looper in small steps while background threads (HTTP, the data store) answer. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
    }

    static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            sleep(5);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The scripts the bridge evaluated, in order. */
    static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJSBridge").stream()
                .map(l -> l.msg.substring("evalString ".length())).collect(Collectors.toList());
    }

    static List<String> requests(String api) {
        return ShadowLog.getLogsForTag("slZalvitorClient").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("[REQUEST] api=" + api + ",")).collect(Collectors.toList());
    }

    /** The checkout the app started for result 1001 (waits for it). */
    static ShadowActivity.IntentForResult awaitCheckout(AppActivity app) {
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        await("checkout started", () -> {
            started.compareAndSet(null, shadowOf(app).getNextStartedActivityForResult());
            return started.get() != null;
        });
        assertTrue(started.get().requestCode == 1001
                && slWebCheckoutActivity.class.getName().equals(started.get().intent.getComponent().getClassName()));
        return started.get();
    }

    /** The stored pending orders (JSON), read through the app's data store. */
    static String pendingOrders() {
        AtomicReference<String> value = new AtomicReference<>("");
        AppDataStore.getInstance().queryItemAsync("zalvitor_pending_orders", (k, v) -> value.set(((KeyValueEntity) v).value));
        AppDataStore.getInstance().containsKeySync("");
        return value.get();
    }

    /** The return link of a checkout page served by the stand-in. */
    static String returnLink(String checkoutUrl) throws Exception {
        try (InputStream in = new URL(checkoutUrl).openStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** Follows a link in the checkout's WebView as a tap does: its client may take it over. */
    public static boolean follow(WebView web, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
