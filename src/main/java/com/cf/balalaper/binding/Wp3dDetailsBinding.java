/*
 * Binds the wp3d_details screen: a RelativeLayout root holding cover images, progress views, a
 * texture and touch view pair, a menu, text tips and a ParallaxWallpaperScene. inflate builds the
 * tree and passes its root to bind. bind resolves seventeen children in a fixed order. One child,
 * the layout_bottom include, is bound through Wp3dDetailsBottomInfoBinding.bind, so this binding
 * owns a nested binding rather than a raw view. bind returns an instance only when every lookup
 * succeeds. A missing id throws a NullPointerException naming it, and a missing id inside the
 * include fails inside the nested bind.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.CircleProgressView;
import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;
import com.wp3d.parallaxwallpaper.core.scene.ParallaxWallpaperScene;

public final class Wp3dDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAuthor;

  @NonNull
  public final ImageView ivCoverBg;

  @NonNull
  public final FrameLayout ivCoverRoot;

  @NonNull
  public final ImageView ivCoverSmall;

  @NonNull
  public final ImageView ivFollow;

  /**
   * Nested binding for the included bottom section; its views are reached as layoutBottom.<field>,
   * and layoutBottom.getRoot() is the included view itself.
   */
  @NonNull
  public final Wp3dDetailsBottomInfoBinding layoutBottom;

  @NonNull
  public final ProgressBar pbVideo;

  @NonNull
  public final ProgressBar pbWallpaper;

  @NonNull
  public final PlayTextureView playTextureView;

  @NonNull
  public final CircleProgressView progressBar;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final LinearLayout rightMenu;

  @NonNull
  public final TextView skinSeekbarProgress;

  @NonNull
  public final TextView unity3dVideoTip;

  @NonNull
  public final VideoTouchView videoTouchView;

  @NonNull
  public final ParallaxWallpaperScene wp3dPlayerView;

  private Wp3dDetailsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAuthor,
      @NonNull ImageView ivCoverBg, @NonNull FrameLayout ivCoverRoot,
      @NonNull ImageView ivCoverSmall, @NonNull ImageView ivFollow,
      @NonNull Wp3dDetailsBottomInfoBinding layoutBottom, @NonNull ProgressBar pbVideo,
      @NonNull ProgressBar pbWallpaper, @NonNull PlayTextureView playTextureView,
      @NonNull CircleProgressView progressBar, @NonNull FrameLayout progressLayout,
      @NonNull TextView progressTv, @NonNull LinearLayout rightMenu,
      @NonNull TextView skinSeekbarProgress, @NonNull TextView unity3dVideoTip,
      @NonNull VideoTouchView videoTouchView, @NonNull ParallaxWallpaperScene wp3dPlayerView) {
    this.rootView = rootView;
    this.ivAuthor = ivAuthor;
    this.ivCoverBg = ivCoverBg;
    this.ivCoverRoot = ivCoverRoot;
    this.ivCoverSmall = ivCoverSmall;
    this.ivFollow = ivFollow;
    this.layoutBottom = layoutBottom;
    this.pbVideo = pbVideo;
    this.pbWallpaper = pbWallpaper;
    this.playTextureView = playTextureView;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.progressTv = progressTv;
    this.rightMenu = rightMenu;
    this.skinSeekbarProgress = skinSeekbarProgress;
    this.unity3dVideoTip = unity3dVideoTip;
    this.videoTouchView = videoTouchView;
    this.wp3dPlayerView = wp3dPlayerView;
  }

  @NonNull
  public static Wp3dDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Wp3dDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the call returns the root; the parent only supplies layout
    // params. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.wp3d_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Wp3dDetailsBinding bind(@NonNull View rootView) {
    // Set before each findViewById, so after a break this names the view that was not found.
    // Lookups stop at the first failure, so later ids are not checked.
    int id;
    missingId: {
      id = R.id.iv_author;
      ImageView ivAuthor = rootView.findViewById(id);
      if (ivAuthor == null) {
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

      id = R.id.iv_follow;
      ImageView ivFollow = rootView.findViewById(id);
      if (ivFollow == null) {
        break missingId;
      }

      // The include's root is located by its id here and then bound as a separate layout. Its own
      // children are resolved by the nested bind below, not by this method.
      id = R.id.layout_bottom;
      View layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }
      // The nested bind runs before pb_video and the later lookups. A problem inside the include
      // therefore surfaces first, with its own exception: a missing child id, or a
      // ClassCastException if the include's root is not a RelativeLayout.
      Wp3dDetailsBottomInfoBinding bindingLayoutBottom = Wp3dDetailsBottomInfoBinding.bind(layoutBottom);

      id = R.id.pb_video;
      ProgressBar pbVideo = rootView.findViewById(id);
      if (pbVideo == null) {
        break missingId;
      }

      id = R.id.pb_wallpaper;
      ProgressBar pbWallpaper = rootView.findViewById(id);
      if (pbWallpaper == null) {
        break missingId;
      }

      id = R.id.playTextureView;
      PlayTextureView playTextureView = rootView.findViewById(id);
      if (playTextureView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircleProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      FrameLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = rootView.findViewById(id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.right_menu;
      LinearLayout rightMenu = rootView.findViewById(id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.skin_seekbar_progress;
      TextView skinSeekbarProgress = rootView.findViewById(id);
      if (skinSeekbarProgress == null) {
        break missingId;
      }

      id = R.id.unity_3d_video_tip;
      TextView unity3dVideoTip = rootView.findViewById(id);
      if (unity3dVideoTip == null) {
        break missingId;
      }

      id = R.id.videoTouchView;
      VideoTouchView videoTouchView = rootView.findViewById(id);
      if (videoTouchView == null) {
        break missingId;
      }

      // The 3D scene view is found like any other view and must be a ParallaxWallpaperScene, or
      // the assignment from findViewById throws ClassCastException.
      id = R.id.wp3d_player_view;
      ParallaxWallpaperScene wp3dPlayerView = rootView.findViewById(id);
      if (wp3dPlayerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws. Arguments follow the constructor's
      // parameter order exactly; swapping two of the same type, such as pbVideo and pbWallpaper,
      // would compile but bind the wrong views.
      return new Wp3dDetailsBinding((RelativeLayout) rootView, ivAuthor, ivCoverBg, ivCoverRoot,
          ivCoverSmall, ivFollow, bindingLayoutBottom, pbVideo, pbWallpaper, playTextureView,
          progressBar, progressLayout, progressTv, rightMenu, skinSeekbarProgress, unity3dVideoTip,
          videoTouchView, wp3dPlayerView);
    }
    // Converts the numeric id held when the block was left into its resource name for the message.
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
