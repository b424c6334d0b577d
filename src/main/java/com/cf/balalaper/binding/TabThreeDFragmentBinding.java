/*
 * Binds the views of the tab_3d_fragment layout to final fields. The layout is a LinearLayout root
 * with a ViewPager2, a FrameLayout cover, a MagicIndicator, an AlphaImageView named tabMore and a
 * SearchBarView named topBar. Both inflate paths end in bind, which resolves the five children in
 * declaration order. bind returns an instance only when every lookup succeeds. If any view is
 * absent it throws a NullPointerException carrying the resource name of that id, so a layout edit
 * that drops or renames one of these ids fails here rather than later at a use site.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.modules.common.searchbar.SearchBarView;
import com.cmcm.cfwallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class TabThreeDFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 homeTabViewpager;

  @NonNull
  public final FrameLayout lvCover;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final AlphaImageView tabMore;

  @NonNull
  public final SearchBarView topBar;

  private TabThreeDFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 homeTabViewpager, @NonNull FrameLayout lvCover,
      @NonNull MagicIndicator magicIndicator, @NonNull AlphaImageView tabMore,
      @NonNull SearchBarView topBar) {
    this.rootView = rootView;
    this.homeTabViewpager = homeTabViewpager;
    this.lvCover = lvCover;
    this.magicIndicator = magicIndicator;
    this.tabMore = tabMore;
    this.topBar = topBar;
  }

  /**
   * Convenience overload: the returned root is detached and has no parent layout params until a
   * caller adds it to a container.
   */
  @NonNull
  public static TabThreeDFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabThreeDFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that match the
    // parent's type, and still returns the root rather than the parent. attachToParent true with a
    // null parent fails in addView with NullPointerException.
    View root = inflater.inflate(R.layout.tab_3d_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabThreeDFragmentBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here before calling findViewById. After a break out of the labeled
    // block, this variable is the id of the view that was not found; for example, if tab_more is
    // missing, the message names tab_more, and top_bar is never looked up.
    int id;
    missingId: {
      id = R.id.home_tab_viewpager;
      ViewPager2 homeTabViewpager = rootView.findViewById(id);
      if (homeTabViewpager == null) {
        break missingId;
      }

      id = R.id.lv_cover;
      FrameLayout lvCover = rootView.findViewById(id);
      if (lvCover == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.tab_more;
      AlphaImageView tabMore = rootView.findViewById(id);
      if (tabMore == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SearchBarView topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException. Views are passed
      // in the same order as the constructor's parameters.
      return new TabThreeDFragmentBinding((LinearLayout) rootView, homeTabViewpager, lvCover,
          magicIndicator, tabMore, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return getRootView();
  }
}
