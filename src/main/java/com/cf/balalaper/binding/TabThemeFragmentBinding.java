/*
 * Binds the views of the tab_theme_fragment layout to typed fields: a LinearLayout root holding a
 * FrameLayout cover, a MagicIndicator, a SearchBarView and a ViewPager2. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up every child by id and builds an
 * instance only when all of them are found. Otherwise it throws a NullPointerException naming the
 * first missing id. All fields are final and set once, so an instance always refers to the views
 * of a single inflated tree.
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

import com.cf.balalaper.modules.common.searchbar.SearchBarView;
import com.cmcm.cfwallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class TabThemeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout lvCover;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final SearchBarView searchBar;

  @NonNull
  public final ViewPager2 themeTabViewpager;

  private TabThemeFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout lvCover, @NonNull MagicIndicator magicIndicator,
      @NonNull SearchBarView searchBar, @NonNull ViewPager2 themeTabViewpager) {
    this.rootView = rootView;
    this.lvCover = lvCover;
    this.magicIndicator = magicIndicator;
    this.searchBar = searchBar;
    this.themeTabViewpager = themeTabViewpager;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static TabThemeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // from it, while the call returns the layout root. Asked to attach, LayoutInflater would
    // return the parent instead. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.tab_theme_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabThemeFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up at that moment. When a lookup returns null and
    // control breaks out of the block, the exception below names exactly that id. Lookups run in a
    // fixed order, so only the first missing view is reported.
    int id;
    missingId: {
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

      id = R.id.search_bar;
      SearchBarView searchBar = rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.theme_tab_viewpager;
      ViewPager2 themeTabViewpager = rootView.findViewById(id);
      if (themeTabViewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout, for
      // example a view from another layout.
      return new TabThemeFragmentBinding((LinearLayout) rootView, lvCover, magicIndicator,
          searchBar, themeTabViewpager);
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
