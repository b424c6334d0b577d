/*
 * Binds one widget edit preview item: a FrameLayout root with an inner preview container, a
 * CardView tag and a VIP image. inflate builds the tree and bind looks up the three children by
 * ID, returning a binding only when all are found. The inner container is a separate FrameLayout
 * from the root, and callers can reach either one.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WidgetEditPreviewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the child with ID preview_container, not the root returned by getRoot, although both
   * are FrameLayouts.
   */
  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final CardView transparentTag;

  @NonNull
  public final ImageView vipTag;

  private WidgetEditPreviewItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout previewContainer, @NonNull CardView transparentTag,
      @NonNull ImageView vipTag) {
    this.rootView = rootView;
    this.previewContainer = previewContainer;
    this.transparentTag = transparentTag;
    this.vipTag = vipTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEditPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true with a null parent throws at addView. Passing a parent while
    // leaving it false still gives the root layout params for that parent.
    View root = inflater.inflate(R.layout.cf_wallpaper_widget_edit_preview_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEditPreviewItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.preview_container;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.transparent_tag;
      // transparent_tag is looked up as a CardView, so a view of another type under that ID causes
      // a ClassCastException here rather than the missing-view exception.
      CardView transparentTag = rootView.findViewById(id);
      if (transparentTag == null) {
        break missingId;
      }

      id = R.id.vip_tag;
      ImageView vipTag = rootView.findViewById(id);
      if (vipTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root itself is a FrameLayout.
      return new WidgetEditPreviewItemBinding((FrameLayout) rootView, previewContainer,
          transparentTag, vipTag);
    }
    // After the break, id is the ID of the lookup that returned null, for example vip_tag when the
    // first two children were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
