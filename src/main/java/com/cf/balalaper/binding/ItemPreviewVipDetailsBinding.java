/*
 * Binds the item_preview_vip_details layout, a RelativeLayout root with fifteen required children:
 * frames, images, layouts, texts and a PlayTextureView. A one-argument inflate delegates to the
 * three-argument form, which creates the tree and calls bind. bind resolves each child in a fixed
 * order and throws naming the first id it cannot find. Only when all fifteen exist is the root
 * cast and the binding built. getRootLayout and getRoot return the same RelativeLayout.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.modules.previewlist.view.PlayTextureView;
import com.cmcm.cfwallpaper.R;

public final class ItemPreviewVipDetailsBinding implements ViewBinding {

    private final RelativeLayout root;

    @NonNull
    public final FrameLayout closeBtn;

    /**
     * A custom view class; its lookup below casts to PlayTextureView, so the layout must declare
     * that exact type or a subclass at this id.
     */
    @NonNull
    public final PlayTextureView playTextureView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final RelativeLayout memberInfo;

    @NonNull
    public final TextView memberTitle;

    @NonNull
    public final RelativeLayout openVip;

    @NonNull
    public final TextView openVipText;

    @NonNull
    public final TextView oldPrice;

    @NonNull
    public final ImageView previewFirst;

    @NonNull
    public final TextView price;

    @NonNull
    public final ImageView sparrow;

    @NonNull
    public final ImageView splash1;

    @NonNull
    public final ImageView splash2;

    @NonNull
    public final LinearLayout tagLayout;

    /**
     * Parameter order differs from field declaration order. Many parameters share a type (five
     * ImageViews, four TextViews, two RelativeLayouts), so swapped arguments would still compile
     * and bind the wrong views.
     */
    private ItemPreviewVipDetailsBinding(@NonNull RelativeLayout root,
                                         @NonNull FrameLayout closeBtn,
                                         @NonNull ImageView closeIcon,
                                         @NonNull ImageView logo,
                                         @NonNull ImageView sparrow,
                                         @NonNull ImageView splash1,
                                         @NonNull ImageView splash2,
                                         @NonNull LinearLayout tagLayout,
                                         @NonNull PlayTextureView playTextureView,
                                         @NonNull ImageView previewFirst,
                                         @NonNull RelativeLayout memberInfo,
                                         @NonNull RelativeLayout openVip,
                                         @NonNull TextView memberTitle,
                                         @NonNull TextView oldPrice,
                                         @NonNull TextView openVipText,
                                         @NonNull TextView price) {
        this.root = root;
        this.closeBtn = closeBtn;
        this.closeIcon = closeIcon;
        this.logo = logo;
        this.sparrow = sparrow;
        this.splash1 = splash1;
        this.splash2 = splash2;
        this.tagLayout = tagLayout;
        this.playTextureView = playTextureView;
        this.previewFirst = previewFirst;
        this.memberInfo = memberInfo;
        this.openVip = openVip;
        this.memberTitle = memberTitle;
        this.oldPrice = oldPrice;
        this.openVipText = openVipText;
        this.price = price;
    }

    /**
     * Uses a null parent and no attachment, so the root gets no parent-derived layout params. The
     * caller must add the returned root to a container.
     */
    @NonNull
    public static ItemPreviewVipDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPreviewVipDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout root, which bind
        // expects. The parent is used only to build layout params.
        View root = inflater.inflate(R.layout.item_preview_vip_details, parent, false);
        // A true flag needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPreviewVipDetailsBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup records its id and breaks to the throw after the block. The return is
        // reached only when all fifteen lookups succeeded.
        missingId:
        {
            // Lookup order follows the constructor's parameter order. The first id in this
            // sequence that is absent is the one reported.
            @NonNull FrameLayout closeBtn = rootView.findViewById(R.id.fl_close_btn);
            if (closeBtn == null) {
                id = R.id.fl_close_btn;
                break missingId;
            }

            @NonNull ImageView closeIcon = rootView.findViewById(R.id.iv_close_btn);
            if (closeIcon == null) {
                id = R.id.iv_close_btn;
                break missingId;
            }

            @NonNull ImageView logo = rootView.findViewById(R.id.iv_logo);
            if (logo == null) {
                id = R.id.iv_logo;
                break missingId;
            }

            @NonNull ImageView sparrow = rootView.findViewById(R.id.iv_sparrow);
            if (sparrow == null) {
                id = R.id.iv_sparrow;
                break missingId;
            }

            @NonNull ImageView splash1 = rootView.findViewById(R.id.iv_splash1);
            if (splash1 == null) {
                id = R.id.iv_splash1;
                break missingId;
            }

            @NonNull ImageView splash2 = rootView.findViewById(R.id.iv_splash2);
            if (splash2 == null) {
                id = R.id.iv_splash2;
                break missingId;
            }

            @NonNull LinearLayout tagLayout = rootView.findViewById(R.id.ll_tag);
            if (tagLayout == null) {
                id = R.id.ll_tag;
                break missingId;
            }

            // findViewById infers PlayTextureView from the assignment. A view of another class at
            // this id throws ClassCastException instead of the missing-id exception.
            @NonNull PlayTextureView playTextureView = rootView.findViewById(R.id.playTextureView);
            if (playTextureView == null) {
                id = R.id.playTextureView;
                break missingId;
            }

            @NonNull ImageView previewFirst = rootView.findViewById(R.id.preview_first);
            if (previewFirst == null) {
                id = R.id.preview_first;
                break missingId;
            }

            // Two RelativeLayout children, rl_member_info and rl_open_vip, are resolved here,
            // separate from the root, which is also a RelativeLayout.
            @NonNull RelativeLayout memberInfo = rootView.findViewById(R.id.rl_member_info);
            if (memberInfo == null) {
                id = R.id.rl_member_info;
                break missingId;
            }

            @NonNull RelativeLayout openVip = rootView.findViewById(R.id.rl_open_vip);
            if (openVip == null) {
                id = R.id.rl_open_vip;
                break missingId;
            }

            // The four TextView lookups run last, so a missing text view is reported only when
            // every image and layout child exists.
            @NonNull TextView memberTitle = rootView.findViewById(R.id.tv_member_title);
            if (memberTitle == null) {
                id = R.id.tv_member_title;
                break missingId;
            }

            @NonNull TextView oldPrice = rootView.findViewById(R.id.tv_old_price);
            if (oldPrice == null) {
                id = R.id.tv_old_price;
                break missingId;
            }

            @NonNull TextView openVipText = rootView.findViewById(R.id.tv_open_vip);
            if (openVipText == null) {
                id = R.id.tv_open_vip;
                break missingId;
            }

            @NonNull TextView price = rootView.findViewById(R.id.tv_price);
            if (price == null) {
                id = R.id.tv_price;
                break missingId;
            }

            // The arguments must follow the constructor's parameter order, which is also the
            // lookup order. The root cast happens only here, after every child is found.
            return new ItemPreviewVipDetailsBinding((RelativeLayout) rootView, closeBtn, closeIcon,
                    logo, sparrow, splash1, splash2, tagLayout, playTextureView,
                    previewFirst, memberInfo, openVip, memberTitle,
                    oldPrice, openVipText, price);
        }
        // Only a break reaches this line, so id always holds the first missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return root;
    }

    /**
     * Returns a plain View; getRootLayout exposes the same object as a RelativeLayout.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
