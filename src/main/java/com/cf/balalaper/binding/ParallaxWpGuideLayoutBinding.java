/*
 * Binds the parallax_wp_guide_layout, a LinearLayout root with an ImageView and a TextView, into a
 * holder whose fields are all final. Inflation always goes through bind, which resolves gif_view,
 * then guide_text, and throws a NullPointerException naming the first id it cannot find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ParallaxWpGuideLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gifView;

  @NonNull
  public final TextView guideText;

  private ParallaxWpGuideLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView gifView,
      @NonNull TextView guideText) {
    this.rootView = rootView;
    this.gifView = gifView;
    this.guideText = guideText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParallaxWpGuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParallaxWpGuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching is done below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.parallax_wp_guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParallaxWpGuideLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break carries id, last set before the failed lookup, to the error path after the block.
    missingId: {
      id = R.id.gif_view;
      ImageView gifView = rootView.findViewById(id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = rootView.findViewById(id);
      if (guideText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout.
      return new ParallaxWpGuideLayoutBinding((LinearLayout) rootView, gifView, guideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
