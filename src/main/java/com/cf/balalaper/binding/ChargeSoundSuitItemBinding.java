/*
 * Binds the charge_sound_suit_item layout, a FrameLayout root holding eight required views, to
 * typed fields. The inflate methods inflate the layout and hand the root to bind. bind can also be
 * called directly on an existing tree. bind looks the views up in a fixed order and either returns
 * a fully populated holder or throws a NullPointerException naming the first id it could not find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ChargeSoundSuitItemBinding implements ViewBinding {
  /**
   * Layout root, typed as FrameLayout here and widened to View by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnSettings;

  @NonNull
  public final LinearLayout soundConnectLayout;

  /**
   * Bound from the sound_connect_state id; the Disconnect and Full selected images follow the same
   * _state naming in bind.
   */
  @NonNull
  public final ImageView soundConnectSelected;

  @NonNull
  public final LinearLayout soundDisconnectLayout;

  @NonNull
  public final ImageView soundDisconnectSelected;

  @NonNull
  public final LinearLayout soundFullLayout;

  @NonNull
  public final ImageView soundFullSelected;

  @NonNull
  public final TextView soundName;

  private ChargeSoundSuitItemBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnSettings, @NonNull LinearLayout soundConnectLayout,
      @NonNull ImageView soundConnectSelected, @NonNull LinearLayout soundDisconnectLayout,
      @NonNull ImageView soundDisconnectSelected, @NonNull LinearLayout soundFullLayout,
      @NonNull ImageView soundFullSelected, @NonNull TextView soundName) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.soundConnectLayout = soundConnectLayout;
    this.soundConnectSelected = soundConnectSelected;
    this.soundDisconnectLayout = soundDisconnectLayout;
    this.soundDisconnectSelected = soundDisconnectSelected;
    this.soundFullLayout = soundFullLayout;
    this.soundFullSelected = soundFullSelected;
    this.soundName = soundName;
  }

  @NonNull
  public FrameLayout getRootView() {
    // Returns the same object as getRoot, without needing a cast to FrameLayout.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ChargeSoundSuitItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSoundSuitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root itself, which bind needs,
    // while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.charge_sound_suit_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSoundSuitItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break from any null check skips the return and falls through to the throw, with id holding
    // the failed lookup. For example, a missing sound_full_state leaves id at
    // R.id.sound_full_state even though the six earlier views were found.
    missingId: {
      id = R.id.btn_settings;
      AlphaTextView btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.sound_connect_root;
      LinearLayout soundConnectLayout = rootView.findViewById(id);
      if (soundConnectLayout == null) {
        break missingId;
      }

      id = R.id.sound_connect_state;
      ImageView soundConnectSelected = rootView.findViewById(id);
      if (soundConnectSelected == null) {
        break missingId;
      }

      id = R.id.sound_disconnect_root;
      LinearLayout soundDisconnectLayout = rootView.findViewById(id);
      if (soundDisconnectLayout == null) {
        break missingId;
      }

      id = R.id.sound_disconnect_state;
      ImageView soundDisconnectSelected = rootView.findViewById(id);
      if (soundDisconnectSelected == null) {
        break missingId;
      }

      id = R.id.sound_full_root;
      LinearLayout soundFullLayout = rootView.findViewById(id);
      if (soundFullLayout == null) {
        break missingId;
      }

      id = R.id.sound_full_state;
      ImageView soundFullSelected = rootView.findViewById(id);
      if (soundFullSelected == null) {
        break missingId;
      }

      id = R.id.sound_name;
      TextView soundName = rootView.findViewById(id);
      if (soundName == null) {
        break missingId;
      }

      return new ChargeSoundSuitItemBinding((FrameLayout) rootView, btnSettings, soundConnectLayout,
          soundConnectSelected, soundDisconnectLayout, soundDisconnectSelected, soundFullLayout,
          soundFullSelected, soundName);
    }
    // getResourceName gives the readable resource name for the failed id, which is then put into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
