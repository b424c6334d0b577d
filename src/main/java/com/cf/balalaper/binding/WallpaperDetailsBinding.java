/*
 * Gives typed access to the views of the item_wallpaper_details layout. These include cover
 * images, two progress bars, a PlayTextureView and a VideoTouchView, a left menu, and two
 * containers held as nested bindings. Inflation creates the tree and passes it to bind, which
 * resolves fourteen IDs in a fixed order. bind builds WallpaperInfoBinding and
 * WallpaperCardBinding over the bottom_info and right_menu containers as they are found. The
 * private constructor is called only when every lookup passes; otherwise a NullPointerException
 * names the first missing ID, or an exception from a nested bind propagates.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;

public final class WallpaperDetailsBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final WallpaperInfoBinding bottomInfo;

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

    /**
     * Typed as AppCompatImageView, so the view under iv_make_money must be that class or a
     * subclass or the cast in bind fails.
     */
    @NonNull
    public final AppCompatImageView ivMakeMoney;

    @NonNull
    public final AppCompatImageView ivWallpaperGame;

    /**
     * A plain LinearLayout field, unlike right_menu, which is wrapped in a nested binding.
     */
    @NonNull
    public final LinearLayout leftMenu;

    @NonNull
    public final ProgressBar pbVideo;

    /**
     * Distinct from pbVideo; each progress bar is resolved from its own ID, pb_wallpaper here.
     */
    @NonNull
    public final ProgressBar pbWallpaper;

    @NonNull
    public final PlayTextureView playTextureView;

    @NonNull
    public final WallpaperCardBinding rightMenu;

    @NonNull
    public final VideoTouchView videoTouchView;

    private WallpaperDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull WallpaperInfoBinding bottomInfo, @NonNull ImageView ivBottomBg,
            @NonNull ImageView ivCover, @NonNull ImageView ivCoverBg,
            @NonNull FrameLayout ivCoverRoot, @NonNull ImageView ivCoverSmall,
            @NonNull AppCompatImageView ivMakeMoney,
            @NonNull AppCompatImageView ivWallpaperGame, @NonNull LinearLayout leftMenu,
            @NonNull ProgressBar pbVideo, @NonNull ProgressBar pbWallpaper,
            @NonNull PlayTextureView playTextureView,
            @NonNull WallpaperCardBinding rightMenu,
            @NonNull VideoTouchView videoTouchView) {
        this.rootView = rootView;
        this.bottomInfo = bottomInfo;
        this.ivBottomBg = ivBottomBg;
        this.ivCover = ivCover;
        this.ivCoverBg = ivCoverBg;
        this.ivCoverRoot = ivCoverRoot;
        this.ivCoverSmall = ivCoverSmall;
        this.ivMakeMoney = ivMakeMoney;
        this.ivWallpaperGame = ivWallpaperGame;
        this.leftMenu = leftMenu;
        this.pbVideo = pbVideo;
        this.pbWallpaper = pbWallpaper;
        this.playTextureView = playTextureView;
        this.rightMenu = rightMenu;
        this.videoTouchView = videoTouchView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static WallpaperDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root is left detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens only through the addView below, so with attachToParent true a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_wallpaper_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // Every break in this block jumps past the return to the throw with id still set; e.g. if
        // all views through iv_cover_small exist but iv_make_money is missing, the message names
        // iv_make_money and the seven later IDs are not looked up.
        missingId: {
            id = R.id.bottom_info;
            View bottomInfo = rootView.findViewById(id);
            if (bottomInfo == null) {
                break missingId;
            }

            // Built before any other outer lookup, so an exception from WallpaperInfoBinding.bind
            // ends this method even when outer views are also missing.
            WallpaperInfoBinding bottomInfoBinding = WallpaperInfoBinding.bind(bottomInfo);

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

            id = R.id.iv_make_money;
            AppCompatImageView ivMakeMoney = rootView.findViewById(id);
            if (ivMakeMoney == null) {
                break missingId;
            }

            id = R.id.iv_wallpaper_game;
            AppCompatImageView ivWallpaperGame = rootView.findViewById(id);
            if (ivWallpaperGame == null) {
                break missingId;
            }

            id = R.id.left_menu;
            LinearLayout leftMenu = rootView.findViewById(id);
            if (leftMenu == null) {
                break missingId;
            }

            id = R.id.pb_video;
            ProgressBar pbVideo = rootView.findViewById(id);
            if (pbVideo == null) {
                break missingId;
            }

            // pb_video is checked first, so when both progress bars are absent the message names
            // pb_video.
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

            id = R.id.right_menu;
            View rightMenu = rootView.findViewById(id);
            if (rightMenu == null) {
                break missingId;
            }

            // Wrapped only after its null check, so WallpaperCardBinding.bind always receives a
            // non-null view from here.
            WallpaperCardBinding rightMenuBinding = WallpaperCardBinding.bind(rightMenu);

            id = R.id.videoTouchView;
            VideoTouchView videoTouchView = rootView.findViewById(id);
            if (videoTouchView == null) {
                break missingId;
            }

            // Casting to RelativeLayout requires the root of the bound tree to be one; otherwise
            // ClassCastException follows a fully successful lookup.
            return new WallpaperDetailsBinding((RelativeLayout) rootView, bottomInfoBinding,
                    ivBottomBg, ivCover, ivCoverBg, ivCoverRoot, ivCoverSmall, ivMakeMoney,
                    ivWallpaperGame, leftMenu, pbVideo, pbWallpaper, playTextureView,
                    rightMenuBinding, videoTouchView);
        }
        // Resources.getResourceName turns the integer into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
