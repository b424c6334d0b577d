/*
 * Binds the fragment_home_category layout, whose RelativeLayout root must contain one
 * HCustomRecyclerView with id rv_category. inflate builds the tree and calls bind. bind either
 * returns the binding or throws a NullPointerException carrying the missing id's resource name.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.HCustomRecyclerView;
import com.cmcm.cfwallpaper.R;

public final class HomeCategoryBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final HCustomRecyclerView rvCategory;

  private HomeCategoryBinding(RelativeLayout rootLayout,
      HCustomRecyclerView rvCategory) {
    this.rootLayout = rootLayout;
    this.rvCategory = rvCategory;
  }

  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  /**
   * Returns the same object as getRootLayout, typed as View to match the ViewBinding interface.
   */
  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static HomeCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeCategoryBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rv_category;
      HCustomRecyclerView rvCategory = (HCustomRecyclerView) rootView.findViewById(id);
      if (rvCategory == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view exception.
      return new HomeCategoryBinding((RelativeLayout) rootView, rvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
