/*
 * Binds the dialog_melody_color layout: a LinearLayout root holding a close image, a RecyclerView
 * list and two text views. Both inflate paths end in bind, which looks up the four children once
 * and either returns them in final fields or throws naming the first one that is absent.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

public final class DialogMelodyColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AlphaImageView closeBtn;

  @NonNull
  public final RecyclerView colorList;

  @NonNull
  public final TextView changeText;

  @NonNull
  public final TextView setText;

  private DialogMelodyColorBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaImageView closeBtn, @NonNull RecyclerView colorList,
      @NonNull TextView changeText, @NonNull TextView setText) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.colorList = colorList;
    this.changeText = changeText;
    this.setText = setText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMelodyColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must add getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMelodyColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below; attachToParent true with a null parent ends in
    // a NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_melody_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMelodyColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The search order is close_btn, color_list, tv_change, tv_set, and the first null exits with
    // id still naming it. For example, a missing color_list is reported even if tv_set is missing
    // too.
    missingId: {
      id = R.id.close_btn;
      AlphaImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.color_list;
      RecyclerView colorList = rootView.findViewById(id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView changeText = rootView.findViewById(id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.tv_set;
      TextView setText = rootView.findViewById(id);
      if (setText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new DialogMelodyColorBinding((LinearLayout) rootView, closeBtn, colorList, changeText,
          setText);
    }
    // id here is always the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
