/*
 * Binds the dialog_aidraw_pay_with_vip layout, a RelativeLayout root with two ImageViews and two
 * TextViews, to typed fields. The inflate methods inflate the layout and hand its root to bind,
 * which looks up iv_fish_close_btn, iv_top_banner_image2, tv_fish_vip_btn and tv_vip_tip_1 in that
 * order. A holder comes back only when all four exist. Otherwise a NullPointerException names the
 * first missing id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogAidrawPayWithVipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFishCloseBtn;

  /**
   * Uses the same iv_top_banner_image2 id as the pay-with-ad binding, so both layouts must keep a
   * view under that id.
   */
  @NonNull
  public final ImageView ivTopBannerImage2;

  @NonNull
  public final TextView tvFishVipBtn;

  /**
   * Bound from the tv_vip_tip_1 id.
   */
  @NonNull
  public final TextView tvVipTip1;

  /**
   * Called only by bind after every lookup returned non-null.
   */
  private DialogAidrawPayWithVipBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivFishCloseBtn, @NonNull ImageView ivTopBannerImage2,
      @NonNull TextView tvFishVipBtn, @NonNull TextView tvVipTip1) {
    this.rootView = rootView;
    this.ivFishCloseBtn = ivFishCloseBtn;
    this.ivTopBannerImage2 = ivTopBannerImage2;
    this.tvFishVipBtn = tvFishVipBtn;
    this.tvVipTip1 = tvVipTip1;
  }

  @NonNull
  public RelativeLayout getRootView() {
    // Returns the same object as getRoot, typed as RelativeLayout.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static DialogAidrawPayWithVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAidrawPayWithVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_aidraw_pay_with_vip, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAidrawPayWithVipBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null result breaks to the throw with id still set to that lookup. For example, a missing
    // tv_fish_vip_btn is reported and tv_vip_tip_1 is never searched.
    missingId: {
      id = R.id.iv_fish_close_btn;
      ImageView ivFishCloseBtn = rootView.findViewById(id);
      if (ivFishCloseBtn == null) {
        break missingId;
      }

      id = R.id.iv_top_banner_image2;
      ImageView ivTopBannerImage2 = rootView.findViewById(id);
      if (ivTopBannerImage2 == null) {
        break missingId;
      }

      id = R.id.tv_fish_vip_btn;
      TextView tvFishVipBtn = rootView.findViewById(id);
      if (tvFishVipBtn == null) {
        break missingId;
      }

      id = R.id.tv_vip_tip_1;
      TextView tvVipTip1 = rootView.findViewById(id);
      if (tvVipTip1 == null) {
        break missingId;
      }

      return new DialogAidrawPayWithVipBinding((RelativeLayout) rootView, ivFishCloseBtn,
          ivTopBannerImage2, tvFishVipBtn, tvVipTip1);
    }
    // getResourceName gives the readable name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
