/*
 * Wraps the single visualizer layout, whose root view is the SingleVisualizeView, so bind searches
 * for no children. inflate creates the layout and gives its root to bind. bind casts it once and
 * keeps the same object as root and as visualizeView.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.music.deskview.SingleVisualizeView;
import com.cmcm.cfwallpaper.R;

public final class MusicSingleVisualizeBinding implements ViewBinding {
  @NonNull
  private final SingleVisualizeView rootView;

  @NonNull
  public final SingleVisualizeView visualizeView;

  private MusicSingleVisualizeBinding(@NonNull SingleVisualizeView rootView,
      @NonNull SingleVisualizeView visualizeView) {
    this.rootView = rootView;
    this.visualizeView = visualizeView;
  }

  @Override
  @NonNull
  public SingleVisualizeView getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSingleVisualizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicSingleVisualizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_music_single_visualize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSingleVisualizeBinding bind(@NonNull View rootView) {
    // A null root would pass both casts unchanged, so it is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as rootView; any root that is not a SingleVisualizeView throws
    // ClassCastException at this cast.
    SingleVisualizeView visualizeView = (SingleVisualizeView) rootView;

    return new MusicSingleVisualizeBinding((SingleVisualizeView) rootView, visualizeView);
  }
}
