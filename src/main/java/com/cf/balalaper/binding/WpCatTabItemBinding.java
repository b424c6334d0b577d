/*
 * Binds the wp_cat_tab_item layout, whose root must itself be an AlphaRelativeLayout and must
 * contain a TextView with ID tab_item_txt.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaRelativeLayout;
import com.cmcm.cfwallpaper.R;

public final class WpCatTabItemBinding implements ViewBinding {
  private final AlphaRelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind() passes the cast root for both
   * constructor arguments.
   */
  public final AlphaRelativeLayout layout;

  public final TextView tabItemText;

  private WpCatTabItemBinding(AlphaRelativeLayout rootView,
      AlphaRelativeLayout layout, TextView tabItemText) {
    this.rootView = rootView;
    this.layout = layout;
    this.tabItemText = tabItemText;
  }

  public AlphaRelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static WpCatTabItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WpCatTabItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wp_cat_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WpCatTabItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is cast directly rather than looked up by ID, so a wrong root type throws
      // ClassCastException before the text lookup runs.
      AlphaRelativeLayout layout = (AlphaRelativeLayout) rootView;

      id = R.id.tab_item_txt;
      TextView tabItemText = (TextView) rootView.findViewById(id);
      if (tabItemText == null) {
        break missingId;
      }

      // Passing layout twice makes getRoot(), getRootLayout() and this field all return one view.
      return new WpCatTabItemBinding(layout, layout, tabItemText);
    }
    // Only the tab_item_txt lookup can break out of the block, so the message always names that
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
