/*
 * Binds the dialog_aidraw_checkresult layout, a RelativeLayout root holding four required views,
 * to typed fields. The inflate methods inflate the layout and hand its root to bind, which looks
 * up iv_close_btn, iv_image_content, iv_top_banner_text and tv_btn in that order. The holder is
 * built only when all four are found. The first missing id is reported through a
 * NullPointerException.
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

import com.anythink.core.common.ui.component.RoundImageView;
import com.cmcm.cfwallpaper.R;

public final class DialogAidrawCheckResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RoundImageView and bound from iv_close_btn; the layout must declare that view class
   * for the assignment to succeed.
   */
  @NonNull
  public final RoundImageView closeBtn;

  @NonNull
  public final ImageView contentImage;

  /**
   * A TextView, bound from the iv_top_banner_text id.
   */
  @NonNull
  public final TextView topBannerText;

  @NonNull
  public final TextView tvBtn;

  /**
   * Called only from bind after all four lookups succeeded.
   */
  private DialogAidrawCheckResultBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView closeBtn, @NonNull ImageView contentImage,
      @NonNull TextView topBannerText, @NonNull TextView tvBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.contentImage = contentImage;
    this.topBannerText = topBannerText;
    this.tvBtn = tvBtn;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static DialogAidrawCheckResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is unattached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAidrawCheckResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind needs, while a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_aidraw_checkresult, parent, false);
    // A true attachToParent needs a non-null parent since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAidrawCheckResultBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed check breaks to the throw with id holding that lookup. For example, a missing
    // iv_image_content stops the search before iv_top_banner_text and tv_btn are looked up.
    missingId: {
      id = R.id.iv_close_btn;
      RoundImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.iv_image_content;
      ImageView contentImage = rootView.findViewById(id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.iv_top_banner_text;
      TextView topBannerText = rootView.findViewById(id);
      if (topBannerText == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      TextView tvBtn = rootView.findViewById(id);
      if (tvBtn == null) {
        break missingId;
      }

      return new DialogAidrawCheckResultBinding((RelativeLayout) rootView, closeBtn, contentImage,
          topBannerText, tvBtn);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
