/*
 * Binds the activity_theme_detail layout, exposing a title bar and a ViewPager2 under a
 * RelativeLayout root. The inflate overloads inflate the layout and pass the root to bind, which
 * resolves both ids and throws a NullPointerException naming the first one missing. Its lookups
 * use the same ids, title_bar and view_page, as ThemeDetailPreviewActivityBinding but inflate a
 * different layout.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cf.balalaper.common.ui.TitleBar;
import com.cmcm.cfwallpaper.R;

public final class ThemeDetailActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ThemeDetailActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull TitleBar titleBar, @NonNull ViewPager2 viewPager) {
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ThemeDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below attaches the root when requested and
    // throws NullPointerException if that parent is null.
    View root = inflater.inflate(R.layout.activity_theme_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeDetailActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // title_bar is checked before view_page, so a layout missing both reports title_bar.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_page;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout; otherwise this cast throws
      // ClassCastException.
      return new ThemeDetailActivityBinding((RelativeLayout) rootView, titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
