/*
 * Holds typed references to the eleven views of the activity_charge layout, plus its
 * RelativeLayout root, so callers do not repeat findViewById lookups. A caller either inflates the
 * layout through one of the two inflate methods, both of which end in bind, or passes an already
 * inflated root straight to bind. bind resolves every child in a fixed order and calls the private
 * constructor only once all of them are found. The first absent view aborts with a
 * NullPointerException that names its resource. Every field is final and is set once in the
 * constructor.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;

public final class ActivityChargeBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, which returns it typed as the
   * RelativeLayout that bind cast it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chargeClose;

  @NonNull
  public final ImageView chargeSetting;

  @NonNull
  public final Switch chargeSwitch;

  @NonNull
  public final LinearLayout chargeSwitchLl;

  @NonNull
  public final FrameLayout flWallpaper;

  @NonNull
  public final LottieAnimationView lottieAnimView;

  @NonNull
  public final LottieAnimationView lottieProgressAnimView;

  /**
   * The field name differs from its layout id, slie_up_view, so searching for one will not find
   * the other.
   */
  @NonNull
  public final VideoTouchView slideUpView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWeek;

  private ActivityChargeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chargeClose,
      @NonNull ImageView chargeSetting, @NonNull Switch chargeSwitch,
      @NonNull LinearLayout chargeSwitchLl, @NonNull FrameLayout flWallpaper,
      @NonNull LottieAnimationView lottieAnimView,
      @NonNull LottieAnimationView lottieProgressAnimView, @NonNull VideoTouchView slideUpView,
      @NonNull TextView tvDate, @NonNull TextView tvTime, @NonNull TextView tvWeek) {
    this.rootView = rootView;
    this.chargeClose = chargeClose;
    this.chargeSetting = chargeSetting;
    this.chargeSwitch = chargeSwitch;
    this.chargeSwitchLl = chargeSwitchLl;
    this.flWallpaper = flWallpaper;
    this.lottieAnimView = lottieAnimView;
    this.lottieProgressAnimView = lottieProgressAnimView;
    this.slideUpView = slideUpView;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
    this.tvWeek = tvWeek;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no LayoutParams from a
    // container and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build LayoutParams from the root's layout
    // attributes, and attachToRoot is always false so the returned view is the inflated root
    // itself. Attaching happens in the next step, and if attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_charge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup break out to one shared error path. id is
    // reassigned before each lookup, so after a break it still holds the id that was not found.
    // Lookups run in this order, so if both charge_close and tv_week were absent, only
    // charge_close would be reported.
    missingId: {
      id = R.id.charge_close;
      ImageView chargeClose = rootView.findViewById(id);
      if (chargeClose == null) {
        break missingId;
      }

      id = R.id.charge_setting;
      ImageView chargeSetting = rootView.findViewById(id);
      if (chargeSetting == null) {
        break missingId;
      }

      id = R.id.charge_switch;
      Switch chargeSwitch = rootView.findViewById(id);
      if (chargeSwitch == null) {
        break missingId;
      }

      id = R.id.charge_switch_ll;
      LinearLayout chargeSwitchLl = rootView.findViewById(id);
      if (chargeSwitchLl == null) {
        break missingId;
      }

      id = R.id.fl_wallpaper;
      FrameLayout flWallpaper = rootView.findViewById(id);
      if (flWallpaper == null) {
        break missingId;
      }

      id = R.id.lottie_anim_view;
      LottieAnimationView lottieAnimView = rootView.findViewById(id);
      if (lottieAnimView == null) {
        break missingId;
      }

      id = R.id.lottie_progress_anim_view;
      LottieAnimationView lottieProgressAnimView = rootView.findViewById(id);
      if (lottieProgressAnimView == null) {
        break missingId;
      }

      id = R.id.slie_up_view;
      VideoTouchView slideUpView = rootView.findViewById(id);
      if (slideUpView == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = rootView.findViewById(id);
      if (tvWeek == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The cast assumes the layout root is a
      // RelativeLayout, and any other root type throws ClassCastException here.
      return new ActivityChargeBinding((RelativeLayout) rootView, chargeClose, chargeSetting,
          chargeSwitch, chargeSwitchLl, flWallpaper, lottieAnimView, lottieProgressAnimView,
          slideUpView, tvDate, tvTime, tvWeek);
    }
    // Turns the numeric id into its resource name, so the message shows the layout's own id rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
