/*
 * Gives direct, typed access to the twenty-one views that bind() requires in the
 * activity_melody_detail layout, including one RecyclerView, the title bar, an AlphaTextView and
 * several relative and frame layouts. Both inflate overloads inflate that layout and pass the
 * resulting root to bind(). bind() resolves every ID in declaration order and builds the binding
 * only when none is missing. A missing view ends binding with a NullPointerException naming the
 * first absent ID, and a wrong view type surfaces as ClassCastException from the casts.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cf.balalaper.common.ui.TitleBar;
import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class ActivityMelodyDetailBinding implements ViewBinding {
  /**
   * Typed root of the inflated layout; getRoot() exposes this same object as a plain View.
   */
  private final FitSystemWindowFrameLayout rootView;

  public final ImageView cbSwitchAll;

  public final RelativeLayout deskTopLayout;

  public final FrameLayout flEffectList;

  public final FrameLayout flEffectMore;

  public final ImageView ivColor;

  public final ImageView ivEffectMore;

  public final ImageView ivFix;

  public final ImageView ivScene;

  /**
   * bind() casts the view with ID iv_set_melody to AlphaTextView, so that view must be an
   * AlphaTextView or a subclass, or binding fails with ClassCastException.
   */
  public final AlphaTextView ivSetMelody;

  public final RelativeLayout llColor;

  public final RelativeLayout llFix;

  public final RelativeLayout llScene;

  public final RelativeLayout llSwitchAll;

  public final FrameLayout preview;

  public final RelativeLayout rlBanner;

  public final RelativeLayout rlTop;

  public final RecyclerView rvEffect;

  public final TitleBar titleBar;

  public final TextView tvColor;

  public final TextView tvFix;

  public final TextView tvScene;

  /**
   * Only bind() calls this, after confirming every view exists, so no field of a constructed
   * binding is null.
   */
  private ActivityMelodyDetailBinding(FitSystemWindowFrameLayout rootView,
      ImageView cbSwitchAll, RelativeLayout deskTopLayout,
      FrameLayout flEffectList, FrameLayout flEffectMore,
      ImageView ivColor, ImageView ivEffectMore, ImageView ivFix,
      ImageView ivScene, AlphaTextView ivSetMelody,
      RelativeLayout llColor, RelativeLayout llFix,
      RelativeLayout llScene, RelativeLayout llSwitchAll,
      FrameLayout preview, RelativeLayout rlBanner, RelativeLayout rlTop,
      RecyclerView rvEffect, TitleBar titleBar, TextView tvColor,
      TextView tvFix, TextView tvScene) {
    this.rootView = rootView;
    this.cbSwitchAll = cbSwitchAll;
    this.deskTopLayout = deskTopLayout;
    this.flEffectList = flEffectList;
    this.flEffectMore = flEffectMore;
    this.ivColor = ivColor;
    this.ivEffectMore = ivEffectMore;
    this.ivFix = ivFix;
    this.ivScene = ivScene;
    this.ivSetMelody = ivSetMelody;
    this.llColor = llColor;
    this.llFix = llFix;
    this.llScene = llScene;
    this.llSwitchAll = llSwitchAll;
    this.preview = preview;
    this.rlBanner = rlBanner;
    this.rlTop = rlTop;
    this.rvEffect = rvEffect;
    this.titleBar = titleBar;
    this.tvColor = tvColor;
    this.tvFix = tvFix;
    this.tvScene = tvScene;
  }

  public FitSystemWindowFrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static ActivityMelodyDetailBinding inflate(LayoutInflater inflater) {
    // Convenience overload with no parent: the root is neither attached nor given layout params
    // from a container, which leaves placement to the caller.
    return inflate(inflater, null, false);
  }

  public static ActivityMelodyDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation passes attachToRoot as false; a non-null parent is used only so LayoutInflater can
    // create matching layout params for the root.
    View root = inflater.inflate(R.layout.activity_melody_detail, parent, false);
    // When attachToParent is true, the root is added here, before bind() runs; parent must then be
    // non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMelodyDetailBinding bind(View rootView) {
    // Updated before each lookup so that, on failure, it still holds the ID of the view that was
    // not found.
    int id;
    // Every failed check breaks out of this block, skipping the return and reaching the exception
    // code after it; once one ID is missing, the later IDs are never looked up.
    missingId: {
      id = R.id.cb_switch_all;
      // Searches the root and all of its descendants; if the view under this ID is not an
      // ImageView, the cast fails before the null check.
      ImageView cbSwitchAll = (ImageView) rootView.findViewById(id);
      if (cbSwitchAll == null) {
        break missingId;
      }

      id = R.id.deskTopLayout;
      RelativeLayout deskTopLayout = (RelativeLayout) rootView.findViewById(id);
      if (deskTopLayout == null) {
        break missingId;
      }

      id = R.id.fl_effect_list;
      FrameLayout flEffectList = (FrameLayout) rootView.findViewById(id);
      if (flEffectList == null) {
        break missingId;
      }

      id = R.id.fl_effect_more;
      FrameLayout flEffectMore = (FrameLayout) rootView.findViewById(id);
      if (flEffectMore == null) {
        break missingId;
      }

      id = R.id.iv_color;
      ImageView ivColor = (ImageView) rootView.findViewById(id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_effect_more;
      ImageView ivEffectMore = (ImageView) rootView.findViewById(id);
      if (ivEffectMore == null) {
        break missingId;
      }

      id = R.id.iv_fix;
      ImageView ivFix = (ImageView) rootView.findViewById(id);
      if (ivFix == null) {
        break missingId;
      }

      id = R.id.iv_scene;
      ImageView ivScene = (ImageView) rootView.findViewById(id);
      if (ivScene == null) {
        break missingId;
      }

      id = R.id.iv_set_melody;
      AlphaTextView ivSetMelody = (AlphaTextView) rootView.findViewById(id);
      if (ivSetMelody == null) {
        break missingId;
      }

      id = R.id.ll_color;
      RelativeLayout llColor = (RelativeLayout) rootView.findViewById(id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.ll_fix;
      RelativeLayout llFix = (RelativeLayout) rootView.findViewById(id);
      if (llFix == null) {
        break missingId;
      }

      id = R.id.ll_scene;
      RelativeLayout llScene = (RelativeLayout) rootView.findViewById(id);
      if (llScene == null) {
        break missingId;
      }

      id = R.id.ll_switch_all;
      RelativeLayout llSwitchAll = (RelativeLayout) rootView.findViewById(id);
      if (llSwitchAll == null) {
        break missingId;
      }

      id = R.id.preview;
      FrameLayout preview = (FrameLayout) rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rl_banner;
      RelativeLayout rlBanner = (RelativeLayout) rootView.findViewById(id);
      if (rlBanner == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = (RelativeLayout) rootView.findViewById(id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.rv_effect;
      RecyclerView rvEffect = (RecyclerView) rootView.findViewById(id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = (TitleBar) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = (TextView) rootView.findViewById(id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tv_fix;
      TextView tvFix = (TextView) rootView.findViewById(id);
      if (tvFix == null) {
        break missingId;
      }

      id = R.id.tv_scene;
      TextView tvScene = (TextView) rootView.findViewById(id);
      if (tvScene == null) {
        break missingId;
      }

      // Runs only after all twenty-one lookups succeed; rootView itself is cast to
      // FitSystemWindowFrameLayout here, so a different root type fails only at this point.
      return new ActivityMelodyDetailBinding((FitSystemWindowFrameLayout) rootView, cbSwitchAll,
          deskTopLayout, flEffectList, flEffectMore, ivColor, ivEffectMore, ivFix, ivScene,
          ivSetMelody, llColor, llFix, llScene, llSwitchAll, preview, rlBanner, rlTop, rvEffect,
          titleBar, tvColor, tvFix, tvScene);
    }
    // getResourceName turns the stored integer ID into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException, so bind() either returns a
    // complete binding or throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
