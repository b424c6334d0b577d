/*
 * Exposes typed references to the views of the item_wallpaper_charge_details layout, among them
 * two Lottie animation views and two containers wrapped in their own bindings. Either inflate
 * overload creates the tree and calls bind. bind resolves eleven IDs in a fixed order and builds
 * the nested bindings for bottom_info and right_menu as their containers are found. Construction
 * happens only after every lookup succeeds; the first missing outer ID is reported in a
 * NullPointerException.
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

import com.airbnb.lottie.LottieAnimationView;
import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cf.balalaper.modules.previewlist.view.VideoTouchView;
import com.cmcm.cfwallpaper.R;

public final class WallpaperChargeDetailsBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final ChargeAnimSettingsBinding bottomInfo;

    @NonNull
    public final ImageView ivBottomBg;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final FrameLayout ivCoverRoot;

    @NonNull
    public final ImageView ivCoverSmall;

    /**
     * A separate LottieAnimationView from lottieProgressAnimView, resolved from lottie_anim_view
     * rather than lottie_progress_anim_view.
     */
    @NonNull
    public final LottieAnimationView lottieAnimView;

    @NonNull
    public final LottieAnimationView lottieProgressAnimView;

    @NonNull
    public final ProgressBar pbVideo;

    @NonNull
    public final PlayTextureView playTextureView;

    @NonNull
    public final ChargeAnimMenuBinding rightMenu;

    @NonNull
    public final VideoTouchView videoTouchView;

    private WallpaperChargeDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull ChargeAnimSettingsBinding bottomInfo, @NonNull ImageView ivBottomBg,
            @NonNull ImageView ivCover, @NonNull FrameLayout ivCoverRoot,
            @NonNull ImageView ivCoverSmall, @NonNull LottieAnimationView lottieAnimView,
            @NonNull LottieAnimationView lottieProgressAnimView,
            @NonNull ProgressBar pbVideo, @NonNull PlayTextureView playTextureView,
            @NonNull ChargeAnimMenuBinding rightMenu,
            @NonNull VideoTouchView videoTouchView) {
        this.rootView = rootView;
        this.bottomInfo = bottomInfo;
        this.ivBottomBg = ivBottomBg;
        this.ivCover = ivCover;
        this.ivCoverRoot = ivCoverRoot;
        this.ivCoverSmall = ivCoverSmall;
        this.lottieAnimView = lottieAnimView;
        this.lottieProgressAnimView = lottieProgressAnimView;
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
    public static WallpaperChargeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root has no layout params from a container and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperChargeDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_wallpaper_charge_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperChargeDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // Leaving this block by break skips the return; control reaches the throw with id holding
        // the lookup that failed, e.g. R.id.iv_cover when bottom_info and iv_bottom_bg exist but
        // iv_cover does not.
        missingId: {
            id = R.id.bottom_info;
            View bottomInfo = rootView.findViewById(id);
            if (bottomInfo == null) {
                break missingId;
            }
            // Built at once, before iv_bottom_bg is looked up, so any exception from
            // ChargeAnimSettingsBinding.bind propagates from here and the later outer IDs are not
            // checked.
            ChargeAnimSettingsBinding bottomInfoBinding = ChargeAnimSettingsBinding.bind(bottomInfo);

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

            id = R.id.lottie_anim_view;
            // The assignment casts the found view to LottieAnimationView; a view of another class
            // under this ID raises ClassCastException instead of reaching the null check.
            LottieAnimationView lottieAnimView = rootView.findViewById(id);
            if (lottieAnimView == null) {
                break missingId;
            }

            id = R.id.lottie_progress_anim_view;
            LottieAnimationView lottieProgressAnimView = rootView.findViewById(id);
            if (lottieProgressAnimView == null) {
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

            // right_menu is wrapped only after its null check passes, so
            // ChargeAnimMenuBinding.bind never receives null from this method.
            ChargeAnimMenuBinding rightMenuBinding = ChargeAnimMenuBinding.bind(rightMenu);

            id = R.id.videoTouchView;
            VideoTouchView videoTouchView = rootView.findViewById(id);
            if (videoTouchView == null) {
                break missingId;
            }

            // The RelativeLayout cast fails with ClassCastException if the root passed to bind is
            // any other view type.
            return new WallpaperChargeDetailsBinding((RelativeLayout) rootView, bottomInfoBinding,
                    ivBottomBg, ivCover, ivCoverRoot, ivCoverSmall, lottieAnimView,
                    lottieProgressAnimView, pbVideo, playTextureView, rightMenuBinding,
                    videoTouchView);
        }
        // Resolves the stored integer into its full resource name so the message identifies the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
