/*
 * Wraps an already-inflated menu view and exposes its five required children as typed fields. bind
 * is the only way to get an instance. It searches the given root for each ID in turn and throws
 * naming the first one it does not find; otherwise it builds the binding with the root cast to
 * LinearLayout. No inflate helper exists here, so callers must inflate the view before binding it.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class ChargeAnimMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaLinearLayout chargeAnimCourse;

  @NonNull
  public final AlphaLinearLayout chargeAnimLocalUpload;

  @NonNull
  public final AlphaLinearLayout chargeAnimSettings;

  @NonNull
  public final AlphaLinearLayout chargeCustomSound;

  /**
   * The skin_vip_ic ID is also looked up by MelodySkinMenuBinding and SkinOptionsBinding, so
   * changing it in the layout affects each of those binds.
   */
  @NonNull
  public final AppCompatImageView skinVipIc;

  /**
   * Private; bind supplies only non-null views, so every public field can be used without null
   * checks.
   */
  private ChargeAnimMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaLinearLayout chargeAnimCourse,
      @NonNull AlphaLinearLayout chargeAnimLocalUpload,
      @NonNull AlphaLinearLayout chargeAnimSettings,
      @NonNull AlphaLinearLayout chargeCustomSound, @NonNull AppCompatImageView skinVipIc) {
    this.rootView = rootView;
    this.chargeAnimCourse = chargeAnimCourse;
    this.chargeAnimLocalUpload = chargeAnimLocalUpload;
    this.chargeAnimSettings = chargeAnimSettings;
    this.chargeCustomSound = chargeCustomSound;
    this.skinVipIc = skinVipIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeAnimMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // When a lookup fails, the code breaks out here with id set to the failing ID. For example, if
    // charge_custom_sound is missing, the first three lookups pass and the exception names
    // charge_custom_sound.
    missingId: {
      id = R.id.charge_anim_course;
      AlphaLinearLayout chargeAnimCourse = rootView.findViewById(id);
      if (chargeAnimCourse == null) {
        break missingId;
      }

      id = R.id.charge_anim_local_upload;
      AlphaLinearLayout chargeAnimLocalUpload = rootView.findViewById(id);
      if (chargeAnimLocalUpload == null) {
        break missingId;
      }

      id = R.id.charge_anim_settings;
      AlphaLinearLayout chargeAnimSettings = rootView.findViewById(id);
      if (chargeAnimSettings == null) {
        break missingId;
      }

      id = R.id.charge_custom_sound;
      AlphaLinearLayout chargeCustomSound = rootView.findViewById(id);
      if (chargeCustomSound == null) {
        break missingId;
      }

      id = R.id.skin_vip_ic;
      AppCompatImageView skinVipIc = rootView.findViewById(id);
      if (skinVipIc == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException after all
      // five lookups succeed.
      return new ChargeAnimMenuBinding((LinearLayout) rootView, chargeAnimCourse,
          chargeAnimLocalUpload, chargeAnimSettings, chargeCustomSound, skinVipIc);
    }
    // Converts the numeric ID to its resource name so the error message is readable; an ID unknown
    // to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
