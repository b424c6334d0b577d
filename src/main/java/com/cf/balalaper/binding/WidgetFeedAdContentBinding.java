/*
 * Binds the widget_feed_ad_content layout: a FrameLayout root with two ImageViews and a TextView.
 * The root is also exposed as the content field. inflate produces the tree and calls bind. bind
 * first casts the root, then finds each child by id. It throws a NullPointerException naming the
 * first id it could not find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WidgetFeedAdContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView bottomBg;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvTitle;

  private WidgetFeedAdContentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
      @NonNull ImageView bottomBg, @NonNull ImageView ivCover, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.content = content;
    this.bottomBg = bottomBg;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static WidgetFeedAdContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFeedAdContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflating with attach false keeps the returned view the layout
    // root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_feed_ad_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFeedAdContentBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException even when every child id exists.
    FrameLayout content = (FrameLayout) rootView;

    // Tracks the id being searched so the message after the labeled block names the first missing
    // view: bottom_bg, then iv_cover, then tv_title.
    int id;
    missingId: {
      id = R.id.bottom_bg;
      ImageView bottomBg = rootView.findViewById(id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The same FrameLayout fills both rootView and content, because the layout's root plays the
      // role of the content container.
      return new WidgetFeedAdContentBinding(content, content, bottomBg, ivCover, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }
}
