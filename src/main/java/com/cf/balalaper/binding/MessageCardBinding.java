/*
 * Binds a message card whose RelativeLayout root holds an avatar image and three TextViews
 * (tvContent, tvMsgTpye and tvTitle), all resolved once in bind. The returned binding has no null
 * fields, because any absent view makes bind throw instead.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class MessageCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvContent;

  /**
   * R.id.tv_msg_tpye must match the layout's ID exactly, spelling included, or bind cannot find
   * this view and throws.
   */
  @NonNull
  public final TextView tvMsgTpye;

  @NonNull
  public final TextView tvTitle;

  private MessageCardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull TextView tvContent, @NonNull TextView tvMsgTpye, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvContent = tvContent;
    this.tvMsgTpye = tvMsgTpye;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first absent view. id then still holds that
    // view's ID, which the message below reports.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = (ImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_msg_tpye;
      TextView tvMsgTpye = (TextView) rootView.findViewById(id);
      if (tvMsgTpye == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast rather than found by ID, so a non-RelativeLayout root throws
      // ClassCastException.
      return new MessageCardBinding((RelativeLayout) rootView, ivAvatar, tvContent, tvMsgTpye,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
