/*
 * Binds the sound_record_list_fragment layout: a FrameLayout root with an AlphaTextView, a
 * FrameLayout and a RecyclerView. Both inflate methods delegate to bind, which resolves
 * btn_record_sound, list_empty_tip and sound_list in that order and throws a NullPointerException
 * naming the first id not found.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class SoundRecordListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnRecordSound;

  @NonNull
  public final FrameLayout listEmptyTip;

  @NonNull
  public final RecyclerView soundList;

  private SoundRecordListBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnRecordSound, @NonNull FrameLayout listEmptyTip,
      @NonNull RecyclerView soundList) {
    this.rootView = rootView;
    this.btnRecordSound = btnRecordSound;
    this.listEmptyTip = listEmptyTip;
    this.soundList = soundList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root is returned. A true attachToParent adds
    // it to parent afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.sound_record_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundRecordListBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the failing id for the error path
    // after the block.
    missingId: {
      id = R.id.btn_record_sound;
      AlphaTextView btnRecordSound = rootView.findViewById(id);
      if (btnRecordSound == null) {
        break missingId;
      }

      id = R.id.list_empty_tip;
      FrameLayout listEmptyTip = rootView.findViewById(id);
      if (listEmptyTip == null) {
        break missingId;
      }

      id = R.id.sound_list;
      RecyclerView soundList = rootView.findViewById(id);
      if (soundList == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the layout root to be a
      // FrameLayout.
      return new SoundRecordListBinding((FrameLayout) rootView, btnRecordSound, listEmptyTip,
          soundList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
