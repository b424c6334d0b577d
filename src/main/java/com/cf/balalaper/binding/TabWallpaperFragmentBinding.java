/*
 * Binds the tab_wallpaper_fragment layout, a RelativeLayout root with an ImageView tip, a
 * WpSearchBarView and a ViewPager2, to final fields. inflate builds the tree and hands its root to
 * bind. bind finds the three children by id and constructs the binding, or throws a
 * NullPointerException naming the first id it could not find. getRoot and getRootView return the
 * same RelativeLayout; getRoot only declares the wider View type.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cf.balalaper.modules.common.searchbar.WpSearchBarView;
import com.cmcm.cfwallpaper.R;

public final class TabWallpaperFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aiHomeTip;

  @NonNull
  public final WpSearchBarView wpCatTopBar;

  @NonNull
  public final ViewPager2 wpCatViewpager;

  private TabWallpaperFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView aiHomeTip, @NonNull WpSearchBarView wpCatTopBar,
      @NonNull ViewPager2 wpCatViewpager) {
    this.rootView = rootView;
    this.aiHomeTip = aiHomeTip;
    this.wpCatTopBar = wpCatTopBar;
    this.wpCatViewpager = wpCatViewpager;
  }

  @NonNull
  public static TabWallpaperFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabWallpaperFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the root itself while still deriving its layout params
    // from parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.tab_wallpaper_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabWallpaperFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently searched for, so the failure message after the labeled block names
    // the first missing view in the order ai_home_tip, wp_cat_top_bar, wp_cat_viewpager.
    int id;
    missingId: {
      id = R.id.ai_home_tip;
      ImageView aiHomeTip = rootView.findViewById(id);
      if (aiHomeTip == null) {
        break missingId;
      }

      id = R.id.wp_cat_top_bar;
      WpSearchBarView wpCatTopBar = rootView.findViewById(id);
      if (wpCatTopBar == null) {
        break missingId;
      }

      id = R.id.wp_cat_viewpager;
      ViewPager2 wpCatViewpager = rootView.findViewById(id);
      if (wpCatViewpager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new TabWallpaperFragmentBinding((RelativeLayout) rootView, aiHomeTip, wpCatTopBar,
          wpCatViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }
}
