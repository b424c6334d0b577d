/*
 * Wraps the clickable_wp_sound_dialog layout, whose LinearLayout root must contain a close_btn
 * view, exposed as closeBtn. The view is reached through inflate or bind.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class ClickableWpSoundDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaImageView closeBtn;

  /**
   * Called only from bind after closeBtn was found.
   */
  private ClickableWpSoundDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaImageView closeBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ClickableWpSoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableWpSoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, comes back for bind, and
    // attaching is left to addView.
    View root = inflater.inflate(R.layout.clickable_wp_sound_dialog, parent, false);
    // A true attachToParent needs a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableWpSoundDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_btn;
      AlphaImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      return new ClickableWpSoundDialogBinding((LinearLayout) rootView, closeBtn);
    }
    // Reached only when close_btn is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
