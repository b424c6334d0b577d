/*
 * Binds a small LinearLayout whose children are an app icon image and a label text. inflate passes
 * the new tree to bind, which requires both children and throws naming the first one missing.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ThemeIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appLabel;

  private ThemeIconBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appLabel) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appLabel = appLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent is needed only when attachToParent is true, since addView is called on it without a
    // null check.
    View root = inflater.inflate(R.layout.cf_wallpaper_theme_icon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeIconBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.app_icon;
      // Checked before app_label, so when both are missing the message names app_icon.
      ImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_label;
      TextView appLabel = rootView.findViewById(id);
      if (appLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new ThemeIconBinding((LinearLayout) rootView, appIcon, appLabel);
    }
    // Turns the integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
