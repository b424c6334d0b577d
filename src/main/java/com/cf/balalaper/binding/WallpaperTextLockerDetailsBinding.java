/*
 * Gives typed access to a text-locker wallpaper detail page, shaped like the skin detail binding
 * but with locker sections: the bottom info, right menu and pattern lock panel are included
 * layouts held as nested bindings. inflate builds the item layout and hands its root to bind. bind
 * resolves eleven children by id in a fixed order and delegates each included section to its own
 * bind. The first absent child ends binding with an exception naming its id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;

public final class WallpaperTextLockerDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LockerSettingsBinding bottomInfo;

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

  @NonNull
  public final LockerMenuBinding rightMenu;

  /**
   * Built by PatternLockerBinding.bind from the text_locker view, so it carries that panel's three
   * child views.
   */
  @NonNull
  public final PatternLockerBinding textLocker;

  @NonNull
  public final VideoTouchView videoTouchView;

  private WallpaperTextLockerDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LockerSettingsBinding bottomInfo, @NonNull ImageView ivBottomBg,
      @NonNull ImageView ivCover, @NonNull ImageView ivCoverBg, @NonNull FrameLayout ivCoverRoot,
      @NonNull ImageView ivCoverSmall, @NonNull ProgressBar pbVideo,
      @NonNull PlayTextureView playTextureView, @NonNull LockerMenuBinding rightMenu,
      @NonNull PatternLockerBinding textLocker, @NonNull VideoTouchView videoTouchView) {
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
    this.textLocker = textLocker;
    this.videoTouchView = videoTouchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no container to supply layout params to the root.
   */
  @NonNull
  public static WallpaperTextLockerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperTextLockerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the returned view as the item root, which bind casts to
    // RelativeLayout; when the flag is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_wallpaper_text_locker_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperTextLockerDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_info;
      View bottomInfo = rootView.findViewById(id);
      if (bottomInfo == null) {
        break missingId;
      }
      // Binding the section now means its own checks run before iv_bottom_bg is searched; an
      // exception from it leaves this method directly, skipping the message at the end.
      LockerSettingsBinding bindingBottomInfo = LockerSettingsBinding.bind(bottomInfo);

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
      View rightMenu = rootView.findViewById(id);
      if (rightMenu == null) {
        break missingId;
      }
      LockerMenuBinding bindingRightMenu = LockerMenuBinding.bind(rightMenu);

      id = R.id.text_locker;
      // Looked up as a plain View and handed to PatternLockerBinding.bind, which needs
      // locker_locker_view, locker_tips and tv_ignore_pwd below it; if one is absent, that method
      // throws its own message naming it.
      View textLocker = rootView.findViewById(id);
      if (textLocker == null) {
        break missingId;
      }
      PatternLockerBinding bindingTextLocker = PatternLockerBinding.bind(textLocker);

      id = R.id.videoTouchView;
      VideoTouchView videoTouchView = rootView.findViewById(id);
      if (videoTouchView == null) {
        break missingId;
      }

      // Reached only when every lookup and nested bind succeeded; the RelativeLayout cast throws
      // ClassCastException for another root type.
      return new WallpaperTextLockerDetailsBinding((RelativeLayout) rootView, bindingBottomInfo,
          ivBottomBg, ivCover, ivCoverBg, ivCoverRoot, ivCoverSmall, pbVideo, playTextureView,
          bindingRightMenu, bindingTextLocker, videoTouchView);
    }
    // Example: if all views up to pb_video are found but playTextureView is absent, id is
    // R.id.playTextureView and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
