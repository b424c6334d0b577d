/*
 * Binds the item_home_category layout, an AlphaLinearLayout root holding a cover image, a tag
 * image and a title. inflate builds the tree and defers to bind. bind looks up the cover, then the
 * tag, then the title, and throws naming the first id it cannot find. getRootLayout returns the
 * root as its concrete type, and getRoot returns the same object as a plain View.
 */
package com.cf.balalaper.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaLinearLayout;
import com.cmcm.cfwallpaper.R;

public final class ItemHomeCategoryBinding implements ViewBinding {

    private final AlphaLinearLayout root;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView tag;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView ivCover;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final TextView title;

    /**
     * Parameter order is ivCover then tag, unlike the field order. Both are ImageViews, so swapped
     * arguments would still compile.
     */
    private ItemHomeCategoryBinding(@NonNull AlphaLinearLayout root,
                                    @NonNull ImageView ivCover,
                                    @NonNull ImageView tag,
                                    @NonNull TextView title) {
        this.root = root;
        this.ivCover = ivCover;
        this.tag = tag;
        this.title = title;
    }

    /**
     * parent supplies layout params only. Attaching happens separately, so the root passed to bind
     * is always the inflated layout's own root.
     */
    @NonNull
    public static ItemHomeCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_category, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeCategoryBinding bind(@NonNull View rootView) {
        int id;
        // Each break jumps past the return to the shared throw. Falling out of the block normally
        // never happens, because the block ends in a return.
        missingId:
        {
            @NonNull
            ImageView ivCover = rootView.findViewById(R.id.iv_cover);
            if (ivCover == null) {
                id = R.id.iv_cover;
                break missingId;
            }

            // The iv_tag id fills the field named tag. A missing iv_tag is reported only after
            // iv_cover has been found.
            @NonNull
            ImageView tag = rootView.findViewById(R.id.iv_tag);
            if (tag == null) {
                id = R.id.iv_tag;
                break missingId;
            }

            @NonNull TextView title = rootView.findViewById(R.id.tv_title);
            if (title == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // Arguments follow the constructor's order (ivCover before tag), not the field
            // declaration order. The root cast happens last, so a missing child is reported before
            // a wrong root type.
            return new ItemHomeCategoryBinding((AlphaLinearLayout) rootView, ivCover, tag, title);
        }
        // Builds the message from the id's resource name, for example the tv_title entry when the
        // title lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public AlphaLinearLayout getRootLayout() {
        return root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
