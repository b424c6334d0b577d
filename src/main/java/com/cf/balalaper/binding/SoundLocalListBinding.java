/*
 * Binds the sound_local_list_fragment layout: a FrameLayout root with an AlphaTextView, a
 * FrameLayout and a RecyclerView. Callers get it from either inflate method or from bind on an
 * existing root. bind resolves the three ids in order and throws a NullPointerException naming the
 * first missing one.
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

public final class SoundLocalListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AlphaTextView btnExtractSound;

  @NonNull
  public final FrameLayout listEmptyTip;

  @NonNull
  public final RecyclerView soundList;

  private SoundLocalListBinding(@NonNull FrameLayout rootView,
      @NonNull AlphaTextView btnExtractSound, @NonNull FrameLayout listEmptyTip,
      @NonNull RecyclerView soundList) {
    this.rootView = rootView;
    this.btnExtractSound = btnExtractSound;
    this.listEmptyTip = listEmptyTip;
    this.soundList = soundList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundLocalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, so the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundLocalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root. A
    // true attachToParent requires parent to be non-null.
    View root = inflater.inflate(R.layout.sound_local_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundLocalListBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so a break hands the failing id to the error path below.
    missingId: {
      id = R.id.btn_extract_sound;
      AlphaTextView btnExtractSound = rootView.findViewById(id);
      if (btnExtractSound == null) {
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

      return new SoundLocalListBinding((FrameLayout) rootView, btnExtractSound, listEmptyTip,
          soundList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
