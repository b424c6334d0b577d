/*
 * Binds a melody settings view: seven required children under a LinearLayout root, exposed as
 * final typed fields. bind checks each ID in order and throws naming the first one missing;
 * otherwise it builds the binding through the private constructor. Callers inflate the view
 * themselves, bind it once, then use the fields and getRoot.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class MelodySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AlphaTextView despite the iv prefix; the lookup at iv_set_melody casts to that type,
   * so an image view in the layout there throws ClassCastException.
   */
  @NonNull
  public final AlphaTextView ivSetMelody;

  /**
   * A FrameLayout found under set_wallpaper_click_rl, bound separately from the CheckBox below;
   * both are required.
   */
  @NonNull
  public final FrameLayout setWallpaperClickRl;

  @NonNull
  public final CheckBox setWallpaperSwitch;

  @NonNull
  public final TextView tvMelodyColorSetting;

  @NonNull
  public final TextView tvMelodyEffectSetting;

  @NonNull
  public final TextView tvMelodySceneSetting;

  /**
   * Found under tv_melody_scene_setting2, an ID separate from tv_melody_scene_setting, so the
   * layout must contain both views or bind throws.
   */
  @NonNull
  public final TextView tvMelodySceneSetting2;

  /**
   * Private; bind passes only views it has checked for null.
   */
  private MelodySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaTextView ivSetMelody, @NonNull FrameLayout setWallpaperClickRl,
      @NonNull CheckBox setWallpaperSwitch, @NonNull TextView tvMelodyColorSetting,
      @NonNull TextView tvMelodyEffectSetting, @NonNull TextView tvMelodySceneSetting,
      @NonNull TextView tvMelodySceneSetting2) {
    this.rootView = rootView;
    this.ivSetMelody = ivSetMelody;
    this.setWallpaperClickRl = setWallpaperClickRl;
    this.setWallpaperSwitch = setWallpaperSwitch;
    this.tvMelodyColorSetting = tvMelodyColorSetting;
    this.tvMelodyEffectSetting = tvMelodyEffectSetting;
    this.tvMelodySceneSetting = tvMelodySceneSetting;
    this.tvMelodySceneSetting2 = tvMelodySceneSetting2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelodySettingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Seven sequential lookups, and the first null exits here with id naming it. For example, if
    // only tv_melody_effect_setting is missing, four lookups succeed and the fifth stops the bind.
    missingId: {
      id = R.id.iv_set_melody;
      AlphaTextView ivSetMelody = rootView.findViewById(id);
      if (ivSetMelody == null) {
        break missingId;
      }

      id = R.id.set_wallpaper_click_rl;
      FrameLayout setWallpaperClickRl = rootView.findViewById(id);
      if (setWallpaperClickRl == null) {
        break missingId;
      }

      id = R.id.set_wallpaper_switch;
      CheckBox setWallpaperSwitch = rootView.findViewById(id);
      if (setWallpaperSwitch == null) {
        break missingId;
      }

      id = R.id.tv_melody_color_setting;
      TextView tvMelodyColorSetting = rootView.findViewById(id);
      if (tvMelodyColorSetting == null) {
        break missingId;
      }

      id = R.id.tv_melody_effect_setting;
      TextView tvMelodyEffectSetting = rootView.findViewById(id);
      if (tvMelodyEffectSetting == null) {
        break missingId;
      }

      id = R.id.tv_melody_scene_setting;
      TextView tvMelodySceneSetting = rootView.findViewById(id);
      if (tvMelodySceneSetting == null) {
        break missingId;
      }

      id = R.id.tv_melody_scene_setting2;
      TextView tvMelodySceneSetting2 = rootView.findViewById(id);
      if (tvMelodySceneSetting2 == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a different root type throws ClassCastException after all
      // seven lookups have passed.
      return new MelodySettingBinding((LinearLayout) rootView, ivSetMelody, setWallpaperClickRl,
          setWallpaperSwitch, tvMelodyColorSetting, tvMelodyEffectSetting, tvMelodySceneSetting,
          tvMelodySceneSetting2);
    }
    // An unknown ID makes getResourceName throw Resources.NotFoundException instead of the
    // missing-view exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
