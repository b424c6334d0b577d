/*
 * Binds the item_melody_color layout, a RelativeLayout root with two required child views, a
 * background and a color view. inflate builds the tree and passes it to bind. bind finds v_bg and
 * then v_color, throws naming the first missing one, and otherwise casts the root and builds the
 * binding returned by getRootLayout and getRoot.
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

public final class ItemMelodyColorBinding implements ViewBinding {

    private final RelativeLayout root;

    /**
     * Both children are typed as plain View, so their lookups cannot fail on type, only on
     * absence.
     */
    @NonNull
    public final View bg;

    @NonNull
    public final View color;

    private ItemMelodyColorBinding(@NonNull RelativeLayout root,
                                   @NonNull View bg,
                                   @NonNull View color) {
        this.root = root;
        this.bg = bg;
        this.color = color;
    }

    @NonNull
    public static ItemMelodyColorBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The parent gives the root its layout params; whether it is attached is decided by the
        // flag, not by the inflater.
        View root = inflater.inflate(R.layout.item_melody_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMelodyColorBinding bind(@NonNull View rootView) {
        int id;
        // Only a break leaves this block without returning, and every break sets id first.
        missingId:
        {
            @NonNull View bg = rootView.findViewById(R.id.v_bg);
            if (bg == null) {
                id = R.id.v_bg;
                break missingId;
            }

            // v_color is checked after v_bg, so it is named only when v_bg exists.
            @NonNull View color = rootView.findViewById(R.id.v_color);
            if (color == null) {
                id = R.id.v_color;
                break missingId;
            }

            // The cast to RelativeLayout happens after both lookups; any other root type throws
            // ClassCastException.
            return new ItemMelodyColorBinding((RelativeLayout) rootView, bg, color);
        }
        // Looks up the resource name of the failing id to build the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        return root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootLayout();
    }
}
