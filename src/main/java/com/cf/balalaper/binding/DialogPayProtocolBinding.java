/*
 * Binds the dialog_pay_protocol layout: a RelativeLayout root with a close image, a right-side
 * text, a title, a LollipopFixedWebView and a ProgressBar. bind resolves the five children once
 * and throws naming the first one absent, while the inflate overloads only create the root and
 * delegate. Its close, right and title ids are the common_dlg_* names also bound by
 * DialogBottomCommonBinding.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.web.view.LollipopFixedWebView;
import com.cmcm.cfwallpaper.R;

public final class DialogPayProtocolBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LollipopFixedWebView webView;

  @NonNull
  public final ProgressBar loadingBar;

  private DialogPayProtocolBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeBtn, @NonNull TextView rightText, @NonNull TextView titleText,
      @NonNull LollipopFixedWebView webView, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.rightText = rightText;
    this.titleText = titleText;
    this.webView = webView;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does so only when asked and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_pay_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPayProtocolBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow the order close, right text, title, web view, loading bar. For example, a
    // layout without webview_loading passes the first four checks and the exception names
    // webview_loading.
    missingId: {
      id = R.id.common_dlg_close;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.common_dlg_right_tv;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.common_dlg_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.webView;
      LollipopFixedWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_loading;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      // Every view is non-null here; the root must be a RelativeLayout.
      return new DialogPayProtocolBinding((RelativeLayout) rootView, closeBtn, rightText, titleText,
          webView, loadingBar);
    }
    // The resource name of the failing id makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
