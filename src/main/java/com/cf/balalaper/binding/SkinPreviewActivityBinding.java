/*
 * Binds the activity_skin_preview layout, whose root is a FitSystemWindowFrameLayout holding a
 * preview container and a title bar. inflate builds the tree and passes it to bind, which finds
 * both children by id and throws a NullPointerException naming the first missing id. getRoot
 * returns the same root object that bind cast.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cf.balalaper.common.ui.TitleBar;
import com.cmcm.cfwallpaper.R;

public final class SkinPreviewActivityBinding implements ViewBinding {
  @NonNull
  private final FitSystemWindowFrameLayout rootLayout;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final TitleBar titleBar;

  private SkinPreviewActivityBinding(@NonNull FitSystemWindowFrameLayout rootLayout,
      @NonNull FrameLayout previewContainer, @NonNull TitleBar titleBar) {
    this.rootLayout = rootLayout;
    this.previewContainer = previewContainer;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FitSystemWindowFrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SkinPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching is left to the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_skin_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinPreviewActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The container is checked first, so if both ids are absent the message names
    // skin_preview_container.
    missingId: {
      id = R.id.skin_preview_container;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      // The title bar is looked up under video_title_bar, not title_bar, and must be a TitleBar or
      // the assignment throws ClassCastException.
      id = R.id.video_title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a FitSystemWindowFrameLayout or this cast throws ClassCastException.
      return new SkinPreviewActivityBinding((FitSystemWindowFrameLayout) rootView,
          previewContainer, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
