/*
 * Binds the single text view of the item_preview_wallpaper_tag layout to a typed field; inflate
 * builds the tree and delegates to bind, which either returns a binding or throws naming the
 * absent view.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class PreviewWallpaperTagBinding implements ViewBinding {

    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvWallpaperTag;

    private PreviewWallpaperTagBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView tvWallpaperTag) {
        this.rootView = rootView;
        this.tvWallpaperTag = tvWallpaperTag;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static PreviewWallpaperTagBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params; the root is not attached
        // anywhere by this call.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewWallpaperTagBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_preview_wallpaper_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewWallpaperTagBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.tv_wallpaper_tag;
            // The search covers rootView itself and all its descendants, so the text view may sit
            // at any depth under the root.
            TextView tvWallpaperTag = rootView.findViewById(id);
            if (tvWallpaperTag == null) {
                break missingId;
            }

            return new PreviewWallpaperTagBinding((RelativeLayout) rootView, tvWallpaperTag);
        }
        // Reached only after a failed lookup; getResourceName turns the integer ID into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
