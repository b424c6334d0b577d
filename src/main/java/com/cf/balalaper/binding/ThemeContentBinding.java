/*
 * Gives typed access to the cover image and title of the item_theme_content layout, resolved by
 * bind from an inflated tree. This class has only the three-argument inflate, so callers pass a
 * parent, possibly null, and the attach flag. Its getRoot already returns RelativeLayout.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ThemeContentBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivCoverBg;

    @NonNull
    public final TextView tvTitle;

    private ThemeContentBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivCoverBg, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivCoverBg = ivCoverBg;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static ThemeContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        View root = inflater.inflate(R.layout.item_theme_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeContentBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        missingId: {
            // iv_cover_bg is checked before tv_title, so when both are absent the exception names
            // iv_cover_bg.
            id = R.id.iv_cover_bg;
            ImageView ivCoverBg = rootView.findViewById(id);
            if (ivCoverBg == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ThemeContentBinding((RelativeLayout) rootView, ivCoverBg, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
