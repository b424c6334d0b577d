/*
 * Gives typed access to the aidraw_result_item layout, whose RatioCardView root holds a result
 * image and a loading container with its own image and tip text. inflate builds the view tree and
 * passes it to bind. bind resolves the four children by ID and returns a binding only when all of
 * them are present.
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

import com.cf.balalaper.common.ui.ratio.RatioCardView;
import com.cmcm.cfwallpaper.R;

/**
 * Holds the root and its four children, each set once in the private constructor, so an instance
 * always refers to a complete view tree.
 */
public final class AidrawResultItemBinding implements ViewBinding {
  @NonNull
  private final RatioCardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView loadingTip;

  private AidrawResultItemBinding(@NonNull RatioCardView rootView, @NonNull ImageView image,
      @NonNull LinearLayout loadingContainer, @NonNull ImageView loadingImage,
      @NonNull TextView loadingTip) {
    this.rootView = rootView;
    this.image = image;
    this.loadingContainer = loadingContainer;
    this.loadingImage = loadingImage;
    this.loadingTip = loadingTip;
  }

  @Override
  @NonNull
  public RatioCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AidrawResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit its type. Attaching
    // is left to the next step, so attachToParent set to true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.aidraw_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AidrawResultItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_img;
      ImageView loadingImage = rootView.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.loading_tip;
      TextView loadingTip = rootView.findViewById(id);
      if (loadingTip == null) {
        break missingId;
      }

      // The cast assumes the root is a RatioCardView, so any other root type fails here with a
      // ClassCastException even when all four children were found.
      return new AidrawResultItemBinding((RatioCardView) rootView, image, loadingContainer,
          loadingImage, loadingTip);
    }
    // id still holds the last ID assigned before the break, so the message gives the failed
    // child's full resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
