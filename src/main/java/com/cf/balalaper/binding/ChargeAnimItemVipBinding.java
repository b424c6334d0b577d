/*
 * Binds the charge_anim_item_vip layout: the same thumbnail and border ids as charge_anim_item,
 * plus a VIP tag image, under an AlphaRelativeLayout root. bind checks the three children in the
 * order thumbnail, border, tag. It throws a NullPointerException naming the first absent id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.common.ui.alphaview.AlphaRelativeLayout;
import com.cmcm.cfwallpaper.R;

public final class ChargeAnimItemVipBinding implements ViewBinding {
  @NonNull
  private final AlphaRelativeLayout rootView;

  @NonNull
  public final AlphaImageView chargeAnimThumb;

  @NonNull
  public final AlphaImageView chargeAnimThumbBorder;

  /**
   * Resolved from iv_vip_tag, the same id name activity_ai_detail uses for its tag, since R ids
   * are shared across layouts.
   */
  @NonNull
  public final ImageView vipTag;

  private ChargeAnimItemVipBinding(@NonNull AlphaRelativeLayout rootView,
      @NonNull AlphaImageView chargeAnimThumb, @NonNull AlphaImageView chargeAnimThumbBorder,
      @NonNull ImageView vipTag) {
    this.rootView = rootView;
    this.chargeAnimThumb = chargeAnimThumb;
    this.chargeAnimThumbBorder = chargeAnimThumbBorder;
    this.vipTag = vipTag;
  }

  @Override
  @NonNull
  public AlphaRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeAnimItemVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeAnimItemVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.charge_anim_item_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeAnimItemVipBinding bind(@NonNull View rootView) {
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

      id = R.id.iv_vip_tag;
      ImageView vipTag = rootView.findViewById(id);
      if (vipTag == null) {
        break missingId;
      }

      // The constructor is private, so bind is the only way to get an instance, and only when all
      // three views are present.
      return new ChargeAnimItemVipBinding((AlphaRelativeLayout) rootView, chargeAnimThumb,
          chargeAnimThumbBorder, vipTag);
    }
    // getResourceName turns the stored id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
