/*
 * Builds the checkout activity from an intent that carries one content extra (a QR code, a
 * checkout URL or inline HTML) plus a return URL, then drives its WebView's clients directly. The
 * tests read the outcome through the activity's shadow: whether it is finishing, its result code
 * and result intent, and the next activity it started. `follow` from the pay test support gives a
 * boolean for each URL, and the tests assert on it. Each test builds a fresh activity, so no state
 * carries between tests.
 */
package com.sl.zalvitor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvitor.pay.PayTestSupport.follow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checkout screen: a QR code, the return url by host, and links for other apps. */
@RunWith(RobolectricTestRunner.class)
public class slWebCheckoutActivityTest {
    /**
     * The default return URL's host differs from every checkout host used here, so checkout pages
     * never count as the return.
     */
    private static slWebCheckoutActivity open(String extra, String value) {
        return open(extra, value, "https://google.com");
    }

    /**
     * `setup()` runs create, start, post-create, resume and visible, so the views exist and are
     * laid out before the tests look them up.
     */
    private static slWebCheckoutActivity open(String extra, String value, String returnUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), slWebCheckoutActivity.class)
                .putExtra(extra, value)
                .putExtra(slWebCheckoutActivity.EXTRA_RETURN_URL, returnUrl);
        return Robolectric.buildActivity(slWebCheckoutActivity.class, intent).setup().get();
    }

    @Test
    public void qrCodeExtraShowsTheCode() {
        // With a QR code extra, the QR container is shown instead of the web view, and the
        // generated bitmap is expected to be 600 pixels wide.
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_QR_CODE, "https://pay.example.org/qr/ZO1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.qrCodeContainer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webView).getVisibility());
        ImageView image = page.findViewById(R.id.qrCodeImage);
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void returnUrlIsMatchedByHost() {
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, "https://pay.example.org/checkout/ZO1");
        WebView web = page.findViewById(R.id.webView);
        // A deeper path on the checkout host is not the return URL, so the page stays open.
        assertFalse(follow(web, "https://pay.example.org/checkout/ZO1/card"));
        assertFalse(page.isFinishing());

        // The return URL given is https on the bare host, yet this http URL with a www prefix
        // still finishes the page. Only the host, less a leading www, is compared, and the
        // businessNo query value is copied into the result intent.
        assertTrue(follow(web, "http://www.google.com/back?orderNo=ZO1&businessNo=ORDER_1&status=success"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("ORDER_1", shadowOf(page).getResultIntent().getStringExtra("businessNo"));
    }

    @Test
    public void checkoutOnTheReturnUrlsDomainIsNotTheReturn() {
        // The return URL shares the checkout's host here, so the host alone cannot tell them
        // apart, and starting the checkout page itself must not finish the activity.
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, "https://pay.example.org/checkout/ZO1",
                "https://pay.example.org/return");
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://pay.example.org/checkout/ZO1", null);
        assertFalse(page.isFinishing());

        // The www-prefixed return path on that same host is accepted, even with code=0 in place of
        // a status parameter.
        assertTrue(follow(web, "https://www.pay.example.org/return?orderNo=ZO1&businessNo=ORDER_1&code=0"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void htmlCheckoutStaysOpenOnItsBlankAddress() {
        // Inline HTML is shown at about:blank; neither the start nor the finish of that page may
        // launch another activity or close the checkout.
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_HTML, "<html><body>Pay</body></html>");
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void newWindowOpensInTheCheckout() {
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, "https://pay.example.org/checkout/ZO1");
        WebView web = page.findViewById(R.id.webView);
        // `onCreateWindow` puts the child WebView into the transport carried by the Message and
        // returns true once it has done so; a link followed in that child is expected to load in
        // the main web view.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, created));
        assertTrue(follow(transport.getWebView(), "https://pay.example.org/checkout/ZO1/card"));
        assertEquals("https://pay.example.org/checkout/ZO1/card", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void qrCodeFromTheApplicationStartsInANewTask() {
        // The context is the application, not an activity, so the started intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        slWebCheckoutActivity.startWithQrCode(RuntimeEnvironment.getApplication(), "https://pay.example.org/qr/ZO1", null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(slWebCheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void nonHttpLinkGoesToTheSystem() {
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, "https://pay.example.org/checkout/ZO1");
        // A link with a non-http scheme goes out as an ACTION_VIEW intent for the same URI, while
        // the checkout itself stays open.
        assertTrue(follow(page.findViewById(R.id.webView), "bank100000000111://pay?orderNo=ZO1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("bank100000000111://pay?orderNo=ZO1"), next.getData());
        assertFalse(page.isFinishing());
    }
}
