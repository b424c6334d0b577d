/*
 * Binds an included bottom section whose root is a RelativeLayout, exposing that root as
 * bottomLayout and fourteen children as typed final fields. Unlike the other bindings here, it has
 * no inflate methods, only bind. bind is given an already inflated view, such as the layout_bottom
 * view found in Wp3dDetailsBinding.bind. It casts the root first, then finds each child by id. It
 * returns the binding only when all are present, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class Wp3dDetailsBottomInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, not a child; it is the same object returned by getRootView and getRoot.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RelativeLayout editBottom;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivVipTag;

  @NonNull
  public final LinearLayout layoutDefault;

  @NonNull
  public final LinearLayout ll3dPreview;

  @NonNull
  public final LinearLayout llWallpaperTitle;

  /**
   * Bound from rl_bottom_info, so the field name and the resource id differ.
   */
  @NonNull
  public final RelativeLayout bottomInfo;

  /**
   * Only the RecyclerView instance is bound here; its adapter and layout manager are not set by
   * this class.
   */
  @NonNull
  public final RecyclerView rvTagLayout;

  @NonNull
  public final TextView tv3dPreviewTip;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvPriceInfo;

  /**
   * Typed as LinearLayout despite the tv prefix; the lookup in bind must keep that type or it
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout tvSettingWallpaper;

  @NonNull
  public final TextView tvWallpaperAuthor;

  @NonNull
  public final TextView tvWallpaperName;

  private Wp3dDetailsBottomInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull RelativeLayout editBottom,
      @NonNull ImageView ivPreview, @NonNull ImageView ivVipTag,
      @NonNull LinearLayout layoutDefault, @NonNull LinearLayout ll3dPreview,
      @NonNull LinearLayout llWallpaperTitle, @NonNull RelativeLayout bottomInfo,
      @NonNull RecyclerView rvTagLayout, @NonNull TextView tv3dPreviewTip,
      @NonNull TextView tvPreview, @NonNull TextView tvPriceInfo,
      @NonNull LinearLayout tvSettingWallpaper, @NonNull TextView tvWallpaperAuthor,
      @NonNull TextView tvWallpaperName) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.editBottom = editBottom;
    this.ivPreview = ivPreview;
    this.ivVipTag = ivVipTag;
    this.layoutDefault = layoutDefault;
    this.ll3dPreview = ll3dPreview;
    this.llWallpaperTitle = llWallpaperTitle;
    this.bottomInfo = bottomInfo;
    this.rvTagLayout = rvTagLayout;
    this.tv3dPreviewTip = tv3dPreviewTip;
    this.tvPreview = tvPreview;
    this.tvPriceInfo = tvPriceInfo;
    this.tvSettingWallpaper = tvSettingWallpaper;
    this.tvWallpaperAuthor = tvWallpaperAuthor;
    this.tvWallpaperName = tvWallpaperName;
  }

  /**
   * Expects a view that is already inflated, typically an include found by a parent binding. bind
   * does not add the view to any container.
   */
  @NonNull
  public static Wp3dDetailsBottomInfoBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException before any id is checked.
    RelativeLayout bottomLayout = (RelativeLayout) rootView;

    // Written before each lookup, so the failure message after the block names the first missing
    // id in order, from edit_bottom through tv_wallpaper_name.
    int id;
    missingId: {
      id = R.id.edit_bottom;
      RelativeLayout editBottom = rootView.findViewById(id);
      if (editBottom == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      ImageView ivVipTag = rootView.findViewById(id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.layout_default;
      LinearLayout layoutDefault = rootView.findViewById(id);
      if (layoutDefault == null) {
        break missingId;
      }

      id = R.id.ll_3d_preview;
      LinearLayout ll3dPreview = rootView.findViewById(id);
      if (ll3dPreview == null) {
        break missingId;
      }

      id = R.id.ll_wallpaper_title;
      LinearLayout llWallpaperTitle = rootView.findViewById(id);
      if (llWallpaperTitle == null) {
        break missingId;
      }

      id = R.id.rl_bottom_info;
      RelativeLayout bottomInfo = rootView.findViewById(id);
      if (bottomInfo == null) {
        break missingId;
      }

      id = R.id.rv_tag_layout;
      RecyclerView rvTagLayout = rootView.findViewById(id);
      if (rvTagLayout == null) {
        break missingId;
      }

      id = R.id.tv_3d_preview_tip;
      TextView tv3dPreviewTip = rootView.findViewById(id);
      if (tv3dPreviewTip == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_price_info;
      TextView tvPriceInfo = rootView.findViewById(id);
      if (tvPriceInfo == null) {
        break missingId;
      }

      id = R.id.tv_setting_wallpaper;
      LinearLayout tvSettingWallpaper = rootView.findViewById(id);
      if (tvSettingWallpaper == null) {
        break missingId;
      }

      id = R.id.tv_wallpaper_author;
      TextView tvWallpaperAuthor = rootView.findViewById(id);
      if (tvWallpaperAuthor == null) {
        break missingId;
      }

      id = R.id.tv_wallpaper_name;
      TextView tvWallpaperName = rootView.findViewById(id);
      if (tvWallpaperName == null) {
        break missingId;
      }

      // bottomLayout is passed twice, once as rootView and once as the bottomLayout field. Several
      // of the following views share a type, so argument order alone decides which view lands in
      // which field.
      return new Wp3dDetailsBottomInfoBinding(bottomLayout, bottomLayout, editBottom,
          ivPreview, ivVipTag, layoutDefault, ll3dPreview, llWallpaperTitle, bottomInfo,
          rvTagLayout, tv3dPreviewTip, tvPreview, tvPriceInfo, tvSettingWallpaper, tvWallpaperAuthor,
          tvWallpaperName);
    }
    // Resolves the id left in place by the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }
}
