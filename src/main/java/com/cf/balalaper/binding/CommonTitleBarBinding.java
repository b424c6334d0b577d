/*
 * Gives typed access to the five views of the common_title_bar layout, whose root is a
 * ConstraintLayout. Unlike the other bindings here, inflating requires the three-argument inflate,
 * which inflates the layout and passes its root to bind. bind can also be called on a tree that
 * already contains these views. bind looks up the back image, the two more images, the more text
 * and the title text in that order, and builds the holder only if all are present. Otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class CommonTitleBarBinding implements ViewBinding {
  /**
   * Layout root; getRoot returns it as a View and getRootView returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AlphaImageView commonTitleBarImgBack;

  @NonNull
  public final AlphaImageView commonTitleBarImgMore;

  /**
   * Bound from common_title_bar_img_more2, a separate view from commonTitleBarImgMore; both must
   * exist for bind to succeed.
   */
  @NonNull
  public final AlphaImageView commonTitleBarImgMore2;

  @NonNull
  public final AlphaTextView commonTitleBarTextMore;

  @NonNull
  public final TextView commonTitleBarTxtTitle;

  /**
   * Only bind calls this, with every view already checked for null.
   */
  private CommonTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AlphaImageView commonTitleBarImgBack,
      @NonNull AlphaImageView commonTitleBarImgMore,
      @NonNull AlphaImageView commonTitleBarImgMore2,
      @NonNull AlphaTextView commonTitleBarTextMore,
      @NonNull TextView commonTitleBarTxtTitle) {
    this.rootView = rootView;
    this.commonTitleBarImgBack = commonTitleBarImgBack;
    this.commonTitleBarImgMore = commonTitleBarImgMore;
    this.commonTitleBarImgMore2 = commonTitleBarImgMore2;
    this.commonTitleBarTextMore = commonTitleBarTextMore;
    this.commonTitleBarTxtTitle = commonTitleBarTxtTitle;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    // Returns the same object as getRoot, typed so callers can use ConstraintLayout methods
    // without casting.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public static CommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value, so bind gets the title bar itself
    // rather than the parent. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.common_title_bar, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTitleBarBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each null check breaks out to the throw with id still set to the failed lookup. For example,
    // a missing common_title_bar_text_more is reported even if common_title_bar_txt_title is also
    // missing, since the title is never searched.
    missingId: {
      id = R.id.common_title_bar_img_back;
      AlphaImageView commonTitleBarImgBack = rootView.findViewById(id);
      if (commonTitleBarImgBack == null) {
        break missingId;
      }

      id = R.id.common_title_bar_img_more;
      AlphaImageView commonTitleBarImgMore = rootView.findViewById(id);
      if (commonTitleBarImgMore == null) {
        break missingId;
      }

      id = R.id.common_title_bar_img_more2;
      AlphaImageView commonTitleBarImgMore2 = rootView.findViewById(id);
      if (commonTitleBarImgMore2 == null) {
        break missingId;
      }

      id = R.id.common_title_bar_text_more;
      AlphaTextView commonTitleBarTextMore = rootView.findViewById(id);
      if (commonTitleBarTextMore == null) {
        break missingId;
      }

      id = R.id.common_title_bar_txt_title;
      TextView commonTitleBarTxtTitle = rootView.findViewById(id);
      if (commonTitleBarTxtTitle == null) {
        break missingId;
      }

      return new CommonTitleBarBinding((ConstraintLayout) rootView, commonTitleBarImgBack,
          commonTitleBarImgMore, commonTitleBarImgMore2, commonTitleBarTextMore,
          commonTitleBarTxtTitle);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
