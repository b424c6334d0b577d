/*
 * Binds the activity_splash layout, exposing an ad container, a logo, a progress bar and its text
 * as typed fields on a RelativeLayout root. inflate creates the view tree and calls bind, which
 * resolves the four ids in order. If any view is absent, bind throws a NullPointerException naming
 * the first missing id instead of returning a partial binding.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class SplashActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  /**
   * Reached only from bind once all four lookups are non-null, keeping every field's NonNull
   * promise.
   */
  private SplashActivityBinding(@NonNull RelativeLayout rootLayout,
      @NonNull FrameLayout adContainer, @NonNull ImageView logoImage,
      @NonNull ProgressBar progressBar, @NonNull TextView progressText) {
    this.rootLayout = rootLayout;
    this.adContainer = adContainer;
    this.logoImage = logoImage;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred to the manual addView below, so the inflater's returned view is
    // the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The block exits at the first null lookup with id still holding that lookup's id, so if
    // ad_container is present but progress_bar is not, the error names progress_bar and
    // progress_text is never searched.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView logoImage = rootView.findViewById(id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top view is not a
      // RelativeLayout.
      return new SplashActivityBinding((RelativeLayout) rootView, adContainer, logoImage,
          progressBar, progressText);
    }
    // getResourceName maps the failing id to its full resource name, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
