/*
 * Binds the item_home_ad_content layout, a CardView root with six required children: a tag
 * container, a frame, three images and a title. inflate builds the tree and calls bind. bind casts
 * the root first, then resolves each child in a fixed order and throws on the first one missing.
 * The root is exposed through getRootCard and getRoot and also through the public card field.
 */
package com.cf.balalaper.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemHomeAdContentBinding implements ViewBinding {

    /**
     * Holds the same CardView instance as card, because bind passes the root for both.
     */
    private final CardView root;

    @NonNull
    public final CardView card;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final FrameLayout advancedView;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView bottomBg;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView adTag;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView ivCover;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final TextView title;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final LinearLayout adTagContainer;

    private ItemHomeAdContentBinding(@NonNull CardView root,
                                     @NonNull CardView card,
                                     @NonNull LinearLayout adTagContainer,
                                     @NonNull FrameLayout advancedView,
                                     @NonNull ImageView bottomBg,
                                     @NonNull ImageView adTag,
                                     @NonNull ImageView ivCover,
                                     @NonNull TextView title) {
        this.root = root;
        this.card = card;
        this.adTagContainer = adTagContainer;
        this.advancedView = advancedView;
        this.bottomBg = bottomBg;
        this.adTag = adTag;
        this.ivCover = ivCover;
        this.title = title;
    }

    /**
     * Creates the tree and delegates to bind, so inflate and bind enforce the same required
     * children.
     */
    @NonNull
    public static ItemHomeAdContentBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_ad_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeAdContentBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Unlike the other lookups, the root is cast before any child is checked. A
            // non-CardView root therefore fails with ClassCastException even if every child
            // exists. A null root passes the cast and then fails at the first findViewById.
            @NonNull
            CardView card = (CardView) rootView;

            // Checked first, so if both this container and later views are absent, its id is the
            // one named in the exception.
            LinearLayout adTagContainer = rootView.findViewById(R.id.ad_tag_container);
            if(adTagContainer == null){
                id = R.id.ad_tag_container;
                break missingId;
            }

            // findViewById infers its result type from the assignment. A view of another type at
            // this id therefore throws ClassCastException rather than returning null.
            @NonNull
            FrameLayout advancedView = rootView.findViewById(R.id.advanced_view);
            if (advancedView == null) {
                id = R.id.advanced_view;
                break missingId;
            }

            @NonNull
            ImageView bottomBg = rootView.findViewById(R.id.bottom_bg);
            if (bottomBg == null) {
                id = R.id.bottom_bg;
                break missingId;
            }

            @NonNull
            ImageView adTag = rootView.findViewById(R.id.iv_ad_tag);
            if (adTag == null) {
                id = R.id.iv_ad_tag;
                break missingId;
            }

            @NonNull
            ImageView ivCover = rootView.findViewById(R.id.iv_cover);
            if (ivCover == null) {
                id = R.id.iv_cover;
                break missingId;
            }

            @NonNull TextView title = rootView.findViewById(R.id.tv_title);
            if (title == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // The card argument appears twice: the first fills the private root field and the
            // second fills the public card field.
            return new ItemHomeAdContentBinding(card, card, adTagContainer,advancedView, bottomBg, adTag, ivCover, title);
        }
        // Reached only through a break, so id has always been assigned here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public CardView getRootCard() {
        return root;
    }

    /**
     * Narrowed to CardView so callers can use card APIs on the root without casting.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return getRootCard();
    }
}
