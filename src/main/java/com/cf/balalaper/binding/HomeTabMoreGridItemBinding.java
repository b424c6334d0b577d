/*
 * Binds a single item of home_tab_more_grid_item: a FrameLayout root with one TextView,
 * grid_item_tv. Only the three-argument inflate is offered. Passing the containing view as parent
 * with attachToParent false lets the item take its layout params from that container without being
 * added to it.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class HomeTabMoreGridItemBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  public final TextView gridItemText;

  private HomeTabMoreGridItemBinding(FrameLayout rootLayout,
      TextView gridItemText) {
    this.rootLayout = rootLayout;
    this.gridItemText = gridItemText;
  }

  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static HomeTabMoreGridItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_tab_more_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTabMoreGridItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.grid_item_tv;
      TextView gridItemText = (TextView) rootView.findViewById(id);
      if (gridItemText == null) {
        break missingId;
      }

      // Any binding returned here is complete; a missing grid_item_tv goes to the throw below
      // instead.
      return new HomeTabMoreGridItemBinding((FrameLayout) rootView, gridItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
