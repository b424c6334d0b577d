/*
 * Binds the item_home_horizontal_ad_content layout, a FrameLayout root holding one required
 * RelativeLayout, the ad container. inflate builds the tree and calls bind, which finds the
 * container, throws with its resource name if it is absent, then casts the root and builds the
 * binding.
 */
package com.cf.balalaper.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemHomeHorizontalAdContentBinding implements ViewBinding {

    private final FrameLayout root;

    @NonNull
    @SuppressLint("NonConstantResourceId")
    public final RelativeLayout adContainer;

    private ItemHomeHorizontalAdContentBinding(@NonNull FrameLayout root,
                                               @NonNull RelativeLayout adContainer) {
        this.root = root;
        this.adContainer = adContainer;
    }

    /**
     * Inflates against parent for layout params only and attaches afterwards if asked, so bind
     * always gets the layout root.
     */
    @NonNull
    public static ItemHomeHorizontalAdContentBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_horizontal_ad_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeHorizontalAdContentBinding bind(@NonNull View rootView) {
        int id;
        // Keeps the same labeled-block pattern as the multi-view bindings, even though only one
        // child is checked.
        missingId:
        {

            @Nullable
            RelativeLayout adContainer = rootView.findViewById(R.id.ad_container);
            // This check guarantees the public adContainer field is non-null once a binding
            // exists.
            if (adContainer == null) {
                id = R.id.ad_container;
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a FrameLayout.
            return new ItemHomeHorizontalAdContentBinding((FrameLayout) rootView, adContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return root;
    }

    /**
     * Returns a plain View, unlike getRootLayout, which exposes the FrameLayout type.
     */
    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
