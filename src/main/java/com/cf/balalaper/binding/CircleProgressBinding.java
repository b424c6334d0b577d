/*
 * Wraps the inflated progress_gialog_layout, whose RelativeLayout root holds a CircleProgressView
 * and a TextView, in a binding with one final field per view. Both inflate methods end in bind,
 * which looks up each child and throws a NullPointerException naming the first absent id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.CircleProgressView;
import com.cmcm.cfwallpaper.R;

public final class CircleProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleProgressView progressBar;

  @NonNull
  public final TextView progressTv;

  private CircleProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressView progressBar, @NonNull TextView progressTv) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressTv = progressTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root. When attachToParent
    // is true the root is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_gialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the shared error path after the block reports the one that
    // failed. progress_bar is checked before progress_tv.
    missingId: {
      id = R.id.progress_bar;
      CircleProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = rootView.findViewById(id);
      if (progressTv == null) {
        break missingId;
      }

      return new CircleProgressBinding((RelativeLayout) rootView, progressBar, progressTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
