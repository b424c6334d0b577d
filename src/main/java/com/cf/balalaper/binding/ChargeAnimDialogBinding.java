/*
 * Binds the charge_anim_dialog layout: a LinearLayout root holding a RecyclerView list, a TextView
 * and an AlphaImageView close button. inflate builds the tree and calls bind. bind resolves the
 * three children by id and throws a NullPointerException naming the first one it cannot find.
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

public final class ChargeAnimDialogBinding implements ViewBinding {
  /**
   * Must be the layout's root type, because bind casts the passed view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chargeAnimList;

  @NonNull
  public final TextView clearAnim;

  /**
   * Looked up by the id close_btn.
   */
  @NonNull
  public final AlphaImageView closeButton;

  private ChargeAnimDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chargeAnimList, @NonNull TextView clearAnim,
      @NonNull AlphaImageView closeButton) {
    this.rootView = rootView;
    this.chargeAnimList = chargeAnimList;
    this.clearAnim = clearAnim;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeAnimDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeAnimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true the root is added
    // before bind runs, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.charge_anim_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeAnimDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.charge_anim_list;
      RecyclerView chargeAnimList = rootView.findViewById(id);
      if (chargeAnimList == null) {
        break missingId;
      }

      id = R.id.clear_anim;
      TextView clearAnim = rootView.findViewById(id);
      if (clearAnim == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AlphaImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      return new ChargeAnimDialogBinding((LinearLayout) rootView, chargeAnimList, clearAnim,
          closeButton);
    }
    // Example: with clear_anim missing, id stays R.id.clear_anim, close_btn is never searched, and
    // the thrown message names clear_anim.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
