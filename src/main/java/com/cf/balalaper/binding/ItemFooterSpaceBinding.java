/*
 * Binds the item_footer_space layout, keeping only its root view and no children. inflate
 * optionally attaches the view to parent, then passes it to bind, which rejects null and wraps the
 * root.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemFooterSpaceBinding implements ViewBinding {

    private final View root;

    private ItemFooterSpaceBinding(@NonNull View root) {
        this.root = root;
    }

    @NonNull
    public static ItemFooterSpaceBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_footer_space, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFooterSpaceBinding bind(@NonNull View rootView) {
        // Without this check a null root would be stored and returned later by getRoot.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // No cast is applied, so a root of any View type is accepted.
        return new ItemFooterSpaceBinding(rootView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
