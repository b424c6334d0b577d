/*
 * Binds a skin menu view with four required children under a LinearLayout root. bind searches for
 * each ID in turn, throws naming the first one absent, and otherwise stores the views in final
 * fields. getRoot returns the same root that bind received.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

/**
 * Its skin_course, skin_local_upload and skin_vip_ic lookups match SkinOptionsBinding's exactly,
 * so any root this bind accepts is also accepted by SkinOptionsBinding.bind.
 */
public final class MelodySkinMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaLinearLayout melodySettings;

  @NonNull
  public final AlphaLinearLayout skinCourse;

  @NonNull
  public final AlphaLinearLayout skinLocalUpload;

  @NonNull
  public final AppCompatImageView skinVipIc;

  /**
   * Private; reached only after bind has found all four views.
   */
  private MelodySkinMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaLinearLayout melodySettings, @NonNull AlphaLinearLayout skinCourse,
      @NonNull AlphaLinearLayout skinLocalUpload, @NonNull AppCompatImageView skinVipIc) {
    this.rootView = rootView;
    this.melodySettings = melodySettings;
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
  public static MelodySkinMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // melody_settings is checked first, so a view tree without it fails here even if the three
    // skin IDs are all present.
    missingId: {
      id = R.id.melody_settings;
      AlphaLinearLayout melodySettings = rootView.findViewById(id);
      if (melodySettings == null) {
        break missingId;
      }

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

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new MelodySkinMenuBinding((LinearLayout) rootView, melodySettings, skinCourse,
          skinLocalUpload, skinVipIc);
    }
    // Resolves the failing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
