/*
 * Binds the clickable_wp_theme_dialog layout, a LinearLayout root with a close button, a
 * RecyclerView and a title TextView. inflate builds the view tree and passes its root to bind.
 * bind finds the three views by id, in the order close_btn, ry_content, title_text, and returns a
 * holder only when all three exist. Otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class ClickableWpThemeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaImageView closeBtn;

  /**
   * The RecyclerView as found in the layout; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView ryContent;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, after the three lookups all returned non-null.
   */
  private ClickableWpThemeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaImageView closeBtn, @NonNull RecyclerView ryContent,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.ryContent = ryContent;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRootView() {
    // Same object as getRoot, typed as LinearLayout.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static ClickableWpThemeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableWpThemeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, with
    // attaching done separately by addView.
    View root = inflater.inflate(R.layout.clickable_wp_theme_dialog, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableWpThemeDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw with id set to the failed lookup. If ry_content
    // is missing, for example, title_text is never searched.
    missingId: {
      id = R.id.close_btn;
      AlphaImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ry_content;
      RecyclerView ryContent = rootView.findViewById(id);
      if (ryContent == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ClickableWpThemeDialogBinding((LinearLayout) rootView, closeBtn, ryContent,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
