/*
 * Binds the theme detail preview layout: a RelativeLayout root holding two ImageViews, a
 * PlayTextureView and a CardView. Its ID set overlaps ThemePreviewBinding (playTextureView,
 * preview, video_card), but it also requires img and uses a different root type, so a view tree
 * can be bound by only one of the two. inflate hands the new tree to bind, which either returns
 * every child or throws for the first one missing.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class ThemeDetailPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up under ID img. This is separate from previewImage, which comes from ID preview.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final PlayTextureView playTexture;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final CardView videoCard;

  private ThemeDetailPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull PlayTextureView playTexture, @NonNull ImageView previewImage,
      @NonNull CardView videoCard) {
    this.rootView = rootView;
    this.image = image;
    this.playTexture = playTexture;
    this.previewImage = previewImage;
    this.videoCard = videoCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeDetailPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no parent-specific layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeDetailPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself, so the returned root is always this
    // layout's own RelativeLayout.
    View root = inflater.inflate(R.layout.cf_wallpaper_theme_detail_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeDetailPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.img;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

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

      // The cast requires a RelativeLayout root. A tree inflated from the layout bound by
      // ThemePreviewBinding fails first on img or, if that were present, on this cast.
      return new ThemeDetailPreviewBinding((RelativeLayout) rootView, image, playTexture,
          previewImage, videoCard);
    }
    // The resource name reported is that of the last ID assigned, which is the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
