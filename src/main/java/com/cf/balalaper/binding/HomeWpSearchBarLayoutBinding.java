/*
 * Binds home_wp_search_bar_layout, whose LinearLayout root holds the same eight children as the
 * home search bar binding plus a LinearLayout tab container, wp_cat_tab_container. inflate always
 * inflates detached, adds the root to parent when asked, then hands it to bind. bind walks the
 * nine ids in order and builds the binding only when all nine are present. Each field is final and
 * public, so callers read the views directly and cannot rebind an existing instance to a different
 * tree.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class HomeWpSearchBarLayoutBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final AlphaImageView homeAddButton;

  public final LinearLayout searchRoot;

  public final AlphaImageView signImage;

  public final ImageView signReward;

  public final RelativeLayout signRoot;

  public final ImageView signTip;

  public final TextSwitcher textSwitcher;

  public final ImageView userIcon;

  public final LinearLayout wpCatTabContainer;

  private HomeWpSearchBarLayoutBinding(LinearLayout rootLayout,
      AlphaImageView homeAddButton, LinearLayout searchRoot,
      AlphaImageView signImage, ImageView signReward,
      RelativeLayout signRoot, ImageView signTip,
      TextSwitcher textSwitcher, ImageView userIcon,
      LinearLayout wpCatTabContainer) {
    this.rootLayout = rootLayout;
    this.homeAddButton = homeAddButton;
    this.searchRoot = searchRoot;
    this.signImage = signImage;
    this.signReward = signReward;
    this.signRoot = signRoot;
    this.signTip = signTip;
    this.textSwitcher = textSwitcher;
    this.userIcon = userIcon;
    this.wpCatTabContainer = wpCatTabContainer;
  }

  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Passes a null parent, so the returned root is not attached anywhere and has no layout params
   * derived from a parent.
   */
  public static HomeWpSearchBarLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeWpSearchBarLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_wp_search_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeWpSearchBarLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.home_btn_add;
      AlphaImageView homeAddButton = (AlphaImageView) rootView.findViewById(id);
      if (homeAddButton == null) {
        break missingId;
      }

      id = R.id.search_root;
      LinearLayout searchRoot = (LinearLayout) rootView.findViewById(id);
      if (searchRoot == null) {
        break missingId;
      }

      id = R.id.sign_image;
      AlphaImageView signImage = (AlphaImageView) rootView.findViewById(id);
      if (signImage == null) {
        break missingId;
      }

      id = R.id.sign_reward;
      ImageView signReward = (ImageView) rootView.findViewById(id);
      if (signReward == null) {
        break missingId;
      }

      id = R.id.sign_root;
      RelativeLayout signRoot = (RelativeLayout) rootView.findViewById(id);
      if (signRoot == null) {
        break missingId;
      }

      id = R.id.sign_tip;
      ImageView signTip = (ImageView) rootView.findViewById(id);
      if (signTip == null) {
        break missingId;
      }

      id = R.id.text_switcher;
      TextSwitcher textSwitcher = (TextSwitcher) rootView.findViewById(id);
      if (textSwitcher == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = (ImageView) rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      // Checked last of the nine, so its absence is reported only when the other eight lookups
      // succeed.
      id = R.id.wp_cat_tab_container;
      LinearLayout wpCatTabContainer = (LinearLayout) rootView.findViewById(id);
      if (wpCatTabContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even though all nine
      // lookups passed.
      return new HomeWpSearchBarLayoutBinding((LinearLayout) rootView, homeAddButton, searchRoot,
          signImage, signReward, signRoot, signTip, textSwitcher, userIcon, wpCatTabContainer);
    }
    // getResourceName gives the package-qualified name, for example
    // package:id/wp_cat_tab_container when that id was the one missing. This is easier to read in
    // a crash report than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
