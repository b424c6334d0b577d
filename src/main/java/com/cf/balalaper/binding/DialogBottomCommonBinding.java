/*
 * Binds the dialog_bottom_common layout, giving typed access to its close image, content
 * container, left and right texts, title and a LinearLayout button. Views are looked up once in
 * bind and stored in final fields, and both inflate overloads end in bind, so an instance either
 * holds all six views or is never created. The common_dlg_* ids also appear in
 * DialogPayProtocolBinding, so the same id names are shared across those layouts.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogBottomCommonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout adButton;

  private DialogBottomCommonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeBtn, @NonNull LinearLayout content, @NonNull TextView leftText,
      @NonNull TextView rightText, @NonNull TextView titleText, @NonNull LinearLayout adButton) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.content = content;
    this.leftText = leftText;
    this.rightText = rightText;
    this.titleText = titleText;
    this.adButton = adButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and does not attach, so the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below and only when asked, so
    // a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_bottom_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomCommonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block gives one exit: any missing view breaks out with id still set to that
    // view's id. The exception below then reports the first failure, checked in the order close,
    // content, left, right, title, ad button.
    missingId: {
      id = R.id.common_dlg_close;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.common_dlg_content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.common_dlg_left_tv;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.common_dlg_right_tv;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.common_dlg_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.lv_ad_btn;
      LinearLayout adButton = rootView.findViewById(id);
      if (adButton == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top view is not a
      // RelativeLayout.
      return new DialogBottomCommonBinding((RelativeLayout) rootView, closeBtn, content, leftText,
          rightText, titleText, adButton);
    }
    // Only reached after a break, so id is always one of the six ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
