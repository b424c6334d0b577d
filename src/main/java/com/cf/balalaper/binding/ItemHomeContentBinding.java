/*
 * Binds the item_home_content layout, a RelativeLayout root with six required children: an
 * author-info frame, cover and cover-background images, a VIP tag image, and like-count and title
 * texts. inflate produces the tree and passes it to bind. bind resolves the children in field
 * order and stops at the first missing id. Only after all six are found is the root cast and the
 * instance built. getRootLayout and getRoot return the same RelativeLayout.
 */
package com.cf.balalaper.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemHomeContentBinding implements ViewBinding {

    private final RelativeLayout root;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final FrameLayout authorInfo;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView ivCover;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView ivCoverBg;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView vipTag;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final TextView likeNum;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final TextView title;

    private ItemHomeContentBinding(@NonNull RelativeLayout root,
                                   @NonNull FrameLayout authorInfo,
                                   @NonNull ImageView ivCover,
                                   @NonNull ImageView ivCoverBg,
                                   @NonNull ImageView vipTag,
                                   @NonNull TextView likeNum,
                                   @NonNull TextView title) {
        this.root = root;
        this.authorInfo = authorInfo;
        this.ivCover = ivCover;
        this.ivCoverBg = ivCoverBg;
        this.vipTag = vipTag;
        this.likeNum = likeNum;
        this.title = title;
    }

    /**
     * Creates and validates the tree in one call. A layout missing any required id fails here
     * instead of later, when a field is used.
     */
    @NonNull
    public static ItemHomeContentBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeContentBinding bind(@NonNull View rootView) {
        int id;
        // Control leaves the block only through a break, carrying the id of the first missing view
        // to the throw below.
        missingId:
        {
            // Order matters for diagnostics: if fl_author_info and tv_title are both absent, only
            // fl_author_info is named.
            @NonNull
            FrameLayout authorInfo = rootView.findViewById(R.id.fl_author_info);
            if (authorInfo == null) {
                id = R.id.fl_author_info;
                break missingId;
            }

            @NonNull
            ImageView ivCover = rootView.findViewById(R.id.iv_cover);
            if (ivCover == null) {
                id = R.id.iv_cover;
                break missingId;
            }

            @NonNull
            ImageView ivCoverBg = rootView.findViewById(R.id.iv_cover_bg);
            if (ivCoverBg == null) {
                id = R.id.iv_cover_bg;
                break missingId;
            }

            // A view found at this id but of another type throws ClassCastException through
            // findViewById's inferred type, rather than the missing-id exception.
            @NonNull
            ImageView vipTag = rootView.findViewById(R.id.iv_vip_tag);
            if (vipTag == null) {
                id = R.id.iv_vip_tag;
                break missingId;
            }

            @NonNull
            TextView likeNum = rootView.findViewById(R.id.tv_like_num);
            if (likeNum == null) {
                id = R.id.tv_like_num;
                break missingId;
            }

            @NonNull
            TextView title = rootView.findViewById(R.id.tv_title);
            if (title == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // Arguments match the constructor order exactly. Several arguments share a type (three
            // ImageViews, two TextViews), so a swap would still compile.
            return new ItemHomeContentBinding((RelativeLayout) rootView, authorInfo, ivCover, ivCoverBg, vipTag, likeNum, title);
        }
        // getResourceName needs an id that exists in the resources. Every id used here comes from
        // the generated R class.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return root;
    }

    /**
     * The override narrows the return type to RelativeLayout, so getRoot and getRootLayout are
     * interchangeable.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return getRootLayout();
    }
}
