/*
 * Binds one style item: a thumbnail frame, a thumbnail image, two tag icons and a style name under
 * a RelativeLayout root. inflate builds the item from its layout and passes the root to bind. bind
 * finds the five children by id in order and builds the holder, or throws naming the first child
 * not found.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class WorkStyle1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout thumbFrame;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final ImageView vipTagIcon;

  @NonNull
  public final TextView styleName;

  private WorkStyle1Binding(@NonNull RelativeLayout rootView, @NonNull FrameLayout thumbFrame,
      @NonNull ImageView tagIcon, @NonNull ImageView thumbImage, @NonNull ImageView vipTagIcon,
      @NonNull TextView styleName) {
    this.rootView = rootView;
    this.thumbFrame = thumbFrame;
    this.tagIcon = tagIcon;
    this.thumbImage = thumbImage;
    this.vipTagIcon = vipTagIcon;
    this.styleName = styleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only a parented form exists; the parent supplies layout params to the root, while attaching is
   * left to the flag below so inflate returns the item root itself.
   */
  @NonNull
  public static WorkStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_work_style1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkStyle1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named in the exception.
    int id;
    // Lookups go fl_thumb, iv_tag, iv_thumb, iv_vip_tag, tv_style_name; the first null jumps past
    // the return to the exception.
    missingId: {
      id = R.id.fl_thumb;
      FrameLayout thumbFrame = rootView.findViewById(id);
      if (thumbFrame == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView tagIcon = rootView.findViewById(id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      ImageView vipTagIcon = rootView.findViewById(id);
      if (vipTagIcon == null) {
        break missingId;
      }

      id = R.id.tv_style_name;
      TextView styleName = rootView.findViewById(id);
      if (styleName == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after all lookups; another root type throws
      // ClassCastException.
      return new WorkStyle1Binding((RelativeLayout) rootView, thumbFrame, tagIcon, thumbImage,
          vipTagIcon, styleName);
    }
    // Example: if only iv_vip_tag is absent, id holds R.id.iv_vip_tag and the message ends with
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
