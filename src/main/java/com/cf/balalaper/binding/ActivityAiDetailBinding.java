/*
 * Holds typed references to the twelve child views of the activity_ai_detail layout, plus its
 * RelativeLayout root. Either inflate overload creates the view tree and passes it to bind. bind
 * looks up every required child by id in a fixed order and constructs the binding only when all of
 * them are found. The first missing id stops the lookup with a NullPointerException naming that
 * id, so callers get either a complete binding or none.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.ColorFilterImageView;
import com.cmcm.cfwallpaper.R;

public final class ActivityAiDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; the cast in bind requires it to be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageImage;

  @NonNull
  public final ImageView imagePreview;

  /**
   * Looked up by the id imageView5, not by a name matching the field.
   */
  @NonNull
  public final ImageView imageOverlay;

  @NonNull
  public final ColorFilterImageView backButton;

  @NonNull
  public final ImageView refreshButton;

  @NonNull
  public final ImageView vipTag;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final TextView freeCountText;

  @NonNull
  public final TextView startText;

  /**
   * Declared as a LinearLayout although its id is tv_start_draw; a view of another type under that
   * id fails the implicit cast at lookup.
   */
  @NonNull
  public final LinearLayout startDrawButton;

  @NonNull
  public final TextView titleText;

  private ActivityAiDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageImage,
      @NonNull ImageView imagePreview, @NonNull ImageView imageOverlay,
      @NonNull ColorFilterImageView backButton, @NonNull ImageView refreshButton,
      @NonNull ImageView vipTag, @NonNull RelativeLayout titleBar,
      @NonNull FrameLayout previewContainer, @NonNull TextView freeCountText,
      @NonNull TextView startText, @NonNull LinearLayout startDrawButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageImage = imageImage;
    this.imagePreview = imagePreview;
    this.imageOverlay = imageOverlay;
    this.backButton = backButton;
    this.refreshButton = refreshButton;
    this.vipTag = vipTag;
    this.titleBar = titleBar;
    this.previewContainer = previewContainer;
    this.freeCountText = freeCountText;
    this.startText = startText;
    this.startDrawButton = startDrawButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_ai_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image_image;
      ImageView imageImage = rootView.findViewById(id);
      if (imageImage == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageOverlay = rootView.findViewById(id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ColorFilterImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      ImageView vipTag = rootView.findViewById(id);
      if (vipTag == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.sf_preview;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.tv_free_count;
      TextView freeCountText = rootView.findViewById(id);
      if (freeCountText == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView startText = rootView.findViewById(id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.tv_start_draw;
      LinearLayout startDrawButton = rootView.findViewById(id);
      if (startDrawButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new ActivityAiDetailBinding((RelativeLayout) rootView, imageImage, imagePreview,
          imageOverlay, backButton, refreshButton, vipTag, titleBar, previewContainer, freeCountText,
          startText, startDrawButton, titleText);
    }
    // Example: if tv_start is absent, id still holds R.id.tv_start, so the message ends with a
    // name of the form package:id/tv_start, and views checked after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
