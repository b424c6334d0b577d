/*
 * Binds the item_island_pet layout, a RelativeLayout root with four required children: three
 * images and a background view. inflate builds the tree and delegates to bind. bind looks the
 * children up in the order pet, background, none, VIP and stops at the first missing id. After
 * that it casts the root and creates the binding, which getRootLayout and getRoot expose as the
 * same object.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemIslandPetBinding implements ViewBinding {

    private final RelativeLayout root;

    @NonNull
    public final ImageView pet;

    /**
     * Typed as a plain View, so any view class at iv_pet_bg is accepted even though its id is
     * image-prefixed.
     */
    @NonNull
    public final View petBg;

    @NonNull
    public final ImageView petNone;

    @NonNull
    public final ImageView petVip;

    private ItemIslandPetBinding(@NonNull RelativeLayout root,
                                 @NonNull ImageView pet,
                                 @NonNull View petBg,
                                 @NonNull ImageView petNone,
                                 @NonNull ImageView petVip) {
        this.root = root;
        this.pet = pet;
        this.petBg = petBg;
        this.petNone = petNone;
        this.petVip = petVip;
    }

    @NonNull
    public static ItemIslandPetBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflation never attaches here, so the result is always the layout root; attaching is a
        // separate step below.
        View root = inflater.inflate(R.layout.item_island_pet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemIslandPetBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a break carries the first missing id to the throw after the block.
        missingId:
        {
            // Order defines which id is reported when several are missing; iv_pet is checked
            // first.
            @NonNull ImageView pet = rootView.findViewById(R.id.iv_pet);
            if (pet == null) {
                id = R.id.iv_pet;
                break missingId;
            }

            @NonNull View petBg = rootView.findViewById(R.id.iv_pet_bg);
            if (petBg == null) {
                id = R.id.iv_pet_bg;
                break missingId;
            }

            // A view found at this id but not an ImageView throws ClassCastException rather than
            // the missing-id exception.
            @NonNull ImageView petNone = rootView.findViewById(R.id.iv_pet_none);
            if (petNone == null) {
                id = R.id.iv_pet_none;
                break missingId;
            }

            @NonNull ImageView petVip = rootView.findViewById(R.id.iv_pet_vip);
            if (petVip == null) {
                id = R.id.iv_pet_vip;
                break missingId;
            }

            // Argument order matches the constructor: pet, background, none, VIP.
            return new ItemIslandPetBinding((RelativeLayout) rootView, pet, petBg, petNone, petVip);
        }
        // Converts the failing id into its resource name for the exception message.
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
