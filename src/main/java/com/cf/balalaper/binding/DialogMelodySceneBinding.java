/*
 * Binds the dialog_melody_scene layout: a RelativeLayout root with a close control, a content
 * container, two scene option texts and a title. bind looks up the five children by id once and
 * stores them in final fields, throwing if any is absent, and both inflate overloads go through
 * bind.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class DialogMelodySceneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView allAlongText;

  @NonNull
  public final TextView onDeskText;

  @NonNull
  public final TextView titleText;

  private DialogMelodySceneBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView closeBtn, @NonNull LinearLayout contentLayout,
      @NonNull TextView allAlongText, @NonNull TextView onDeskText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.contentLayout = contentLayout;
    this.allAlongText = allAlongText;
    this.onDeskText = onDeskText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMelodySceneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMelodySceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_melody_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMelodySceneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The iv_close id is bound as a TextView, so the element under that id must be a TextView or a
    // subclass, or the assignment throws ClassCastException.
    missingId: {
      id = R.id.iv_close;
      TextView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tv_scene_all_along;
      TextView allAlongText = rootView.findViewById(id);
      if (allAlongText == null) {
        break missingId;
      }

      id = R.id.tv_scene_on_desk;
      TextView onDeskText = rootView.findViewById(id);
      if (onDeskText == null) {
        break missingId;
      }

      // tv_title is the same id used by ActivityAiHomeBinding; the search covers only this root,
      // so only this layout's title is found.
      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // All five views are non-null at this point; the root must be a RelativeLayout for the cast.
      return new DialogMelodySceneBinding((RelativeLayout) rootView, closeBtn, contentLayout,
          allAlongText, onDeskText, titleText);
    }
    // Reports the first missing id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
