/*
 * Gives typed access to the lock-app dialog layout: a confirm button, a close icon, an app grid
 * and two text views under a RelativeLayout root. The inflate methods build the layout and hand
 * its root to bind. bind looks up each child by id and throws an exception naming the first absent
 * one. The result keeps the found views in final fields, so each is resolved once per bind.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class LockAppDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlphaTextView confirmButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RecyclerView appGrid;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView titleText;

  private LockAppDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AlphaTextView confirmButton, @NonNull ImageView closeIcon,
      @NonNull RecyclerView appGrid, @NonNull TextView descText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.closeIcon = closeIcon;
    this.appGrid = appGrid;
    this.descText = descText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static LockAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params resolve against it; attaching is done
    // separately below so that inflate returns the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.lock_app_dialog_layout, parent, false);
    // A true flag requires a non-null parent, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockAppDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    // Each lookup breaks out of this block on the first null and skips the rest; reaching the
    // return means all five views exist.
    missingId: {
      id = R.id.btn_confirm;
      AlphaTextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.rv_app_grid;
      RecyclerView appGrid = rootView.findViewById(id);
      if (appGrid == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new LockAppDialogBinding((RelativeLayout) rootView, confirmButton, closeIcon, appGrid,
          descText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
