/*
 * Turns the dialog_pay_with_ad layout into typed references to an avatar image, a close image, a
 * button row, a VIP text and an equivalent-value text, held beside the RelativeLayout root. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor. bind
 * either returns a binding with all five fields set or throws, naming the first id it could not
 * find.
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

public final class DialogPayWithAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView vipButton;

  @NonNull
  public final TextView equivalentText;

  /**
   * All five child arguments have already been checked for null by bind, so the public fields
   * never hold null.
   */
  private DialogPayWithAdBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView avatarImage, @NonNull ImageView closeButton,
      @NonNull LinearLayout buttonLayout, @NonNull TextView vipButton,
      @NonNull TextView equivalentText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.closeButton = closeButton;
    this.buttonLayout = buttonLayout;
    this.vipButton = vipButton;
    this.equivalentText = equivalentText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayWithAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayWithAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the branch below, which only runs when the caller asks for
    // it and gives a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pay_with_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayWithAdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each lookup runs in the order written, and the first miss jumps straight to the throw. The
    // tv_equi id is the same one the fish dialog binding reads, so a layout change to that id
    // affects both bindings.
    missingId: {
      id = R.id.iv_ad_avatar;
      ImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_ad_close_btn;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.lv_ad_btn;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.tv_ad_vip_btn;
      TextView vipButton = rootView.findViewById(id);
      if (vipButton == null) {
        break missingId;
      }

      id = R.id.tv_equi;
      TextView equivalentText = rootView.findViewById(id);
      if (equivalentText == null) {
        break missingId;
      }

      // The root view must be a RelativeLayout for this cast to succeed.
      return new DialogPayWithAdBinding((RelativeLayout) rootView, avatarImage, closeButton,
          buttonLayout, vipButton, equivalentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
