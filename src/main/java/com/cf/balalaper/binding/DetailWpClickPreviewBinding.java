package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cmcm.cfwallpaper.R;

/**
 * Binding for detail_wp_click_preview. The root must be a FitSystemWindowFrameLayout, and
 * layout_bottom is exposed through its own nested binding.
 */
public final class DetailWpClickPreviewBinding implements ViewBinding {
  @NonNull
  private final FitSystemWindowFrameLayout rootView;

  @NonNull
  public final WallpaperInfo2Binding layoutBottom;

  @NonNull
  public final SurfaceView surfaceView;

  private DetailWpClickPreviewBinding(@NonNull FitSystemWindowFrameLayout rootView,
      @NonNull WallpaperInfo2Binding layoutBottom, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public FitSystemWindowFrameLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static DetailWpClickPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailWpClickPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_wp_click_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailWpClickPreviewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // layout_bottom is found as a plain View and handed to WallpaperInfo2Binding.bind. Any
      // exception from that call propagates before surfaceView is looked up, so a failure there is
      // reported ahead of a missing surfaceView.
      id = R.id.layout_bottom;
      View layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }
      WallpaperInfo2Binding binding_layoutBottom = WallpaperInfo2Binding.bind(layoutBottom);

      // This id is camel case, unlike the other ids in these layouts.
      id = R.id.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FitSystemWindowFrameLayout.
      return new DetailWpClickPreviewBinding((FitSystemWindowFrameLayout) rootView,
          binding_layoutBottom, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
