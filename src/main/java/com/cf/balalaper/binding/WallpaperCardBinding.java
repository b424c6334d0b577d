/*
 * Binds a wallpaper card whose LinearLayout root holds twenty child views: one LinearLayout, two
 * ImageViews, ten AppCompatImageViews and seven TextViews. bind resolves them one by one in
 * alphabetical ID order and returns only when all are present, so callers can use any field
 * without null checks. The first absent ID stops the search and becomes a NullPointerException
 * naming that resource. Later IDs are never looked up, so one error reports just one missing view.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WallpaperCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout downloadRoot;

  /**
   * Unlike most image fields here, this is a plain ImageView. The cast in bind still accepts an
   * AppCompatImageView, since that class is a subclass.
   */
  @NonNull
  public final ImageView ivAuthor;

  @NonNull
  public final AppCompatImageView ivCallShow;

  @NonNull
  public final AppCompatImageView ivCharge;

  @NonNull
  public final AppCompatImageView ivDownload;

  /**
   * This is also a plain ImageView. Changing its type to AppCompatImageView would require the
   * layout element to resolve to that class, or bind's cast fails.
   */
  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final AppCompatImageView ivMelody;

  @NonNull
  public final AppCompatImageView ivPcFlag;

  @NonNull
  public final AppCompatImageView ivPraise;

  @NonNull
  public final AppCompatImageView ivPreview;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivSkinFlag;

  @NonNull
  public final AppCompatImageView ivTextLockerFlag;

  @NonNull
  public final TextView tvCallShow;

  @NonNull
  public final TextView tvCharge;

  @NonNull
  public final TextView tvMelody;

  @NonNull
  public final TextView tvPcFlag;

  /**
   * The name pairs this with ivPraise, but bind finds each view by its own ID, and nothing in this
   * class links the two.
   */
  @NonNull
  public final TextView tvPraiseNum;

  @NonNull
  public final TextView tvSkinFlag;

  @NonNull
  public final TextView tvTextLockerFlag;

  /**
   * The constructor is private, so instances come only from bind. bind passes only non-null views
   * found under the same root.
   */
  private WallpaperCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout downloadRoot,
      @NonNull ImageView ivAuthor, @NonNull AppCompatImageView ivCallShow,
      @NonNull AppCompatImageView ivCharge, @NonNull AppCompatImageView ivDownload,
      @NonNull ImageView ivFollow, @NonNull AppCompatImageView ivMelody,
      @NonNull AppCompatImageView ivPcFlag, @NonNull AppCompatImageView ivPraise,
      @NonNull AppCompatImageView ivPreview, @NonNull AppCompatImageView ivShare,
      @NonNull AppCompatImageView ivSkinFlag, @NonNull AppCompatImageView ivTextLockerFlag,
      @NonNull TextView tvCallShow, @NonNull TextView tvCharge, @NonNull TextView tvMelody,
      @NonNull TextView tvPcFlag, @NonNull TextView tvPraiseNum, @NonNull TextView tvSkinFlag,
      @NonNull TextView tvTextLockerFlag) {
    this.rootView = rootView;
    this.downloadRoot = downloadRoot;
    this.ivAuthor = ivAuthor;
    this.ivCallShow = ivCallShow;
    this.ivCharge = ivCharge;
    this.ivDownload = ivDownload;
    this.ivFollow = ivFollow;
    this.ivMelody = ivMelody;
    this.ivPcFlag = ivPcFlag;
    this.ivPraise = ivPraise;
    this.ivPreview = ivPreview;
    this.ivShare = ivShare;
    this.ivSkinFlag = ivSkinFlag;
    this.ivTextLockerFlag = ivTextLockerFlag;
    this.tvCallShow = tvCallShow;
    this.tvCharge = tvCharge;
    this.tvMelody = tvMelody;
    this.tvPcFlag = tvPcFlag;
    this.tvPraiseNum = tvPraiseNum;
    this.tvSkinFlag = tvSkinFlag;
    this.tvTextLockerFlag = tvTextLockerFlag;
  }

  /**
   * Returns the view that was passed to bind, cast to LinearLayout, rather than a container found
   * by ID.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperCardBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id takes the next ID. On a null result, the break skips the remaining
    // lookups and the constructor call, carrying that ID to the error message below.
    missingId: {
      id = R.id.download_root;
      // The view is cast to LinearLayout. A different container class in the layout raises
      // ClassCastException here instead of the missing-view error.
      LinearLayout downloadRoot = (LinearLayout) rootView.findViewById(id);
      if (downloadRoot == null) {
        break missingId;
      }

      id = R.id.iv_author;
      ImageView ivAuthor = (ImageView) rootView.findViewById(id);
      if (ivAuthor == null) {
        break missingId;
      }

      id = R.id.iv_call_show;
      // This lookup depends on the layout element being an AppCompatImageView or a subclass, as do
      // the other AppCompatImageView lookups below.
      AppCompatImageView ivCallShow = (AppCompatImageView) rootView.findViewById(id);
      if (ivCallShow == null) {
        break missingId;
      }

      id = R.id.iv_charge;
      AppCompatImageView ivCharge = (AppCompatImageView) rootView.findViewById(id);
      if (ivCharge == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = (AppCompatImageView) rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_follow;
      ImageView ivFollow = (ImageView) rootView.findViewById(id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.iv_melody;
      AppCompatImageView ivMelody = (AppCompatImageView) rootView.findViewById(id);
      if (ivMelody == null) {
        break missingId;
      }

      id = R.id.iv_pc_flag;
      AppCompatImageView ivPcFlag = (AppCompatImageView) rootView.findViewById(id);
      if (ivPcFlag == null) {
        break missingId;
      }

      id = R.id.iv_praise;
      AppCompatImageView ivPraise = (AppCompatImageView) rootView.findViewById(id);
      if (ivPraise == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      AppCompatImageView ivPreview = (AppCompatImageView) rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_share;
      AppCompatImageView ivShare = (AppCompatImageView) rootView.findViewById(id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_skin_flag;
      AppCompatImageView ivSkinFlag = (AppCompatImageView) rootView.findViewById(id);
      if (ivSkinFlag == null) {
        break missingId;
      }

      id = R.id.iv_text_locker_flag;
      AppCompatImageView ivTextLockerFlag = (AppCompatImageView) rootView.findViewById(id);
      if (ivTextLockerFlag == null) {
        break missingId;
      }

      id = R.id.tv_call_show;
      TextView tvCallShow = (TextView) rootView.findViewById(id);
      if (tvCallShow == null) {
        break missingId;
      }

      id = R.id.tv_charge;
      TextView tvCharge = (TextView) rootView.findViewById(id);
      if (tvCharge == null) {
        break missingId;
      }

      id = R.id.tv_melody;
      TextView tvMelody = (TextView) rootView.findViewById(id);
      if (tvMelody == null) {
        break missingId;
      }

      id = R.id.tv_pc_flag;
      TextView tvPcFlag = (TextView) rootView.findViewById(id);
      if (tvPcFlag == null) {
        break missingId;
      }

      id = R.id.tv_praise_num;
      TextView tvPraiseNum = (TextView) rootView.findViewById(id);
      if (tvPraiseNum == null) {
        break missingId;
      }

      id = R.id.tv_skin_flag;
      TextView tvSkinFlag = (TextView) rootView.findViewById(id);
      if (tvSkinFlag == null) {
        break missingId;
      }

      id = R.id.tv_text_locker_flag;
      TextView tvTextLockerFlag = (TextView) rootView.findViewById(id);
      if (tvTextLockerFlag == null) {
        break missingId;
      }

      // This line runs only after all twenty lookups succeed. Many arguments share a type, so
      // swapping two of them, for example tvCharge and tvMelody, would still compile yet bind each
      // field to the wrong view. The argument order must match the constructor's parameter order
      // exactly.
      return new WallpaperCardBinding((LinearLayout) rootView, downloadRoot, ivAuthor, ivCallShow,
          ivCharge, ivDownload, ivFollow, ivMelody, ivPcFlag, ivPraise, ivPreview, ivShare,
          ivSkinFlag, ivTextLockerFlag, tvCallShow, tvCharge, tvMelody, tvPcFlag, tvPraiseNum,
          tvSkinFlag, tvTextLockerFlag);
    }
    // The failing ID is turned into its package:type/name resource name and appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
