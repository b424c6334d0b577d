/*
 * Holds typed references to six views of the activity_ar_preview layout so callers skip repeated
 * lookups. The inflate overloads build the view tree and hand it to bind. bind looks up each ID in
 * a fixed order and calls the private constructor only when all six are found. Callers that
 * already hold an inflated tree can call bind directly. Every field is final, so a binding never
 * changes its references once built.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.ColorFilterImageView;
import com.cmcm.cfwallpaper.R;

public final class ArPreviewBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final ColorFilterImageView ivBack;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivVipTag;

    @NonNull
    public final RelativeLayout titleBar;

    @NonNull
    public final FrameLayout previewFrame;

    @NonNull
    public final LinearLayout settingWallpaperLayout;

    private ArPreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull ColorFilterImageView ivBack, @NonNull ImageView ivClose,
            @NonNull ImageView ivVipTag,
            @NonNull RelativeLayout titleBar, @NonNull FrameLayout previewFrame,
            @NonNull LinearLayout settingWallpaperLayout) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivClose = ivClose;
        this.ivVipTag = ivVipTag;
        this.titleBar = titleBar;
        this.previewFrame = previewFrame;
        this.settingWallpaperLayout = settingWallpaperLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Returns the same object as getRoot, but typed as RelativeLayout so callers need no cast.
     */
    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static ArPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets a given parent supply layout params while leaving attachment to the
        // addView below; with attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_ar_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArPreviewBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        // A break skips the return and falls to the throw below with id still holding the failing
        // ID; e.g. if iv_back and iv_close exist but iv_vip_tag does not, the message names
        // iv_vip_tag and the three later IDs are never looked up.
        missingId: {
            id = R.id.iv_back;
            ColorFilterImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_vip_tag;
            ImageView ivVipTag = rootView.findViewById(id);
            if (ivVipTag == null) {
                break missingId;
            }

            id = R.id.ll_title_bar;
            RelativeLayout titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.sf_preview;
            FrameLayout previewFrame = rootView.findViewById(id);
            if (previewFrame == null) {
                break missingId;
            }

            id = R.id.tv_setting_wallpaper;
            // The assignment casts to LinearLayout, so a view of another class under this ID
            // raises ClassCastException instead of reaching the null check.
            LinearLayout settingWallpaperLayout = rootView
                    .findViewById(id);
            if (settingWallpaperLayout == null) {
                break missingId;
            }

            // The cast needs the root to be a RelativeLayout; any other root type throws
            // ClassCastException after all lookups have passed.
            return new ArPreviewBinding((RelativeLayout) rootView, ivBack,
                    ivClose, ivVipTag, titleBar, previewFrame,
                    settingWallpaperLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
