/*
 * Binds home_tab_more_layout, a LinearLayout root with a cover LinearLayout, a RecyclerView and a
 * title TextView. Both inflate overloads end in bind, and bind can also wrap a tree inflated
 * elsewhere. In every case a returned binding has all three fields set, while a missing id raises
 * a NullPointerException with that id's resource name.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class HomeTabMoreLayoutBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final LinearLayout coverRoot;

  public final RecyclerView moreCategory;

  public final TextView title;

  private HomeTabMoreLayoutBinding(LinearLayout rootLayout,
      LinearLayout coverRoot, RecyclerView moreCategory,
      TextView title) {
    this.rootLayout = rootLayout;
    this.coverRoot = coverRoot;
    this.moreCategory = moreCategory;
    this.title = title;
  }

  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Same as calling the three-argument form with a null parent and attachToParent false. The root
   * gets no container layout params and is not attached.
   */
  public static HomeTabMoreLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static HomeTabMoreLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_tab_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTabMoreLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cover_root;
      LinearLayout coverRoot = (LinearLayout) rootView.findViewById(id);
      if (coverRoot == null) {
        break missingId;
      }

      id = R.id.more_category;
      RecyclerView moreCategory = (RecyclerView) rootView.findViewById(id);
      if (moreCategory == null) {
        break missingId;
      }

      // Checked last, so the message names title only when cover_root and more_category were both
      // found.
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new HomeTabMoreLayoutBinding((LinearLayout) rootView, coverRoot, moreCategory, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
