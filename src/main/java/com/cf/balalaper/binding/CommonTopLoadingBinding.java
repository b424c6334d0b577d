/*
 * Binds the common_top_loading layout, a RelativeLayout root with a single required TextView
 * exposed as ivText. The view is reached through inflate or bind.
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

import com.cmcm.cfwallpaper.R;

public final class CommonTopLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ivText;

  /**
   * Only bind calls this, and only once iv_text was found.
   */
  private CommonTopLoadingBinding(@NonNull RelativeLayout rootView, @NonNull TextView ivText) {
    this.rootView = rootView;
    this.ivText = ivText;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static CommonTopLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTopLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.common_top_loading, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTopLoadingBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_text;
      TextView ivText = rootView.findViewById(id);
      if (ivText == null) {
        break missingId;
      }

      return new CommonTopLoadingBinding((RelativeLayout) rootView, ivText);
    }
    // Only a missing iv_text reaches here, so that is always the id named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
