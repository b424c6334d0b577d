/*
 * Exposes the four required children of a locker menu view as typed fields over a LinearLayout
 * root. bind looks up the IDs one after another, throws naming the first missing one, and
 * otherwise builds the binding. Instances are immutable, and getRoot returns the view passed to
 * bind.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class LockerMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaLinearLayout lockerCourse;

  @NonNull
  public final AlphaLinearLayout lockerLocalUpload;

  @NonNull
  public final AlphaLinearLayout lockerSettings;

  /**
   * An AppCompatImageView; bind assigns whatever view has locker_vip_ic to this type, so another
   * view class there throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView lockerVipIc;

  /**
   * Private, so every instance comes from bind with all four children already checked for null.
   */
  private LockerMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaLinearLayout lockerCourse, @NonNull AlphaLinearLayout lockerLocalUpload,
      @NonNull AlphaLinearLayout lockerSettings, @NonNull AppCompatImageView lockerVipIc) {
    this.rootView = rootView;
    this.lockerCourse = lockerCourse;
    this.lockerLocalUpload = lockerLocalUpload;
    this.lockerSettings = lockerSettings;
    this.lockerVipIc = lockerVipIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockerMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // The break leaves id at the failing lookup. For example, with locker_settings missing, the
    // exception names locker_settings and no binding is built.
    missingId: {
      id = R.id.locker_course;
      AlphaLinearLayout lockerCourse = rootView.findViewById(id);
      if (lockerCourse == null) {
        break missingId;
      }

      id = R.id.locker_local_upload;
      AlphaLinearLayout lockerLocalUpload = rootView.findViewById(id);
      if (lockerLocalUpload == null) {
        break missingId;
      }

      id = R.id.locker_settings;
      AlphaLinearLayout lockerSettings = rootView.findViewById(id);
      if (lockerSettings == null) {
        break missingId;
      }

      id = R.id.locker_vip_ic;
      AppCompatImageView lockerVipIc = rootView.findViewById(id);
      if (lockerVipIc == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout.
      return new LockerMenuBinding((LinearLayout) rootView, lockerCourse, lockerLocalUpload,
          lockerSettings, lockerVipIc);
    }
    // getResourceName turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
