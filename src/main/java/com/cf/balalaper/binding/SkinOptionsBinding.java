/*
 * Binds three required children under a LinearLayout root and exposes them as final typed fields.
 * bind looks up each ID in order and throws naming the first one missing; otherwise it builds the
 * binding and returns it.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class SkinOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaLinearLayout skinCourse;

  @NonNull
  public final AlphaLinearLayout skinLocalUpload;

  @NonNull
  public final AppCompatImageView skinVipIc;

  /**
   * Private; bind passes only non-null views.
   */
  private SkinOptionsBinding(@NonNull LinearLayout rootView, @NonNull AlphaLinearLayout skinCourse,
      @NonNull AlphaLinearLayout skinLocalUpload, @NonNull AppCompatImageView skinVipIc) {
    this.rootView = rootView;
    this.skinCourse = skinCourse;
    this.skinLocalUpload = skinLocalUpload;
    this.skinVipIc = skinVipIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Every ID checked here is also checked by MelodySkinMenuBinding, which adds melody_settings,
    // so a layout without that ID can be bound by this class but not by that one.
    missingId: {
      id = R.id.skin_course;
      AlphaLinearLayout skinCourse = rootView.findViewById(id);
      if (skinCourse == null) {
        break missingId;
      }

      id = R.id.skin_local_upload;
      AlphaLinearLayout skinLocalUpload = rootView.findViewById(id);
      if (skinLocalUpload == null) {
        break missingId;
      }

      id = R.id.skin_vip_ic;
      AppCompatImageView skinVipIc = rootView.findViewById(id);
      if (skinVipIc == null) {
        break missingId;
      }

      // Casting to LinearLayout makes a root of another type fail with ClassCastException.
      return new SkinOptionsBinding((LinearLayout) rootView, skinCourse, skinLocalUpload,
          skinVipIc);
    }
    // The failing ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
