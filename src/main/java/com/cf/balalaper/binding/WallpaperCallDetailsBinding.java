/*
 * Collects typed references to the views of the item_wallpaper_call_details layout, three of which
 * are containers wrapped in their own bindings. Inflate builds the tree and hands it to bind,
 * which looks up twelve IDs in a fixed order. bind builds each nested binding as soon as its
 * container view is found, and constructs this object only after every lookup succeeds. A missing
 * outer view throws a NullPointerException naming its ID. Any exception from a nested bind
 * propagates out of this one and stops the remaining lookups.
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

public final class WallpaperCallDetailsBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * Built by CallRingSettingBinding.bind on the bottom_info view; this class keeps no separate
     * field for that raw view.
     */
    @NonNull
    public final CallRingSettingBinding bottomInfo;

    @NonNull
    public final LinearLayoutOneBinding callShowBgBottom;

    @NonNull
    public final LinearLayoutTwoBinding callShowBgTop;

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
    public final SkinOptionsBinding rightMenu;

    @NonNull
    public final VideoTouchView videoTouchView;

    private WallpaperCallDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull CallRingSettingBinding bottomInfo,
            @NonNull LinearLayoutOneBinding callShowBgBottom,
            @NonNull LinearLayoutTwoBinding callShowBgTop, @NonNull ImageView ivBottomBg,
            @NonNull ImageView ivCover, @NonNull ImageView ivCoverBg,
            @NonNull FrameLayout ivCoverRoot, @NonNull ImageView ivCoverSmall,
            @NonNull ProgressBar pbVideo, @NonNull PlayTextureView playTextureView,
            @NonNull SkinOptionsBinding rightMenu,
            @NonNull VideoTouchView videoTouchView) {
        this.rootView = rootView;
        this.bottomInfo = bottomInfo;
        this.callShowBgBottom = callShowBgBottom;
        this.callShowBgTop = callShowBgTop;
        this.ivBottomBg = ivBottomBg;
        this.ivCover = ivCover;
        this.ivCoverBg = ivCoverBg;
        this.ivCoverRoot = ivCoverRoot;
        this.ivCoverSmall = ivCoverSmall;
        this.pbVideo = pbVideo;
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
    public static WallpaperCallDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperCallDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false defers attachment to the explicit addView below; with attachToParent true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.item_wallpaper_call_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperCallDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // A break anywhere in this block skips construction and lands on the throw below with id
        // set to the failing ID; e.g. if bottom_info and call_show_bg_bottom resolve but
        // call_show_bg_top does not, the message names call_show_bg_top.
        missingId: {
            id = R.id.bottom_info;
            View bottomInfo = rootView.findViewById(id);
            if (bottomInfo == null) {
                break missingId;
            }
            // The nested binding is created right away, before the remaining outer lookups, so an
            // exception thrown inside CallRingSettingBinding.bind ends this method even if later
            // views are absent too.
            CallRingSettingBinding bottomInfoBinding = CallRingSettingBinding.bind(bottomInfo);

            id = R.id.call_show_bg_bottom;
            View callShowBgBottom = rootView.findViewById(id);
            if (callShowBgBottom == null) {
                break missingId;
            }
            LinearLayoutOneBinding callShowBgBottomBinding = LinearLayoutOneBinding.bind(callShowBgBottom);

            id = R.id.call_show_bg_top;
            View callShowBgTop = rootView.findViewById(id);
            if (callShowBgTop == null) {
                break missingId;
            }
            LinearLayoutTwoBinding callShowBgTopBinding = LinearLayoutTwoBinding.bind(callShowBgTop);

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
            // The custom view is found by the same findViewById search as the platform widgets;
            // the assignment casts it, so a view of another type under this ID raises
            // ClassCastException.
            PlayTextureView playTextureView = rootView.findViewById(id);
            if (playTextureView == null) {
                break missingId;
            }

            id = R.id.right_menu;
            View rightMenu = rootView.findViewById(id);
            if (rightMenu == null) {
                break missingId;
            }
            SkinOptionsBinding rightMenuBinding = SkinOptionsBinding.bind(rightMenu);

            id = R.id.videoTouchView;
            VideoTouchView videoTouchView = rootView.findViewById(id);
            if (videoTouchView == null) {
                break missingId;
            }

            // Casting rootView requires the root of the bound tree to be a RelativeLayout;
            // otherwise ClassCastException is thrown after all lookups have passed.
            return new WallpaperCallDetailsBinding((RelativeLayout) rootView, bottomInfoBinding,
                    callShowBgBottomBinding, callShowBgTopBinding, ivBottomBg, ivCover, ivCoverBg,
                    ivCoverRoot, ivCoverSmall, pbVideo, playTextureView, rightMenuBinding,
                    videoTouchView);
        }
        // getResourceName converts the stored integer into the full resource name used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
