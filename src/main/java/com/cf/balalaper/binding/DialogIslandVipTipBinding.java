/*
 * Binds the dialog_island_vip_tip layout: a RelativeLayout root with a top frame, a rounded close
 * image, background and border images, a banner text, a PlayTextureView inside a card, and an
 * action text. bind searches each id once in a fixed order and builds the instance only when all
 * eight are found; the inflate overloads just produce a root and hand it to bind. findViewById
 * casts to each field's declared type at assignment, so a layout element of a different class
 * under one of these ids fails with ClassCastException.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.anythink.core.common.ui.component.RoundImageView;
import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class DialogIslandVipTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final RoundImageView closeBtn;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView borderImage;

  @NonNull
  public final TextView topBannerText;

  @NonNull
  public final PlayTextureView playTextureView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final CardView videoCard;

  private DialogIslandVipTipBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout topLayout, @NonNull RoundImageView closeBtn, @NonNull ImageView bgImage,
      @NonNull ImageView borderImage, @NonNull TextView topBannerText,
      @NonNull PlayTextureView playTextureView, @NonNull TextView actionBtn,
      @NonNull CardView videoCard) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.closeBtn = closeBtn;
    this.bgImage = bgImage;
    this.borderImage = borderImage;
    this.topBannerText = topBannerText;
    this.playTextureView = playTextureView;
    this.actionBtn = actionBtn;
    this.videoCard = videoCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIslandVipTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIslandVipTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView below does it instead and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_island_vip_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIslandVipTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every search, so the break carries the failing id out of the block. For
    // example, with fl_top, iv_close_btn and iv_image_bg present but iv_image_border absent, the
    // message names iv_image_border and the remaining four ids are not searched.
    missingId: {
      id = R.id.fl_top;
      FrameLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.iv_close_btn;
      RoundImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.iv_image_bg;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.iv_image_border;
      ImageView borderImage = rootView.findViewById(id);
      if (borderImage == null) {
        break missingId;
      }

      id = R.id.iv_top_banner_text;
      TextView topBannerText = rootView.findViewById(id);
      if (topBannerText == null) {
        break missingId;
      }

      id = R.id.playTextureView;
      PlayTextureView playTextureView = rootView.findViewById(id);
      if (playTextureView == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView actionBtn = rootView.findViewById(id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.video_card;
      CardView videoCard = rootView.findViewById(id);
      if (videoCard == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; all eight children are non-null here, because any null
      // would have broken out earlier.
      return new DialogIslandVipTipBinding((RelativeLayout) rootView, topLayout, closeBtn, bgImage,
          borderImage, topBannerText, playTextureView, actionBtn, videoCard);
    }
    // Converts the failing numeric id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
