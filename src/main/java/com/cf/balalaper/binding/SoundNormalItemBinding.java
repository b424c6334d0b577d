/*
 * Binds one sound_normal_item row, a FrameLayout root with two AlphaTextView fields, a
 * LinearLayout, an ImageView and a TextView. Both inflate methods end in bind, which looks up the
 * five ids in declaration order and returns the binding only when all are present. The first
 * missing one aborts with a NullPointerException naming its resource.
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

public final class SoundNormalItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnDelete;

  @NonNull
  public final AlphaTextView btnSettings;

  /**
   * Bound separately from the two AlphaTextView fields. bind checks each id on its own and never
   * tests which of these views contains which.
   */
  @NonNull
  public final LinearLayout btnsRoot;

  @NonNull
  public final ImageView soundConnectState;

  @NonNull
  public final TextView soundName;

  private SoundNormalItemBinding(@NonNull FrameLayout rootView, @NonNull AlphaTextView btnDelete,
      @NonNull AlphaTextView btnSettings, @NonNull LinearLayout btnsRoot,
      @NonNull ImageView soundConnectState, @NonNull TextView soundName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSettings = btnSettings;
    this.btnsRoot = btnsRoot;
    this.soundConnectState = soundConnectState;
    this.soundName = soundName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundNormalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams from that parent.
    // When attachToParent is true the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.sound_normal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundNormalItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all five null checks one exit. Since id is set just before each
    // lookup, the message names the view that was absent; for example, btn_settings if only that
    // id were missing.
    missingId: {
      id = R.id.btn_delete;
      AlphaTextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      AlphaTextView btnSettings = rootView.findViewById(id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btns_root;
      LinearLayout btnsRoot = rootView.findViewById(id);
      if (btnsRoot == null) {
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

      return new SoundNormalItemBinding((FrameLayout) rootView, btnDelete, btnSettings, btnsRoot,
          soundConnectState, soundName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
