/*
 * Gives typed access to the dialog_aidraw_pay_with_ad layout, a RelativeLayout root with two
 * ImageViews and two LinearLayouts. inflate builds the tree and passes its root to bind, which
 * finds the views by id in a fixed order. bind returns a holder only when every view exists.
 * Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogAidrawPayWithAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAdCloseBtn;

  @NonNull
  public final ImageView ivTopBannerImage2;

  @NonNull
  public final LinearLayout lvAdBtn;

  /**
   * Typed as LinearLayout although its name starts with tv; bind looks it up from tv_ad_vip_btn
   * into a LinearLayout variable.
   */
  @NonNull
  public final LinearLayout tvAdVipBtn;

  /**
   * Only bind calls this, once all four views have been found.
   */
  private DialogAidrawPayWithAdBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAdCloseBtn, @NonNull ImageView ivTopBannerImage2,
      @NonNull LinearLayout lvAdBtn, @NonNull LinearLayout tvAdVipBtn) {
    this.rootView = rootView;
    this.ivAdCloseBtn = ivAdCloseBtn;
    this.ivTopBannerImage2 = ivTopBannerImage2;
    this.lvAdBtn = lvAdBtn;
    this.tvAdVipBtn = tvAdVipBtn;
  }

  @NonNull
  public RelativeLayout getRootView() {
    // Same object as getRoot, typed as RelativeLayout.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static DialogAidrawPayWithAdBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAidrawPayWithAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is what bind receives; attaching is done
    // afterwards by addView.
    View root = inflater.inflate(R.layout.dialog_aidraw_pay_with_ad, parent, false);
    // attachToParent set to true needs a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAidrawPayWithAdBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each break jumps past the return to the throw with id set to the failed lookup. For example,
    // if iv_ad_close_btn exists but iv_top_banner_image2 does not, the message names
    // iv_top_banner_image2 and the two button layouts are never searched.
    missingId: {
      id = R.id.iv_ad_close_btn;
      ImageView ivAdCloseBtn = rootView.findViewById(id);
      if (ivAdCloseBtn == null) {
        break missingId;
      }

      id = R.id.iv_top_banner_image2;
      ImageView ivTopBannerImage2 = rootView.findViewById(id);
      if (ivTopBannerImage2 == null) {
        break missingId;
      }

      id = R.id.lv_ad_btn;
      LinearLayout lvAdBtn = rootView.findViewById(id);
      if (lvAdBtn == null) {
        break missingId;
      }

      id = R.id.tv_ad_vip_btn;
      LinearLayout tvAdVipBtn = rootView.findViewById(id);
      if (tvAdVipBtn == null) {
        break missingId;
      }

      return new DialogAidrawPayWithAdBinding((RelativeLayout) rootView, ivAdCloseBtn,
          ivTopBannerImage2, lvAdBtn, tvAdVipBtn);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
