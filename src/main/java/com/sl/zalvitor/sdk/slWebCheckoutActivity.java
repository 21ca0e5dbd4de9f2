/*
 * Shows a payment checkout in its own activity, either as a web page loaded from a URL or from an
 * HTML string, or as a QR code image. One of the static start methods packs the input into intent
 * extras; onCreate reads them back and picks one mode, with the QR code taking priority over HTML
 * and HTML over URL. In the web modes, the WebView clients route navigations through
 * checkAndHandleRedirect, which hands non-http schemes to other apps. When a page matches the
 * return URL, it packs that page's query parameters into the activity result and finishes.
 */
package com.sl.zalvitor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class slWebCheckoutActivity extends AppCompatActivity {
    public static final String EXTRA_CHECKOUT_URL = "checkout_url";
    public static final String EXTRA_CHECKOUT_HTML = "checkout_html";
    public static final String EXTRA_RETURN_URL = "return_url";
    public static final String EXTRA_QR_CODE = "qr_code";
    public static final String EXTRA_QR_CODE_URL = "qr_code_url";

    private static final String TAG = "WebCheckout";

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Stays null after startWithQrCode or a null return URL, and then checkAndHandleRedirect lets
     * every http and https page load without matching.
     */
    private String returnUrl;
    private View qrCodeContainer;
    private ImageView qrCodeImage;

    public static void start(Context context, String checkoutUrl, String returnUrl) {
        Intent intent = new Intent(context, slWebCheckoutActivity.class);
        intent.putExtra(EXTRA_CHECKOUT_URL, checkoutUrl);
        intent.putExtra(EXTRA_RETURN_URL, returnUrl);

        // Only an AppCompatActivity caller gets a result, through request code 1001, which it must
        // match in onActivityResult; other activities start the checkout with no result channel. A
        // context that is not an activity also needs FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 1001);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startWithHtml(Context context, String checkoutHtml, String returnUrl) {
        Intent intent = new Intent(context, slWebCheckoutActivity.class);
        intent.putExtra(EXTRA_CHECKOUT_HTML, checkoutHtml);
        intent.putExtra(EXTRA_RETURN_URL, returnUrl);

        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 1001);
        } else {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startWithQrCode(Context context, String qrCode, String qrCodeUrl) {
        Intent intent = new Intent(context, slWebCheckoutActivity.class);
        intent.putExtra(EXTRA_QR_CODE, qrCode);
        intent.putExtra(EXTRA_QR_CODE_URL, qrCodeUrl);

        // QR code mode returns no result; a context that is not an activity needs a new task
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_zalvitor_web_checkout);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        qrCodeContainer = findViewById(R.id.qrCodeContainer);
        qrCodeImage = findViewById(R.id.qrCodeImage);

        returnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);
        String checkoutUrl = getIntent().getStringExtra(EXTRA_CHECKOUT_URL);
        String checkoutHtml = getIntent().getStringExtra(EXTRA_CHECKOUT_HTML);
        String qrCode = getIntent().getStringExtra(EXTRA_QR_CODE);
        String qrCodeUrl = getIntent().getStringExtra(EXTRA_QR_CODE_URL);

        // With no payload at all, the activity closes at once without setting a result, so a
        // caller waiting for a result sees RESULT_CANCELED.
        if (qrCode != null) {
            showQrCode(qrCode, qrCodeUrl);
        } else if (checkoutHtml != null) {
            loadHtml(checkoutHtml);
        } else if (checkoutUrl != null) {
            loadUrl(checkoutUrl);
        } else {
            finish();
        }
    }

    private void showQrCode(String qrCode, String qrCodeUrl) {
        webView.setVisibility(View.GONE);
        qrCodeContainer.setVisibility(View.VISIBLE);

        if (qrCodeUrl != null) {
            Glide.with(this)
                    .load(qrCodeUrl)
                    .into(qrCodeImage);
        } else {
            // 本地生成二维码
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                // Encodes the text as a 600 by 600 pixel QR bitmap; an encoding failure, such as
                // text too long for a QR code, shows a dialog whose OK button closes the activity.
                Bitmap bitmap = barcodeEncoder.encodeBitmap(qrCode, BarcodeFormat.QR_CODE, 600, 600);
                qrCodeImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                showErrorDialog("QrCode create failed");
            }
        }
    }

    /**
     * super is not called, so back never closes the activity directly, only through the dialog's
     * OK button.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // In QR mode the WebView has loaded nothing, so canGoBack is false and back goes straight
        // to the confirmation dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // 弹窗确认是否退出
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Exit")
                    .setMessage("Are you sure you want to exit the payment process?")
                    .setPositiveButton("OK", (dialog, which) -> finish())
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }

    private void loadUrl(String url) {
        webView.setVisibility(View.VISIBLE);
        qrCodeContainer.setVisibility(View.GONE);
        // The clients must be installed before loading so they see the first page start and
        // finish.
        setupWebView();
        webView.loadUrl(url);
    }

    private void loadHtml(String html) {
        webView.setVisibility(View.VISIBLE);
        qrCodeContainer.setVisibility(View.GONE);
        setupWebView();
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Pages may run scripts and use DOM storage and the web database; wide viewport plus
        // overview mode zooms a page wider than the screen out to fit its width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true); // 允许多窗口支持
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许 JS 自动开启新窗口

        // The page start and finish callbacks also check the URL, because a URL passed to loadUrl
        // does not go through shouldOverrideUrlLoading, so a return URL reached that way is still
        // caught.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "onPageFinished: " + url);
                checkAndHandleRedirect(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                Log.d(TAG, "onPageStarted: " + url);
                checkAndHandleRedirect(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                progressBar.setVisibility(View.GONE);

                // 只有当加载的是主页面 (MainFrame) 时才弹窗
                // 忽略图片、广告、CSS等子资源的加载错误
                if (request.isForMainFrame()) {
                    showErrorDialog("Page Load Failed: " + error.getDescription());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d(TAG, "shouldOverrideUrlLoading (Request): " + url);
                
                // Null, for about: pages or no return URL, becomes false so the WebView loads the
                // URL itself; true stops the load because another app was launched or the activity
                // is finishing.
                Boolean handled = checkAndHandleRedirect(url);
                return handled != null ? handled : false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // 新窗口的地址在当前 WebView 中打开
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The new WebView never joins the layout; it only receives the popup's first
                // navigation, which is handled as a redirect or reloaded in the main webView, and
                // returning true keeps the popup from loading anything itself.
                WebView newWindow = new WebView(view.getContext());
                newWindow.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView window, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        // Boolean.TRUE.equals treats null and false alike, so about: pages and
                        // unmatched web pages open in the main view.
                        if (!Boolean.TRUE.equals(checkAndHandleRedirect(url))) {
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWindow);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; the bar hides at 100 or in onPageFinished,
                // whichever comes first.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    // 显示错误弹窗
    private void showErrorDialog(String message) {
        // The dialog cannot be dismissed without its button, and that button finishes the
        // activity, so every error ends the checkout; the result stays RESULT_CANCELED unless one
        // was already set.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(message != null ? message : "ERROR")
                .setPositiveButton("OK", (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    /**
     * 检查并处理重定向逻辑
     * @param url 当前 URL
     * @return Boolean: true 表示已处理 (拦截), false 表示未处理 (放行), null 表示 url 为空、about: 空白页或无 returnUrl
     */
    private Boolean checkAndHandleRedirect(String url) {
        // loadDataWithBaseURL(null, ...) 加载的页面地址为 about:blank，不是外部协议
        if (url == null || url.startsWith("about:")) return null;
        
        // 如果是 http/https 链接，先检查是否是 returnUrl
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // 如果没有设置 returnUrl，则不进行 http/https 的后续匹配，直接放行
            if (this.returnUrl == null) return null;

            Log.d(TAG, "Checking URL: " + url + " against returnUrl: " + this.returnUrl);
            // A match sets the result and finishes the activity; returning true keeps the WebView
            // from loading the return page.
            if (isRedirectUrlMatch(url, this.returnUrl)) {
                Log.d(TAG, "Match found! Handling redirect...");
                handleRedirectUrl(url);
                return true; // 拦截
            }
            return false; // 未匹配，放行
        } else {
            // 非 http/https 协议，直接处理跳转
            Log.d(TAG, "External protocol detected: " + url);
            // Any other scheme, such as a payment app's own scheme, goes to the system as a
            // browsable VIEW intent; clearing component and selector makes the system resolve it
            // from the URI alone.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                // If no app handles the scheme, startActivity throws and the dialog closes the
                // activity; true is returned either way, so the WebView never tries to load the
                // scheme itself.
                showErrorDialog("Unable to open the payment app, please ensure it is installed");
            }
            return true; // 拦截，由系统接管
        }
    }

    private String getBaseDomain(String host) {
        if (host.startsWith("www.")) {
            return host.substring(4);
        }
        if (host.startsWith("m.")) {
            return host.substring(2);
        }
        return host;
    }

    private boolean isRedirectUrlMatch(String url, String returnUrl) {
        // 1. 检查 URL 是否以 returnUrl 开头
        if (url.startsWith(returnUrl)) {
            return true;
        }

        try {
            Uri currentUri = Uri.parse(url);
            Uri returnUri = Uri.parse(returnUrl);

            // 2. 比较 Host
            String currentHost = currentUri.getHost() != null ? currentUri.getHost().toLowerCase() : "";
            String returnHost = returnUri.getHost() != null ? returnUri.getHost().toLowerCase() : "";

            // 同域名下的支付页面：路径不在 returnUrl 的路径下则不是返回页
            String returnPath = returnUri.getPath() != null ? returnUri.getPath() : "";
            // An empty return path lets every path through, so a return URL with a bare host
            // matches any page on that domain.
            if (!String.valueOf(currentUri.getPath()).startsWith(returnPath)) {
                return false;
            }

            if (currentHost.equals(returnHost)) {
                return true;
            }

            // 3. 比较根域名：去掉 "www." 或 "m." 前缀进行比较
            return getBaseDomain(currentHost).equals(getBaseDomain(returnHost));

        } catch (Exception e) {
            // 解析失败，回退到简单的 startWith
            return url.startsWith(returnUrl);
        }
    }

    private void handleRedirectUrl(String redirectUrl) {
        Uri uri = Uri.parse(redirectUrl);
        // Parameters missing from the URL stay null and are still put into the result, so the
        // receiver must expect null extras.
        String orderNo = uri.getQueryParameter("orderNo");
        String businessNo = uri.getQueryParameter("businessNo");
        String code = uri.getQueryParameter("code");
        String status = uri.getQueryParameter("status");
        String signature = uri.getQueryParameter("signature");

        // Either signal suffices: ?code=1&status=success and ?code=0&status=failed both count as
        // success, while a URL with neither does not.
        boolean isSuccess = "0".equals(code) || "success".equals(status);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("orderNo", orderNo);
        resultIntent.putExtra("businessNo", businessNo);
        resultIntent.putExtra("code", code);
        resultIntent.putExtra("status", status);
        resultIntent.putExtra("signature", signature);
        resultIntent.putExtra("redirectUrl", redirectUrl);
        resultIntent.putExtra("isSuccess", isSuccess);

        // The same extras, including the full redirect URL, are returned with RESULT_OK on success
        // and RESULT_CANCELED otherwise.
        setResult(isSuccess ? RESULT_OK : RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView exists in every mode, including QR mode, where it was only hidden, so it is
        // released here before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
