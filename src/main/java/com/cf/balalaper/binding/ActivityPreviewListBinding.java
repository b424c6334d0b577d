/*
 * Binds the three views of the activity_preview_list layout (a SwipeRefreshLayout, a RecyclerView
 * and the title bar) to public fields. inflate() inflates the layout and bind() resolves the views
 * in that order. The first missing ID ends binding with a NullPointerException naming it.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.FitSystemWindowFrameLayout;
import com.cf.balalaper.common.ui.TitleBar;
import com.cmcm.cfwallpaper.R;

public final class ActivityPreviewListBinding implements ViewBinding {
  private final FitSystemWindowFrameLayout rootView;

  /**
   * Field names differ from the layout IDs: this field comes from video_recycler_refresh_layout,
   * recyclerView from video_recycler_view and titleBar from video_title_bar.
   */
  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  public final TitleBar titleBar;

  private ActivityPreviewListBinding(FitSystemWindowFrameLayout rootView,
      SwipeRefreshLayout refreshLayout, RecyclerView recyclerView,
      TitleBar titleBar) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  public FitSystemWindowFrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static ActivityPreviewListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPreviewListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params only; attachment happens in the next step, so bind()
    // receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_preview_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPreviewListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.video_recycler_refresh_layout;
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.video_recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.video_title_bar;
      TitleBar titleBar = (TitleBar) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only if all three views were found; the cast requires the layout root to be a
      // FitSystemWindowFrameLayout.
      return new ActivityPreviewListBinding((FitSystemWindowFrameLayout) rootView, refreshLayout,
          recyclerView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
