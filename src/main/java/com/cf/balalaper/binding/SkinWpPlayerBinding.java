/*
 * Binds the skin_wp_player_view layout, whose FrameLayout root holds a PlayTextureView and an
 * ImageView. Inflation flows through bind, which looks up texture_view, then wallpaper_image, and
 * builds the binding only when both exist. Otherwise a NullPointerException names the first absent
 * id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class SkinWpPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayTextureView textureView;

  @NonNull
  public final ImageView wallpaperImage;

  private SkinWpPlayerBinding(@NonNull FrameLayout rootView, @NonNull PlayTextureView textureView,
      @NonNull ImageView wallpaperImage) {
    this.rootView = rootView;
    this.textureView = textureView;
    this.wallpaperImage = wallpaperImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinWpPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinWpPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the root itself. When attachToParent is true
    // the root is added to parent afterwards, which therefore must not be null.
    View root = inflater.inflate(R.layout.skin_wp_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinWpPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.texture_view;
      // findViewById infers PlayTextureView from this assignment, so a view with this id of
      // another type throws ClassCastException instead of reaching the missing-id path.
      PlayTextureView textureView = rootView.findViewById(id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.wallpaper_image;
      ImageView wallpaperImage = rootView.findViewById(id);
      if (wallpaperImage == null) {
        break missingId;
      }

      return new SkinWpPlayerBinding((FrameLayout) rootView, textureView, wallpaperImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
