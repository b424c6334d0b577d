/*
 * Binds home_search_bar_layout, a RelativeLayout root holding eight required children: an add
 * button, a search row, the sign image, reward, root and tip, a TextSwitcher and a user icon.
 * inflate creates the tree, optionally adds it to parent, then passes it to bind. bind resolves
 * each child in declaration order and stops at the first absence. The wp search bar binding
 * requires the same eight ids with the same types, but its root is a LinearLayout.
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

public final class HomeSearchBarLayoutBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final AlphaImageView homeAddButton;

  public final LinearLayout searchRoot;

  public final AlphaImageView signImage;

  public final ImageView signReward;

  public final RelativeLayout signRoot;

  public final ImageView signTip;

  public final TextSwitcher textSwitcher;

  public final ImageView userIcon;

  private HomeSearchBarLayoutBinding(RelativeLayout rootLayout,
      AlphaImageView homeAddButton, LinearLayout searchRoot,
      AlphaImageView signImage, ImageView signReward,
      RelativeLayout signRoot, ImageView signTip,
      TextSwitcher textSwitcher, ImageView userIcon) {
    this.rootLayout = rootLayout;
    this.homeAddButton = homeAddButton;
    this.searchRoot = searchRoot;
    this.signImage = signImage;
    this.signReward = signReward;
    this.signRoot = signRoot;
    this.signTip = signTip;
    this.textSwitcher = textSwitcher;
    this.userIcon = userIcon;
  }

  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static HomeSearchBarLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeSearchBarLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_search_bar_layout, parent, false);
    // When attachToParent is true, the root is added before bind runs. If a child is missing, the
    // exception is thrown after parent already contains the new view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeSearchBarLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      // findViewById returns the first match in the tree, so if two views share this id, the
      // binding holds whichever one the traversal reaches first.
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

      // Arguments must follow the constructor's parameter order. Several of them share the
      // ImageView type, so swapping signReward, signTip or userIcon would still compile but would
      // bind the wrong views.
      return new HomeSearchBarLayoutBinding((RelativeLayout) rootView, homeAddButton, searchRoot,
          signImage, signReward, signRoot, signTip, textSwitcher, userIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
