/*
 * Holds typed references to the views of the subscription-method sheet layout so callers can reach
 * them without their own lookups. The inflate methods inflate the layout and pass its root to
 * bind; bind can also be called directly on a root that is already inflated. bind looks up each
 * required child by ID in a fixed order, then either builds the instance from all of them or
 * throws, naming the first ID it could not find. The references sit in final fields and never
 * change after construction.
 */
package com.sl.zalvitor.sdk.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sl.zalvitor.sdk.R;

public final class SlZalvitorSubscriptionMethodSheetBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so the top element of the layout must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  /**
   * The field types must match the view classes in the layout: the four payment rows are
   * LinearLayouts and the cancel control is a TextView, or the typed lookup in bind fails at
   * runtime.
   */
  @NonNull
  public final LinearLayout slZalvitorSubscriptionMethodBankCard;

  @NonNull
  public final TextView slZalvitorSubscriptionMethodCancel;

  @NonNull
  public final LinearLayout slZalvitorSubscriptionMethodSberPay;

  @NonNull
  public final LinearLayout slZalvitorSubscriptionMethodTinkoffPay;

  @NonNull
  public final LinearLayout slZalvitorSubscriptionMethodYoomoney;

  private SlZalvitorSubscriptionMethodSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull LinearLayout slZalvitorSubscriptionMethodBankCard,
      @NonNull TextView slZalvitorSubscriptionMethodCancel,
      @NonNull LinearLayout slZalvitorSubscriptionMethodSberPay,
      @NonNull LinearLayout slZalvitorSubscriptionMethodTinkoffPay,
      @NonNull LinearLayout slZalvitorSubscriptionMethodYoomoney) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.slZalvitorSubscriptionMethodBankCard = slZalvitorSubscriptionMethodBankCard;
    this.slZalvitorSubscriptionMethodCancel = slZalvitorSubscriptionMethodCancel;
    this.slZalvitorSubscriptionMethodSberPay = slZalvitorSubscriptionMethodSberPay;
    this.slZalvitorSubscriptionMethodTinkoffPay = slZalvitorSubscriptionMethodTinkoffPay;
    this.slZalvitorSubscriptionMethodYoomoney = slZalvitorSubscriptionMethodYoomoney;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlZalvitorSubscriptionMethodSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlZalvitorSubscriptionMethodSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater means the view it returns is the layout's own root, which bind
    // needs; a parent, when given, only supplies layout parameters, and the root is added to it by
    // hand afterwards.
    View root = inflater.inflate(R.layout.sl_zalvitor_subscription_method_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlZalvitorSubscriptionMethodSheetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the ID just tried;
    // reaching the return inside the block means every view was found.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.sl_zalvitor_subscription_method_bank_card;
      LinearLayout slZalvitorSubscriptionMethodBankCard = ViewBindings.findChildViewById(rootView, id);
      if (slZalvitorSubscriptionMethodBankCard == null) {
        break missingId;
      }

      id = R.id.sl_zalvitor_subscription_method_cancel;
      TextView slZalvitorSubscriptionMethodCancel = ViewBindings.findChildViewById(rootView, id);
      if (slZalvitorSubscriptionMethodCancel == null) {
        break missingId;
      }

      id = R.id.sl_zalvitor_subscription_method_sber_pay;
      LinearLayout slZalvitorSubscriptionMethodSberPay = ViewBindings.findChildViewById(rootView, id);
      if (slZalvitorSubscriptionMethodSberPay == null) {
        break missingId;
      }

      id = R.id.sl_zalvitor_subscription_method_tinkoff_pay;
      LinearLayout slZalvitorSubscriptionMethodTinkoffPay = ViewBindings.findChildViewById(rootView, id);
      if (slZalvitorSubscriptionMethodTinkoffPay == null) {
        break missingId;
      }

      id = R.id.sl_zalvitor_subscription_method_yoomoney;
      LinearLayout slZalvitorSubscriptionMethodYoomoney = ViewBindings.findChildViewById(rootView, id);
      if (slZalvitorSubscriptionMethodYoomoney == null) {
        break missingId;
      }

      // The root is cast here, so passing bind a root of any other view class throws
      // ClassCastException.
      return new SlZalvitorSubscriptionMethodSheetBinding((LinearLayout) rootView, imageView2,
          imageView3, imageView4, imageView5, slZalvitorSubscriptionMethodBankCard,
          slZalvitorSubscriptionMethodCancel, slZalvitorSubscriptionMethodSberPay,
          slZalvitorSubscriptionMethodTinkoffPay, slZalvitorSubscriptionMethodYoomoney);
    }
    // getResourceName turns the numeric ID into its full package:id/name form, so the exception
    // names the missing view, for example sl_zalvitor_subscription_method_cancel when that row is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
