/*
 * Binds the item_footer_content layout, whose root is a RelativeLayout with no child references
 * kept. inflate creates the view, optionally attaches it, and delegates to bind, which only
 * validates and casts the root.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemFooterContentBinding implements ViewBinding {

    private final RelativeLayout root;

    private ItemFooterContentBinding(@NonNull RelativeLayout root) {
        this.root = root;
    }

    @NonNull
    public static ItemFooterContentBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_footer_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFooterContentBinding bind(@NonNull View rootView) {
        // Casting null would succeed silently, so this explicit check is what makes a null root
        // fail early with a named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the layout's root is not a RelativeLayout.
        return new ItemFooterContentBinding((RelativeLayout) rootView);
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return root;
    }

    /**
     * Covariant return type lets callers use RelativeLayout methods on getRoot without casting.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return getRootLayout();
    }
}
