/*
 * Turns the dialog_recharge_guide layout into typed references to a recharge image and a hand
 * image, held beside the RelativeLayout root. inflate builds the view tree and passes it to bind;
 * bind runs the two lookups in order and either builds the binding through the private constructor
 * or throws, naming the missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogRechargeGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView rechargeImage;

  @NonNull
  public final ImageView handImage;

  private DialogRechargeGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView rechargeImage, @NonNull ImageView handImage) {
    this.rootView = rootView;
    this.rechargeImage = rechargeImage;
    this.handImage = handImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; the view is added to it below, and only when
    // asked.
    View root = inflater.inflate(R.layout.dialog_recharge_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If iv_recharge is missing, the block exits before iv_recharge_hand is looked up, so only the
    // first missing id is ever reported.
    missingId: {
      id = R.id.iv_recharge;
      ImageView rechargeImage = rootView.findViewById(id);
      if (rechargeImage == null) {
        break missingId;
      }

      id = R.id.iv_recharge_hand;
      ImageView handImage = rootView.findViewById(id);
      if (handImage == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout at the root of the layout.
      return new DialogRechargeGuideBinding((RelativeLayout) rootView, rechargeImage, handImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
