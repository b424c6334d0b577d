/*
 * Binds the charge_anim_item layout, whose AlphaRelativeLayout root holds a thumbnail image and a
 * border image. bind resolves both by id, thumbnail first, and builds the binding only if both
 * exist. Otherwise it throws a NullPointerException naming the missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.common.ui.alphaview.AlphaRelativeLayout;
import com.cmcm.cfwallpaper.R;

public final class ChargeAnimItemBinding implements ViewBinding {
  /**
   * bind casts the root view to AlphaRelativeLayout, so a layout with a different root type throws
   * ClassCastException.
   */
  @NonNull
  private final AlphaRelativeLayout rootView;

  @NonNull
  public final AlphaImageView chargeAnimThumb;

  @NonNull
  public final AlphaImageView chargeAnimThumbBorder;

  private ChargeAnimItemBinding(@NonNull AlphaRelativeLayout rootView,
      @NonNull AlphaImageView chargeAnimThumb, @NonNull AlphaImageView chargeAnimThumbBorder) {
    this.rootView = rootView;
    this.chargeAnimThumb = chargeAnimThumb;
    this.chargeAnimThumbBorder = chargeAnimThumbBorder;
  }

  @Override
  @NonNull
  public AlphaRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeAnimItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeAnimItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; the root is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.charge_anim_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeAnimItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.charge_anim_thumb;
      AlphaImageView chargeAnimThumb = rootView.findViewById(id);
      if (chargeAnimThumb == null) {
        break missingId;
      }

      id = R.id.charge_anim_thumb_border;
      AlphaImageView chargeAnimThumbBorder = rootView.findViewById(id);
      if (chargeAnimThumbBorder == null) {
        break missingId;
      }

      return new ChargeAnimItemBinding((AlphaRelativeLayout) rootView, chargeAnimThumb,
          chargeAnimThumbBorder);
    }
    // Example: if both children are missing, only charge_anim_thumb is reported, because the
    // search stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
