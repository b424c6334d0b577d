/*
 * Binds the charge_custom_sound_fragment layout. It has three parallel groups (connect,
 * disconnect, full), each made of a TextView and two AlphaTextViews with btn and record suffixes.
 * inflate creates the view tree and hands it to bind, which looks up all nine children by id,
 * group by group. bind returns a binding only when none is missing; a missing id ends the search
 * with a NullPointerException naming it.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ChargeCustomSoundFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First view of the connect group; the disconnect and full groups below repeat the same
   * three-view pattern.
   */
  @NonNull
  public final TextView soundPowerConnect;

  @NonNull
  public final AlphaTextView soundPowerConnectBtn;

  @NonNull
  public final AlphaTextView soundPowerConnectRecord;

  @NonNull
  public final TextView soundPowerDisconnect;

  @NonNull
  public final AlphaTextView soundPowerDisconnectBtn;

  @NonNull
  public final AlphaTextView soundPowerDisconnectRecord;

  @NonNull
  public final TextView soundPowerFull;

  @NonNull
  public final AlphaTextView soundPowerFullBtn;

  @NonNull
  public final AlphaTextView soundPowerFullRecord;

  /**
   * Private, with parameters in the same order as the lookups in bind; callers get instances
   * through inflate or bind.
   */
  private ChargeCustomSoundFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView soundPowerConnect, @NonNull AlphaTextView soundPowerConnectBtn,
      @NonNull AlphaTextView soundPowerConnectRecord, @NonNull TextView soundPowerDisconnect,
      @NonNull AlphaTextView soundPowerDisconnectBtn,
      @NonNull AlphaTextView soundPowerDisconnectRecord, @NonNull TextView soundPowerFull,
      @NonNull AlphaTextView soundPowerFullBtn, @NonNull AlphaTextView soundPowerFullRecord) {
    this.rootView = rootView;
    this.soundPowerConnect = soundPowerConnect;
    this.soundPowerConnectBtn = soundPowerConnectBtn;
    this.soundPowerConnectRecord = soundPowerConnectRecord;
    this.soundPowerDisconnect = soundPowerDisconnect;
    this.soundPowerDisconnectBtn = soundPowerDisconnectBtn;
    this.soundPowerDisconnectRecord = soundPowerDisconnectRecord;
    this.soundPowerFull = soundPowerFull;
    this.soundPowerFullBtn = soundPowerFullBtn;
    this.soundPowerFullRecord = soundPowerFullRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeCustomSoundFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeCustomSoundFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent before bind runs, so if bind then throws, the incomplete
    // view stays attached to the parent.
    View root = inflater.inflate(R.layout.charge_custom_sound_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeCustomSoundFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the group order connect, disconnect, full, so a missing view in an earlier
      // group is reported even if later groups are also incomplete.
      id = R.id.sound_power_connect;
      TextView soundPowerConnect = rootView.findViewById(id);
      if (soundPowerConnect == null) {
        break missingId;
      }

      id = R.id.sound_power_connect_btn;
      AlphaTextView soundPowerConnectBtn = rootView.findViewById(id);
      if (soundPowerConnectBtn == null) {
        break missingId;
      }

      id = R.id.sound_power_connect_record;
      AlphaTextView soundPowerConnectRecord = rootView.findViewById(id);
      if (soundPowerConnectRecord == null) {
        break missingId;
      }

      id = R.id.sound_power_disconnect;
      TextView soundPowerDisconnect = rootView.findViewById(id);
      if (soundPowerDisconnect == null) {
        break missingId;
      }

      id = R.id.sound_power_disconnect_btn;
      AlphaTextView soundPowerDisconnectBtn = rootView.findViewById(id);
      if (soundPowerDisconnectBtn == null) {
        break missingId;
      }

      id = R.id.sound_power_disconnect_record;
      AlphaTextView soundPowerDisconnectRecord = rootView.findViewById(id);
      if (soundPowerDisconnectRecord == null) {
        break missingId;
      }

      id = R.id.sound_power_full;
      TextView soundPowerFull = rootView.findViewById(id);
      if (soundPowerFull == null) {
        break missingId;
      }

      id = R.id.sound_power_full_btn;
      AlphaTextView soundPowerFullBtn = rootView.findViewById(id);
      if (soundPowerFullBtn == null) {
        break missingId;
      }

      id = R.id.sound_power_full_record;
      AlphaTextView soundPowerFullRecord = rootView.findViewById(id);
      if (soundPowerFullRecord == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new ChargeCustomSoundFragmentBinding((LinearLayout) rootView, soundPowerConnect,
          soundPowerConnectBtn, soundPowerConnectRecord, soundPowerDisconnect,
          soundPowerDisconnectBtn, soundPowerDisconnectRecord, soundPowerFull, soundPowerFullBtn,
          soundPowerFullRecord);
    }
    // Example: with sound_power_full_btn absent, seven lookups succeed and id holds
    // R.id.sound_power_full_btn, so the message names that id; sound_power_full_record is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
