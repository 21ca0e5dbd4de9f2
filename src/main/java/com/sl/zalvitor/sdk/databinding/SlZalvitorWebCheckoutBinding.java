/*
 * Gives typed access to the views of the web checkout layout, which sit under a RelativeLayout
 * root. The inflate methods inflate the layout and pass the root to bind, which finds each
 * required view by ID and either builds the instance or throws, naming the first ID it could not
 * find.
 */
package com.sl.zalvitor.sdk.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sl.zalvitor.sdk.R;

public final class SlZalvitorWebCheckoutBinding implements ViewBinding {
  /**
   * bind casts the root it is given to RelativeLayout, so the layout's top element must be of that
   * class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final WebView webView;

  private SlZalvitorWebCheckoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout qrCodeContainer,
      @NonNull ImageView qrCodeImage, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeImage = qrCodeImage;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlZalvitorWebCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlZalvitorWebCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; a parent, when given, only
    // supplies layout parameters before the root is added to it by hand.
    View root = inflater.inflate(R.layout.sl_zalvitor_web_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlZalvitorWebCheckoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the order below, so when several views are missing, the exception names the
    // progress bar before the QR panel, its image or the WebView.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrCodeContainer;
      LinearLayout qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new SlZalvitorWebCheckoutBinding((RelativeLayout) rootView, progressBar, qrCodeContainer,
          qrCodeImage, webView);
    }
    // After a break, id still holds the ID whose lookup failed, which this turns into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
