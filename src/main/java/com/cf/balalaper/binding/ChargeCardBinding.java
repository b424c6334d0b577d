/*
 * Binds a card whose RelativeLayout root contains a FrameLayout, an avatar image, a ProgressBar, a
 * battery-progress text and a title text, resolving them all in bind. Lookups run in the order of
 * the fields, and the first absent one stops the search. That failure becomes a
 * NullPointerException naming its resource, so a returned binding never holds null.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ChargeCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout chargeFrame;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ProgressBar pbCharge;

  @NonNull
  public final TextView tvBatteryProgress;

  @NonNull
  public final TextView tvTitle;

  private ChargeCardBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout chargeFrame,
      @NonNull ImageView ivAvatar, @NonNull ProgressBar pbCharge,
      @NonNull TextView tvBatteryProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chargeFrame = chargeFrame;
    this.ivAvatar = ivAvatar;
    this.pbCharge = pbCharge;
    this.tvBatteryProgress = tvBatteryProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeCardBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path,
    // with id still holding the ID whose lookup failed.
    missingId: {
      id = R.id.fl_charge_frame;
      // The cast fixes the expected widget type. A layout that gives this ID to a different kind
      // of view fails with ClassCastException instead of the missing-view error.
      FrameLayout chargeFrame = (FrameLayout) rootView.findViewById(id);
      if (chargeFrame == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = (ImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.pb_charge;
      ProgressBar pbCharge = (ProgressBar) rootView.findViewById(id);
      if (pbCharge == null) {
        break missingId;
      }

      id = R.id.tv_battery_progress;
      TextView tvBatteryProgress = (TextView) rootView.findViewById(id);
      if (tvBatteryProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ChargeCardBinding((RelativeLayout) rootView, chargeFrame, ivAvatar, pbCharge,
          tvBatteryProgress, tvTitle);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
