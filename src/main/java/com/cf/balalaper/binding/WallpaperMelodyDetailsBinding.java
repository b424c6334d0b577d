/*
 * Holds typed references to the views of the item_wallpaper_melody_details layout. These include
 * two RelativeLayout sections found under deskTopLayout and preview, and two containers wrapped as
 * MelodySettingBinding and MelodySkinMenuBinding. The inflate overloads create the tree and call
 * bind, which looks up twelve IDs in a fixed order. bind builds each nested binding as soon as its
 * container passes the null check. The object is constructed only after all lookups succeed; the
 * first missing outer ID is reported by name in a NullPointerException.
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

public final class WallpaperMelodyDetailsBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final MelodySettingBinding bottomInfo;

    @NonNull
    public final RelativeLayout deskTopLayout;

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
     * Resolved from the ID preview, not from one matching the field name.
     */
    @NonNull
    public final RelativeLayout previewLayout;

    @NonNull
    public final MelodySkinMenuBinding rightMenu;

    @NonNull
    public final VideoTouchView videoTouchView;

    private WallpaperMelodyDetailsBinding(@NonNull RelativeLayout rootView,
            @NonNull MelodySettingBinding bottomInfo,
            @NonNull RelativeLayout deskTopLayout, @NonNull ImageView ivBottomBg,
            @NonNull ImageView ivCover, @NonNull ImageView ivCoverBg,
            @NonNull FrameLayout ivCoverRoot, @NonNull ImageView ivCoverSmall,
            @NonNull ProgressBar pbVideo, @NonNull PlayTextureView playTextureView,
            @NonNull RelativeLayout previewLayout,
            @NonNull MelodySkinMenuBinding rightMenu,
            @NonNull VideoTouchView videoTouchView) {
        this.rootView = rootView;
        this.bottomInfo = bottomInfo;
        this.deskTopLayout = deskTopLayout;
        this.ivBottomBg = ivBottomBg;
        this.ivCover = ivCover;
        this.ivCoverBg = ivCoverBg;
        this.ivCoverRoot = ivCoverRoot;
        this.ivCoverSmall = ivCoverSmall;
        this.pbVideo = pbVideo;
        this.playTextureView = playTextureView;
        this.previewLayout = previewLayout;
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
    public static WallpaperMelodyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperMelodyDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means attachment occurs only via addView below, which requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_wallpaper_melody_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperMelodyDetailsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // A break leaves this block without constructing anything, and the throw after it reports
        // whichever ID was assigned last; e.g. a layout that has bottom_info but lacks
        // deskTopLayout yields a message naming deskTopLayout.
        missingId: {
            id = R.id.bottom_info;
            View bottomInfo = rootView.findViewById(id);
            if (bottomInfo == null) {
                break missingId;
            }

            // Built before deskTopLayout is looked up, so an exception from
            // MelodySettingBinding.bind propagates from here and the remaining IDs are never
            // checked.
            MelodySettingBinding bottomInfoBinding = MelodySettingBinding.bind(bottomInfo);

            id = R.id.deskTopLayout;
            // The assignment casts to RelativeLayout, so a view of another class under
            // deskTopLayout raises ClassCastException rather than reaching the null check.
            RelativeLayout deskTopLayout = rootView.findViewById(id);
            if (deskTopLayout == null) {
                break missingId;
            }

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
            // PlayTextureView is resolved like the platform views; the view under this ID must be
            // of that class or the assignment cast fails.
            PlayTextureView playTextureView = rootView.findViewById(id);
            if (playTextureView == null) {
                break missingId;
            }

            id = R.id.preview;
            RelativeLayout previewLayout = rootView.findViewById(id);
            if (previewLayout == null) {
                break missingId;
            }

            id = R.id.right_menu;
            View rightMenu = rootView.findViewById(id);
            if (rightMenu == null) {
                break missingId;
            }

            // right_menu is wrapped only after its null check, so MelodySkinMenuBinding.bind never
            // gets null from this method.
            MelodySkinMenuBinding rightMenuBinding = MelodySkinMenuBinding.bind(rightMenu);

            id = R.id.videoTouchView;
            VideoTouchView videoTouchView = rootView.findViewById(id);
            if (videoTouchView == null) {
                break missingId;
            }

            // The root cast requires a RelativeLayout; any other root type throws
            // ClassCastException after every lookup has passed.
            return new WallpaperMelodyDetailsBinding((RelativeLayout) rootView, bottomInfoBinding,
                    deskTopLayout, ivBottomBg, ivCover, ivCoverBg, ivCoverRoot, ivCoverSmall,
                    pbVideo, playTextureView, previewLayout, rightMenuBinding, videoTouchView);
        }
        // getResourceName maps the stored integer to its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
