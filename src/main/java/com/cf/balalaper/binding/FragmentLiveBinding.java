/*
 * Wraps the fragment_live layout: a FrameLayout root with a ViewPager2, a cover frame, a
 * MagicIndicator and an AlphaImageView. Callers either use inflate, which builds the tree and
 * binds it, or call bind directly on an existing tree. Either way, every field is non-null once a
 * binding is returned, because a missing child raises an exception instead.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentLiveBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  public final ViewPager2 tabViewPager;

  public final FrameLayout lvCover;

  public final MagicIndicator magicIndicator;

  public final AlphaImageView tabMore;

  private FragmentLiveBinding(FrameLayout rootLayout, ViewPager2 tabViewPager,
      FrameLayout lvCover, MagicIndicator magicIndicator,
      AlphaImageView tabMore) {
    this.rootLayout = rootLayout;
    this.tabViewPager = tabViewPager;
    this.lvCover = lvCover;
    this.magicIndicator = magicIndicator;
    this.tabMore = tabMore;
  }

  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return getRootLayout();
  }

  public static FragmentLiveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLiveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below and stop at the first miss. When several ids are absent, only
   * the earliest one appears in the message, for example home_tab_viewpager before lv_cover.
   */
  public static FragmentLiveBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.home_tab_viewpager;
      ViewPager2 tabViewPager = (ViewPager2) rootView.findViewById(id);
      if (tabViewPager == null) {
        break missingId;
      }

      id = R.id.lv_cover;
      FrameLayout lvCover = (FrameLayout) rootView.findViewById(id);
      if (lvCover == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.tab_more;
      AlphaImageView tabMore = (AlphaImageView) rootView.findViewById(id);
      if (tabMore == null) {
        break missingId;
      }

      return new FragmentLiveBinding((FrameLayout) rootView, tabViewPager, lvCover,
          magicIndicator, tabMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
