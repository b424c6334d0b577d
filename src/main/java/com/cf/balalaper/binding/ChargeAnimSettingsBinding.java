/*
 * Binds the charge-animation settings view: nine required children, typed as image, text, checkbox
 * and layout views, found under a LinearLayout root. bind looks up each ID in a fixed order, stops
 * at the first one missing and throws naming it. Otherwise it passes all nine views and the cast
 * root to the private constructor, which stores them in final fields. Callers inflate the view
 * themselves and then read the fields; getRoot returns the same root that was passed in.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ChargeAnimSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chargeAnimThumb;

  /**
   * Each CheckBox has a RelativeLayout bound from the matching _root ID; both are required, so
   * removing either container from the layout makes bind throw.
   */
  @NonNull
  public final CheckBox chargeAnimWpSwitch;

  @NonNull
  public final RelativeLayout chargeAnimWpSwitchRoot;

  @NonNull
  public final TextView chargeProgressAnimSet;

  /**
   * Found by charge_sound_latest_name, which is a different ID from charge_sound_set just below,
   * so both views must exist separately.
   */
  @NonNull
  public final TextView chargeSoundLatestName;

  @NonNull
  public final TextView chargeSoundSet;

  @NonNull
  public final CheckBox muteCloseTipSoundSwitch;

  @NonNull
  public final RelativeLayout muteCloseTipSoundSwitchRoot;

  /**
   * Typed as the app's AlphaTextView; a plain TextView at set_as_charge_anim makes bind fail with
   * ClassCastException at assignment.
   */
  @NonNull
  public final AlphaTextView setAsChargeAnim;

  /**
   * Private, reached only from bind after all nine lookups returned non-null views.
   */
  private ChargeAnimSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chargeAnimThumb, @NonNull CheckBox chargeAnimWpSwitch,
      @NonNull RelativeLayout chargeAnimWpSwitchRoot, @NonNull TextView chargeProgressAnimSet,
      @NonNull TextView chargeSoundLatestName, @NonNull TextView chargeSoundSet,
      @NonNull CheckBox muteCloseTipSoundSwitch, @NonNull RelativeLayout muteCloseTipSoundSwitchRoot,
      @NonNull AlphaTextView setAsChargeAnim) {
    this.rootView = rootView;
    this.chargeAnimThumb = chargeAnimThumb;
    this.chargeAnimWpSwitch = chargeAnimWpSwitch;
    this.chargeAnimWpSwitchRoot = chargeAnimWpSwitchRoot;
    this.chargeProgressAnimSet = chargeProgressAnimSet;
    this.chargeSoundLatestName = chargeSoundLatestName;
    this.chargeSoundSet = chargeSoundSet;
    this.muteCloseTipSoundSwitch = muteCloseTipSoundSwitch;
    this.muteCloseTipSoundSwitchRoot = muteCloseTipSoundSwitchRoot;
    this.setAsChargeAnim = setAsChargeAnim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeAnimSettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, and the first null breaks here with id left at that ID. For
    // example, if mute_close_tip_sound_switch_root is absent, eight lookups succeed and the
    // exception names that ninth ID. A view whose ID appears more than once resolves to the first
    // match findViewById returns.
    missingId: {
      id = R.id.charge_anim_thumb;
      ImageView chargeAnimThumb = rootView.findViewById(id);
      if (chargeAnimThumb == null) {
        break missingId;
      }

      id = R.id.charge_anim_wp_switch;
      CheckBox chargeAnimWpSwitch = rootView.findViewById(id);
      if (chargeAnimWpSwitch == null) {
        break missingId;
      }

      id = R.id.charge_anim_wp_switch_root;
      RelativeLayout chargeAnimWpSwitchRoot = rootView.findViewById(id);
      if (chargeAnimWpSwitchRoot == null) {
        break missingId;
      }

      id = R.id.charge_progress_anim_set;
      TextView chargeProgressAnimSet = rootView.findViewById(id);
      if (chargeProgressAnimSet == null) {
        break missingId;
      }

      id = R.id.charge_sound_latest_name;
      TextView chargeSoundLatestName = rootView.findViewById(id);
      if (chargeSoundLatestName == null) {
        break missingId;
      }

      id = R.id.charge_sound_set;
      TextView chargeSoundSet = rootView.findViewById(id);
      if (chargeSoundSet == null) {
        break missingId;
      }

      id = R.id.mute_close_tip_sound_switch;
      CheckBox muteCloseTipSoundSwitch = rootView.findViewById(id);
      if (muteCloseTipSoundSwitch == null) {
        break missingId;
      }

      id = R.id.mute_close_tip_sound_switch_root;
      RelativeLayout muteCloseTipSoundSwitchRoot = rootView.findViewById(id);
      if (muteCloseTipSoundSwitchRoot == null) {
        break missingId;
      }

      id = R.id.set_as_charge_anim;
      AlphaTextView setAsChargeAnim = rootView.findViewById(id);
      if (setAsChargeAnim == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view tree with another root type throws
      // ClassCastException even when every child is present.
      return new ChargeAnimSettingsBinding((LinearLayout) rootView, chargeAnimThumb,
          chargeAnimWpSwitch, chargeAnimWpSwitchRoot, chargeProgressAnimSet, chargeSoundLatestName,
          chargeSoundSet, muteCloseTipSoundSwitch, muteCloseTipSoundSwitchRoot, setAsChargeAnim);
    }
    // The resource name of the failing ID goes into the message; an ID unknown to these resources
    // throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
