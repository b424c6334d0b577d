/*
 * Binds the item_icon_content layout, a LinearLayout root with a cover-background image and two
 * texts, title and vip. inflate produces the tree and calls bind. bind resolves the three children
 * in order and throws with the name of the first id it cannot find. Only then does it cast the
 * root and build the binding. getRootLayout and getRoot return the same LinearLayout.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemIconContentBinding implements ViewBinding {

    private final LinearLayout root;

    @NonNull
    public final ImageView ivCoverBg;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView vip;

    private ItemIconContentBinding(@NonNull LinearLayout root,
                                   @NonNull ImageView ivCoverBg,
                                   @NonNull TextView title,
                                   @NonNull TextView vip) {
        this.root = root;
        this.ivCoverBg = ivCoverBg;
        this.title = title;
        this.vip = vip;
    }

    @NonNull
    public static ItemIconContentBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Parent provides layout params only; attaching happens below when attachToParent is true,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_icon_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIconContentBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup sets id and breaks to the shared throw. Success leaves through the
        // return inside the block.
        missingId:
        {
            @NonNull ImageView ivCoverBg = rootView.findViewById(R.id.iv_cover_bg);
            if (ivCoverBg == null) {
                id = R.id.iv_cover_bg;
                break missingId;
            }

            @NonNull TextView title = rootView.findViewById(R.id.tv_title);
            if (title == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // tv_vip is checked last, so it is reported only when the image and title are both
            // present.
            @NonNull TextView vip = rootView.findViewById(R.id.tv_vip);
            if (vip == null) {
                id = R.id.tv_vip;
                break missingId;
            }

            // The root cast comes after all lookups; a non-LinearLayout root throws
            // ClassCastException here.
            return new ItemIconContentBinding((LinearLayout) rootView, ivCoverBg, title, vip);
        }
        // id is definitely assigned here, because only a break reaches this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
