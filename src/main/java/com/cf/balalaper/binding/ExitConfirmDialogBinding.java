/*
 * Binds the exit confirmation dialog layout: a RelativeLayout root with an ad container, cancel
 * and OK text buttons and a close image. Callers inflate it either detached, through the
 * one-argument overload, or under a parent. bind then looks up the four children by ID and returns
 * them together, or throws for the first one that is absent. The fields are public and final, so
 * callers attach listeners or add views to them directly.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ExitConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView okBtn;

  private ExitConfirmDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull TextView cancelBtn, @NonNull ImageView closeBtn,
      @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.cancelBtn = cancelBtn;
    this.closeBtn = closeBtn;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent type to build layout params from, so the
    // root's parent-dependent layout attributes take effect only once it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view by hand keeps the root as the
    // returned view, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.cf_wallpaper_exit_comfirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitConfirmDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      TextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      // Arguments follow the constructor's positional order. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ExitConfirmDialogBinding((RelativeLayout) rootView, adContainer, cancelBtn,
          closeBtn, okBtn);
    }
    // Because id was reassigned just before each lookup, it names the child that broke out of the
    // block, for example cancel_btn when ad_container was found but cancel_btn was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
