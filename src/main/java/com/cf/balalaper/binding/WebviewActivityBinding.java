/*
 * Binds the activity_webview layout, exposing a back button, a LollipopFixedWebView, a loading bar
 * and a title text on a LinearLayout root. The inflate overloads inflate the layout and hand its
 * root to bind. bind looks up the four ids in order and throws a NullPointerException naming the
 * first missing one, so a returned binding always has all four views.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.web.view.LollipopFixedWebView;
import com.cmcm.cfwallpaper.R;

public final class WebviewActivityBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to that type; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LollipopFixedWebView webView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView titleText;

  private WebviewActivityBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView backButton,
      @NonNull LollipopFixedWebView webView, @NonNull ProgressBar loadingBar,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.webView = webView;
    this.loadingBar = loadingBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for that container without
    // adding it; addView below attaches it, and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Lookups run webview_back, webview_content, webview_loading, webview_title; if the content
    // view is absent the error names webview_content even when later ids are also absent.
    missingId: {
      id = R.id.webview_back;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.webview_content;
      // The view must be a LollipopFixedWebView; a plain view of another type under this id throws
      // ClassCastException at the assignment.
      LollipopFixedWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webview_loading;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.webview_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new WebviewActivityBinding((LinearLayout) rootView, backButton, webView, loadingBar,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
