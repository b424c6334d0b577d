/*
 * Binds the item_home_small_express_ad_content layout, a CardView root holding one required
 * RelativeLayout ad container. inflate creates the tree and hands it to bind. bind checks the
 * container and throws inline if it is missing, since there is only one child to test. The root is
 * cast to CardView and returned through both getRootCard and getRoot.
 */
package com.cf.balalaper.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ItemHomeSmallExpressAdContentBinding implements ViewBinding {

    private final CardView root;

    @SuppressLint("NonConstantResourceId")
    @NonNull
    public final RelativeLayout adContainer;

    private ItemHomeSmallExpressAdContentBinding(@NonNull CardView root,
                                                 @NonNull RelativeLayout adContainer) {
        this.root = root;
        this.adContainer = adContainer;
    }

    @NonNull
    public static ItemHomeSmallExpressAdContentBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent,
                                                               boolean attachToParent) {
        // The returned view is the layout's root, not parent, because the attach flag passed to
        // the inflater is always false.
        View root = inflater.inflate(R.layout.item_home_small_express_ad_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeSmallExpressAdContentBinding bind(@NonNull View rootView) {
        // With one required child there is no labeled block: the missing-id exception is built and
        // thrown directly.
        @NonNull
        RelativeLayout adContainer = rootView.findViewById(R.id.ad_container);
        if (adContainer == null) {
            String missingId = rootView.getResources().getResourceName(R.id.ad_container);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs after the lookup, so a missing container is reported before a wrong root
        // type.
        return new ItemHomeSmallExpressAdContentBinding((CardView) rootView, adContainer);
    }

    @NonNull
    public CardView getRootCard() {
        return root;
    }

    /**
     * Covariant return gives callers the CardView without a cast.
     */
    @NonNull
    @Override
    public CardView getRoot() {
        return getRootCard();
    }
}
