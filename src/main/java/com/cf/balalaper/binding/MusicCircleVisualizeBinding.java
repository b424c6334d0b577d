/*
 * Wraps the circle visualizer layout, whose root is itself the CircleVisualizeView, so no child
 * lookup is done. inflate builds the layout and passes its root to bind. bind casts the root and
 * stores the same view as both root and visualizeView.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.music.deskview.CircleVisualizeView;
import com.cmcm.cfwallpaper.R;

public final class MusicCircleVisualizeBinding implements ViewBinding {
  @NonNull
  private final CircleVisualizeView rootView;

  @NonNull
  public final CircleVisualizeView visualizeView;

  private MusicCircleVisualizeBinding(@NonNull CircleVisualizeView rootView,
      @NonNull CircleVisualizeView visualizeView) {
    this.rootView = rootView;
    this.visualizeView = visualizeView;
  }

  @Override
  @NonNull
  public CircleVisualizeView getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicCircleVisualizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicCircleVisualizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_music_circle_visualize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicCircleVisualizeBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a null root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the visualizer, so this field aliases rootView; a root of any other
    // type fails here with ClassCastException.
    CircleVisualizeView visualizeView = (CircleVisualizeView) rootView;

    return new MusicCircleVisualizeBinding((CircleVisualizeView) rootView, visualizeView);
  }
}
