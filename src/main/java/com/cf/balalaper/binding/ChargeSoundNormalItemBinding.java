/*
 * Binds the charge_sound_normal_item layout: a FrameLayout root with a settings AlphaTextView, a
 * connect-state ImageView and a name TextView. inflate creates the tree and passes it to bind.
 * bind checks the three ids in the order btn_settings, sound_connect_state, sound_name and throws
 * a NullPointerException naming the first one missing.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ChargeSoundNormalItemBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout root must be that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnSettings;

  @NonNull
  public final ImageView soundConnectState;

  @NonNull
  public final TextView soundName;

  private ChargeSoundNormalItemBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnSettings, @NonNull ImageView soundConnectState,
      @NonNull TextView soundName) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.soundConnectState = soundConnectState;
    this.soundName = soundName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeSoundNormalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSoundNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to the parent before bind checks the children,
    // so a bind failure leaves it attached.
    View root = inflater.inflate(R.layout.charge_sound_normal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSoundNormalItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_settings;
      AlphaTextView btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.sound_connect_state;
      ImageView soundConnectState = rootView.findViewById(id);
      if (soundConnectState == null) {
        break missingId;
      }

      id = R.id.sound_name;
      TextView soundName = rootView.findViewById(id);
      if (soundName == null) {
        break missingId;
      }

      return new ChargeSoundNormalItemBinding((FrameLayout) rootView, btnSettings,
          soundConnectState, soundName);
    }
    // Example: with sound_name missing, the first two lookups succeed and the message names
    // sound_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
