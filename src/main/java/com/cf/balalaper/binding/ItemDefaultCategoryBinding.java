/*
 * Wraps the view tree of the item_default_category layout and holds typed references to its cover
 * image and title, so callers look each child up once instead of calling findViewById repeatedly.
 * inflate builds the tree and hands its root to bind. bind finds each required child by id, throws
 * if one is absent, and only then builds the instance. getRoot and getRootLayout return the same
 * root object.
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

import com.cf.balalaper.common.ui.alphaview.AlphaRelativeLayout;
import com.cmcm.cfwallpaper.R;

public final class ItemDefaultCategoryBinding implements ViewBinding {

    private final AlphaRelativeLayout root;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final ImageView ivCover;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final TextView title;

    private ItemDefaultCategoryBinding(@NonNull AlphaRelativeLayout root,
                                       @NonNull ImageView ivCover,
                                       @NonNull TextView title) {
        this.root = root;
        this.ivCover = ivCover;
        this.title = title;
    }

    @NonNull
    public static ItemDefaultCategoryBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater use parent to build the root's
        // layout params without attaching it. The call then returns the layout's own root rather
        // than parent, which is what bind needs.
        View root = inflater.inflate(R.layout.item_default_category, parent, false);
        // Attaching is done separately here; a true flag needs a non-null parent, because addView
        // is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDefaultCategoryBinding bind(@NonNull View rootView) {

        int id;
        // Labeled block: each failed lookup records its id and breaks to the throw after the
        // block. The return inside it is reached only when every lookup succeeded. Lookups run in
        // order, so only the first missing id is reported.
        missingId:
        {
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

            // The cast is checked only after all children are found; a root of another type throws
            // ClassCastException here.
            return new ItemDefaultCategoryBinding((AlphaRelativeLayout) rootView, ivCover, title);
        }
        // Converts the numeric id into its resource name, so the message names the missing view
        // rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public AlphaRelativeLayout getRootLayout() {
        return root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
