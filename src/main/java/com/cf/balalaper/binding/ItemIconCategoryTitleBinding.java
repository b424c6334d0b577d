/*
 * Binds the item_icon_categoty_title layout, whose root is itself a TextView. The root and text
 * fields therefore hold the same object, and getRoot and getRootText both return it.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemIconCategoryTitleBinding implements ViewBinding {

    private final TextView root;

    @NonNull
    public final TextView text;

    private ItemIconCategoryTitleBinding(@NonNull TextView root, @NonNull TextView text) {
        this.root = root;
        this.text = text;
    }

    @NonNull
    public static ItemIconCategoryTitleBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The resource name is spelled as it is in the layout file; renaming either side breaks
        // this reference at compile time.
        View root = inflater.inflate(R.layout.item_icon_categoty_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIconCategoryTitleBinding bind(@NonNull View rootView) {
        // Casting null would succeed, so this check is what makes a null root fail with a named
        // exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root is used directly as the text view; no child lookup is needed, and a
        // non-TextView root throws ClassCastException.
        @NonNull TextView text = (TextView) rootView;
        // Passed twice: once as the private root and once as the public text field.
        return new ItemIconCategoryTitleBinding(text, text);
    }

    @NonNull
    public TextView getRootText() {
        return root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootText();
    }
}
