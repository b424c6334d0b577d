/*
 * Wraps the home content layout, a FrameLayout root holding a progress bar, a loading image, a
 * cover frame, a RecyclerView and a SmartRefreshLayout. inflate creates the view tree from
 * R.layout.fragment_home_content and hands it to bind. bind resolves every child by id and throws
 * a NullPointerException naming the first id it cannot find. bind can also be called on a tree
 * inflated elsewhere.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentHomeContentBinding implements ViewBinding {
  private final FrameLayout rootLayout;

  public final ProgressBar loadingBar;

  public final AppCompatImageView refreshLoading;

  public final FrameLayout lvCover;

  public final RecyclerView contentRecycler;

  public final SmartRefreshLayout contentRefresh;

  private FragmentHomeContentBinding(FrameLayout rootLayout,
      ProgressBar loadingBar, AppCompatImageView refreshLoading,
      FrameLayout lvCover, RecyclerView contentRecycler,
      SmartRefreshLayout contentRefresh) {
    this.rootLayout = rootLayout;
    this.loadingBar = loadingBar;
    this.refreshLoading = refreshLoading;
    this.lvCover = lvCover;
    this.contentRecycler = contentRecycler;
    this.contentRefresh = contentRefresh;
  }

  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  /**
   * Declares FrameLayout instead of View as the return type, so callers get the root's concrete
   * type without a cast.
   */
  @Override
  public FrameLayout getRoot() {
    return getRootLayout();
  }

  public static FragmentHomeContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentHomeContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because parent only
    // supplies the layout params for the root and attaching is done separately by addView. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHomeContentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dlg_tips_loading;
      ProgressBar loadingBar = (ProgressBar) rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.iv_refresh_loading;
      AppCompatImageView refreshLoading = (AppCompatImageView) rootView.findViewById(id);
      if (refreshLoading == null) {
        break missingId;
      }

      id = R.id.lv_cover;
      FrameLayout lvCover = (FrameLayout) rootView.findViewById(id);
      if (lvCover == null) {
        break missingId;
      }

      id = R.id.rv_home_content;
      RecyclerView contentRecycler = (RecyclerView) rootView.findViewById(id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.srl_content;
      SmartRefreshLayout contentRefresh = (SmartRefreshLayout) rootView.findViewById(id);
      if (contentRefresh == null) {
        break missingId;
      }

      // rootView itself is cast to FrameLayout, so binding a tree whose root is another type
      // throws ClassCastException here, after all the lookups have passed.
      return new FragmentHomeContentBinding((FrameLayout) rootView, loadingBar, refreshLoading,
          lvCover, contentRecycler, contentRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
