/*
 * Binds the fragment_static layout, whose FrameLayout root holds the same four children, with the
 * same ids and types, as the fragment_live binding; only the inflated layout resource differs.
 * inflate always passes the new root through bind. A layout that drops or renames one of these ids
 * therefore fails at inflation time with an exception naming that id.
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

public final class FragmentStaticBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  public final ViewPager2 tabViewPager;

  public final FrameLayout lvCover;

  public final MagicIndicator magicIndicator;

  public final AlphaImageView tabMore;

  private FragmentStaticBinding(FrameLayout rootLayout, ViewPager2 tabViewPager,
      FrameLayout lvCover, MagicIndicator magicIndicator,
      AlphaImageView tabMore) {
    // Only stores references and performs no checks. Because the constructor is private, bind is
    // its only caller, and bind passes only non-null views.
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

  public static FragmentStaticBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentStaticBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentStaticBinding bind(View rootView) {
    // Declared outside the labeled block so its last value can still be read after a break. Inside
    // the block it is reassigned before each lookup.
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

      // Reached only when all four lookups have returned non-null.
      return new FragmentStaticBinding((FrameLayout) rootView, tabViewPager, lvCover,
          magicIndicator, tabMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
