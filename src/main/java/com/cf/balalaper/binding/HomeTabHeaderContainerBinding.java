/*
 * Binds home_tab_header_container, a FrameLayout root with one required FrameLayout child,
 * fl_category_container. Only the three-argument inflate exists, so callers must pass a parent,
 * which may be null, and say whether to attach; inflate then binds the result.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class HomeTabHeaderContainerBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  public final FrameLayout categoryContainer;

  private HomeTabHeaderContainerBinding(FrameLayout rootLayout,
      FrameLayout categoryContainer) {
    this.rootLayout = rootLayout;
    this.categoryContainer = categoryContainer;
  }

  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static HomeTabHeaderContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_tab_header_container, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTabHeaderContainerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fl_category_container;
      FrameLayout categoryContainer = (FrameLayout) rootView.findViewById(id);
      if (categoryContainer == null) {
        break missingId;
      }

      // findViewById also checks rootView itself, so if fl_category_container were the root's own
      // id, both fields would hold the same view.
      return new HomeTabHeaderContainerBinding((FrameLayout) rootView, categoryContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
