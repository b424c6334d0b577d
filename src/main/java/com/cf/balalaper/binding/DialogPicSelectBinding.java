/*
 * Turns the dialog_pic_select layout into typed references: a close image, left and right texts,
 * two images, and three LinearLayout rows for the ad, album and shoot choices, all held beside the
 * RelativeLayout root. inflate builds the view tree and hands it to bind, and bind alone calls the
 * private constructor once all eight lookups have found a view. The binding stores only
 * references, so click handling and content belong to whoever holds it.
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

public final class DialogPicSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout adButton;

  @NonNull
  public final LinearLayout albumButton;

  @NonNull
  public final LinearLayout shootButton;

  /**
   * All eight child arguments have been checked for null by bind before this runs, so each public
   * field can be used without a null check.
   */
  private DialogPicSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView leftText, @NonNull TextView rightText,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull LinearLayout adButton, @NonNull LinearLayout albumButton,
      @NonNull LinearLayout shootButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.leftText = leftText;
    this.rightText = rightText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.adButton = adButton;
    this.albumButton = albumButton;
    this.shootButton = shootButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the explicit addView below does the attaching,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pic_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPicSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the written order, and any miss exits early. For example, if the close image
    // and the left text are found but common_dlg_right_tv is not, id is left at that value, the
    // five later lookups are skipped, and the message names it. The imageView3 and imageView4 ids
    // fill firstImage and secondImage respectively.
    missingId: {
      id = R.id.common_dlg_close;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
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

      id = R.id.imageView3;
      ImageView firstImage = rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.lv_ad_btn;
      LinearLayout adButton = rootView.findViewById(id);
      if (adButton == null) {
        break missingId;
      }

      id = R.id.lv_album;
      LinearLayout albumButton = rootView.findViewById(id);
      if (albumButton == null) {
        break missingId;
      }

      id = R.id.lv_shoot;
      LinearLayout shootButton = rootView.findViewById(id);
      if (shootButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws a ClassCastException instead
      // of reporting a missing view.
      return new DialogPicSelectBinding((RelativeLayout) rootView, closeButton, leftText, rightText,
          firstImage, secondImage, adButton, albumButton, shootButton);
    }
    // This line is reached only after a break, so id names the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
