/*
 * Gives typed access to a wallpaper skin detail page: cover images, a video surface with touch
 * overlay and progress bar, a seekbar progress text, and two included sections exposed as nested
 * bindings. inflate builds the item layout and passes its root to bind, which resolves eleven
 * children by id in a fixed order. For each included section, bind finds the include root and
 * delegates to that section's own bind, so the parent holds the nested binding rather than the raw
 * view. Any absent child stops binding with an exception naming its id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;

public final class WallpaperSkinDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the view with id bottom_info, built by SkinOptions2Binding.bind from that
   * view.
   */
  @NonNull
  public final SkinOptions2Binding bottomInfo;

  @NonNull
  public final ImageView ivBottomBg;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCoverBg;

  @NonNull
  public final FrameLayout ivCoverRoot;

  @NonNull
  public final ImageView ivCoverSmall;

  @NonNull
  public final ProgressBar pbVideo;

  @NonNull
  public final PlayTextureView playTextureView;

  /**
   * Nested binding for the right_menu view, built by SkinSourcesBinding.bind.
   */
  @NonNull
  public final SkinSourcesBinding rightMenu;

  @NonNull
  public final TextView skinSeekbarProgress;

  @NonNull
  public final VideoTouchView videoTouchView;

  private WallpaperSkinDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull SkinOptions2Binding bottomInfo, @NonNull ImageView ivBottomBg,
      @NonNull ImageView ivCover, @NonNull ImageView ivCoverBg, @NonNull FrameLayout ivCoverRoot,
      @NonNull ImageView ivCoverSmall, @NonNull ProgressBar pbVideo,
      @NonNull PlayTextureView playTextureView, @NonNull SkinSourcesBinding rightMenu,
      @NonNull TextView skinSeekbarProgress, @NonNull VideoTouchView videoTouchView) {
    this.rootView = rootView;
    this.bottomInfo = bottomInfo;
    this.ivBottomBg = ivBottomBg;
    this.ivCover = ivCover;
    this.ivCoverBg = ivCoverBg;
    this.ivCoverRoot = ivCoverRoot;
    this.ivCoverSmall = ivCoverSmall;
    this.pbVideo = pbVideo;
    this.playTextureView = playTextureView;
    this.rightMenu = rightMenu;
    this.skinSeekbarProgress = skinSeekbarProgress;
    this.videoTouchView = videoTouchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated detached and without layout params from a container.
   */
  @NonNull
  public static WallpaperSkinDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperSkinDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps inflate returning the item root rather than the parent; a true flag then
    // relies on a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_wallpaper_skin_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperSkinDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    // Each found view is checked before the next lookup, so the fields are only ever filled from a
    // complete set.
    missingId: {
      id = R.id.bottom_info;
      View bottomInfo = rootView.findViewById(id);
      if (bottomInfo == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so an exception it throws propagates
      // from here and the later children are never searched.
      SkinOptions2Binding bindingBottomInfo = SkinOptions2Binding.bind(bottomInfo);

      id = R.id.iv_bottom_bg;
      ImageView ivBottomBg = rootView.findViewById(id);
      if (ivBottomBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_bg;
      ImageView ivCoverBg = rootView.findViewById(id);
      if (ivCoverBg == null) {
        break missingId;
      }

      id = R.id.iv_cover_root;
      FrameLayout ivCoverRoot = rootView.findViewById(id);
      if (ivCoverRoot == null) {
        break missingId;
      }

      id = R.id.iv_cover_small;
      ImageView ivCoverSmall = rootView.findViewById(id);
      if (ivCoverSmall == null) {
        break missingId;
      }

      id = R.id.pb_video;
      ProgressBar pbVideo = rootView.findViewById(id);
      if (pbVideo == null) {
        break missingId;
      }

      id = R.id.playTextureView;
      PlayTextureView playTextureView = rootView.findViewById(id);
      if (playTextureView == null) {
        break missingId;
      }

      id = R.id.right_menu;
      // Looked up as a plain View because only the nested binding, not the view itself, is stored.
      View rightMenu = rootView.findViewById(id);
      if (rightMenu == null) {
        break missingId;
      }
      SkinSourcesBinding bindingRightMenu = SkinSourcesBinding.bind(rightMenu);

      id = R.id.skin_seekbar_progress;
      TextView skinSeekbarProgress = rootView.findViewById(id);
      if (skinSeekbarProgress == null) {
        break missingId;
      }

      id = R.id.videoTouchView;
      VideoTouchView videoTouchView = rootView.findViewById(id);
      if (videoTouchView == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all eleven lookups succeed; another root type
      // throws ClassCastException here.
      return new WallpaperSkinDetailsBinding((RelativeLayout) rootView, bindingBottomInfo,
          ivBottomBg, ivCover, ivCoverBg, ivCoverRoot, ivCoverSmall, pbVideo, playTextureView,
          bindingRightMenu, skinSeekbarProgress, videoTouchView);
    }
    // Example: if bottom_info and iv_bottom_bg are found but iv_cover is absent, id holds
    // R.id.iv_cover and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
