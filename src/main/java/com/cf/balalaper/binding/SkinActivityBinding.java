/*
 * Binds the activity_skin layout, exposing its seven child views (back, course and settings
 * buttons, a title bar with two texts, and a wallpaper list container) as final typed fields. The
 * inflate overloads inflate the layout and pass the root to bind, which looks the children up in
 * order and raises a NullPointerException naming the first absent id. A binding is immutable; the
 * root view it wraps is the one passed to bind.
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
import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class SkinActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final AlphaImageView backButton;

  @NonNull
  public final AlphaLinearLayout courseButton;

  @NonNull
  public final AlphaLinearLayout skinSettingsButton;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final FrameLayout wallpaperListContainer;

  /**
   * Called only from bind, after every lookup has succeeded, so no argument reaches it as null.
   */
  private SkinActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull AlphaImageView backButton, @NonNull AlphaLinearLayout courseButton,
      @NonNull AlphaLinearLayout skinSettingsButton, @NonNull RelativeLayout titleBar,
      @NonNull TextView titleText, @NonNull TextView settingsText,
      @NonNull FrameLayout wallpaperListContainer) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.courseButton = courseButton;
    this.skinSettingsButton = skinSettingsButton;
    this.titleBar = titleBar;
    this.titleText = titleText;
    this.settingsText = settingsText;
    this.wallpaperListContainer = wallpaperListContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SkinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for that container
    // without adding the view; the explicit addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.activity_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Lookups run in declaration order and the first null ends the block, so if several ids are
    // absent only the earliest, starting with btn_back, is reported.
    missingId: {
      id = R.id.btn_back;
      AlphaImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_course;
      AlphaLinearLayout courseButton = rootView.findViewById(id);
      if (courseButton == null) {
        break missingId;
      }

      id = R.id.btn_skin_settings;
      AlphaLinearLayout skinSettingsButton = rootView.findViewById(id);
      if (skinSettingsButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Here title_bar must be a RelativeLayout; a layout that puts another view type under this
      // id fails with ClassCastException at this assignment rather than with the missing-id
      // message.
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.txt_settings;
      TextView settingsText = rootView.findViewById(id);
      if (settingsText == null) {
        break missingId;
      }

      id = R.id.wp_list_container;
      FrameLayout wallpaperListContainer = rootView.findViewById(id);
      if (wallpaperListContainer == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a RelativeLayout, the type getRoot
      // returns.
      return new SkinActivityBinding((RelativeLayout) rootView, backButton, courseButton,
          skinSettingsButton, titleBar, titleText, settingsText, wallpaperListContainer);
    }
    // Only reached by a break, when id names the view that was not found; getResourceName renders
    // it as a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
