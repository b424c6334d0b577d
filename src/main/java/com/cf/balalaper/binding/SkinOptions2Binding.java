/*
 * Binds an options panel whose LinearLayout root holds three FrameLayouts, three CheckBoxes, a
 * SeekBar and an AlphaTextView, all found by ID in bind. The eight lookups run in a fixed order.
 * The first missing view aborts with a NullPointerException that names its resource, so any
 * returned binding is complete. Callers read widget state and attach behaviour through the public
 * fields, and the binding keeps no other state.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class SkinOptions2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout skinQqRl;

  @NonNull
  public final CheckBox skinQqSwitch;

  /**
   * Only the view reference is held here. The bar's range and progress are whatever the layout and
   * callers set on it.
   */
  @NonNull
  public final SeekBar skinSeekBarAlpha;

  @NonNull
  public final AlphaTextView skinSetAsSkin;

  @NonNull
  public final FrameLayout skinSoundRl;

  @NonNull
  public final CheckBox skinSoundSwitch;

  @NonNull
  public final FrameLayout skinWxRl;

  @NonNull
  public final CheckBox skinWxSwitch;

  private SkinOptions2Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout skinQqRl,
      @NonNull CheckBox skinQqSwitch, @NonNull SeekBar skinSeekBarAlpha,
      @NonNull AlphaTextView skinSetAsSkin, @NonNull FrameLayout skinSoundRl,
      @NonNull CheckBox skinSoundSwitch, @NonNull FrameLayout skinWxRl,
      @NonNull CheckBox skinWxSwitch) {
    this.rootView = rootView;
    this.skinQqRl = skinQqRl;
    this.skinQqSwitch = skinQqSwitch;
    this.skinSeekBarAlpha = skinSeekBarAlpha;
    this.skinSetAsSkin = skinSetAsSkin;
    this.skinSoundRl = skinSoundRl;
    this.skinSoundSwitch = skinSoundSwitch;
    this.skinWxRl = skinWxRl;
    this.skinWxSwitch = skinWxSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinOptions2Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. The break therefore exits with id set to the first ID
    // that findViewById could not resolve, and only that one is reported.
    missingId: {
      id = R.id.skin_qq_rl;
      FrameLayout skinQqRl = (FrameLayout) rootView.findViewById(id);
      if (skinQqRl == null) {
        break missingId;
      }

      id = R.id.skin_qq_switch;
      CheckBox skinQqSwitch = (CheckBox) rootView.findViewById(id);
      if (skinQqSwitch == null) {
        break missingId;
      }

      id = R.id.skin_seek_bar_alpha;
      SeekBar skinSeekBarAlpha = (SeekBar) rootView.findViewById(id);
      if (skinSeekBarAlpha == null) {
        break missingId;
      }

      id = R.id.skin_set_as_skin;
      // AlphaTextView is the app's own class, so the layout must declare it, or a subclass, for
      // this cast to pass.
      AlphaTextView skinSetAsSkin = (AlphaTextView) rootView.findViewById(id);
      if (skinSetAsSkin == null) {
        break missingId;
      }

      id = R.id.skin_sound_rl;
      FrameLayout skinSoundRl = (FrameLayout) rootView.findViewById(id);
      if (skinSoundRl == null) {
        break missingId;
      }

      id = R.id.skin_sound_switch;
      CheckBox skinSoundSwitch = (CheckBox) rootView.findViewById(id);
      if (skinSoundSwitch == null) {
        break missingId;
      }

      id = R.id.skin_wx_rl;
      FrameLayout skinWxRl = (FrameLayout) rootView.findViewById(id);
      if (skinWxRl == null) {
        break missingId;
      }

      id = R.id.skin_wx_switch;
      CheckBox skinWxSwitch = (CheckBox) rootView.findViewById(id);
      if (skinWxSwitch == null) {
        break missingId;
      }

      // This line runs only after all eight lookups succeed. The root is cast to LinearLayout
      // rather than looked up.
      return new SkinOptions2Binding((LinearLayout) rootView, skinQqRl, skinQqSwitch,
          skinSeekBarAlpha, skinSetAsSkin, skinSoundRl, skinSoundSwitch, skinWxRl, skinWxSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
