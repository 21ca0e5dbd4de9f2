package com.sl.zalvitor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvitor.pay.PayTestSupport.follow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
    private static slWebCheckoutActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), slWebCheckoutActivity.class)
                .putExtra(extra, value)
                .putExtra(slWebCheckoutActivity.EXTRA_RETURN_URL, "https://google.com");
        return Robolectric.buildActivity(slWebCheckoutActivity.class, intent).setup().get();
    }

    @Test
    public void qrCodeExtraShowsTheCode() {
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
        assertFalse(follow(web, "https://pay.example.org/checkout/ZO1/card"));
        assertFalse(page.isFinishing());

        assertTrue(follow(web, "http://www.google.com/back?orderNo=ZO1&businessNo=ORDER_1&status=success"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("ORDER_1", shadowOf(page).getResultIntent().getStringExtra("businessNo"));
    }

    @Test
    public void nonHttpLinkGoesToTheSystem() {
        slWebCheckoutActivity page = open(slWebCheckoutActivity.EXTRA_CHECKOUT_URL, "https://pay.example.org/checkout/ZO1");
        assertTrue(follow(page.findViewById(R.id.webView), "bank100000000111://pay?orderNo=ZO1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("bank100000000111://pay?orderNo=ZO1"), next.getData());
        assertFalse(page.isFinishing());
    }
}
