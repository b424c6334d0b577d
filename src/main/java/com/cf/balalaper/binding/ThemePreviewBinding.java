/*
 * Binds the theme preview layout, a RatioFrameLayout root holding a PlayTextureView, a preview
 * ImageView and a CardView. It uses the same three child IDs as ThemeDetailPreviewBinding, without
 * that layout's img view and with a different root type. inflate creates the tree and bind
 * resolves the three children, failing with the first missing ID.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.ratio.RatioFrameLayout;
import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class ThemePreviewBinding implements ViewBinding {
  @NonNull
  private final RatioFrameLayout rootView;

  @NonNull
  public final PlayTextureView playTexture;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final CardView videoCard;

  private ThemePreviewBinding(@NonNull RatioFrameLayout rootView,
      @NonNull PlayTextureView playTexture, @NonNull ImageView previewImage,
      @NonNull CardView videoCard) {
    this.rootView = rootView;
    this.playTexture = playTexture;
    this.previewImage = previewImage;
    this.videoCard = videoCard;
  }

  @Override
  @NonNull
  public RatioFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root layout params for that parent type.
    // The manual addView then attaches it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cf_wallpaper_theme_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemePreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookup order is playTextureView, preview, video_card. If more than one is missing, the
      // first of these decides the message.
      id = R.id.playTextureView;
      PlayTextureView playTexture = rootView.findViewById(id);
      if (playTexture == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.video_card;
      CardView videoCard = rootView.findViewById(id);
      if (videoCard == null) {
        break missingId;
      }

      // The root must be a RatioFrameLayout. A RelativeLayout root that has all three IDs still
      // fails on this cast.
      return new ThemePreviewBinding((RatioFrameLayout) rootView, playTexture, previewImage,
          videoCard);
    }
    // id holds the ID of the failed lookup, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
