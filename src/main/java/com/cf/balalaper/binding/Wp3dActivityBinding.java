/*
 * Binds the activity_wp3d layout, exposing a back button, a title bar with its title text and a
 * wallpaper list container under a RelativeLayout root. inflate builds the tree and calls bind,
 * which looks up the four ids in order and throws a NullPointerException naming the first missing
 * one. It uses the same four ids and types as the matching fields of SkinActivityBinding, without
 * the course and settings views.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class Wp3dActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final AlphaImageView backButton;

  /**
   * A RelativeLayout here, not the TitleBar type used under the same id in
   * AiDrawWelcomeGuideBinding.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout wallpaperListContainer;

  private Wp3dActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull AlphaImageView backButton, @NonNull RelativeLayout titleBar,
      @NonNull TextView titleText, @NonNull FrameLayout wallpaperListContainer) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.titleBar = titleBar;
    this.titleText = titleText;
    this.wallpaperListContainer = wallpaperListContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static Wp3dActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Wp3dActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, which runs only when attachToParent is true and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_wp3d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Wp3dActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // A break leaves id holding the lookup that failed, so only the earliest missing of btn_back,
    // title_bar, tv_title and wp_list_container is reported.
    missingId: {
      id = R.id.btn_back;
      AlphaImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // A view of another type under title_bar fails here with ClassCastException rather than the
      // missing-id message.
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wp_list_container;
      FrameLayout wallpaperListContainer = rootView.findViewById(id);
      if (wallpaperListContainer == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root is a RelativeLayout, the type getRoot
      // returns.
      return new Wp3dActivityBinding((RelativeLayout) rootView, backButton, titleBar, titleText,
          wallpaperListContainer);
    }
    // getResourceName expands the failing numeric id into its resource name so the exception says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
