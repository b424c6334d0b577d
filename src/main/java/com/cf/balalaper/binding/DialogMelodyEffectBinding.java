/*
 * Binds the dialog_melody_effect layout: a LinearLayout root with a clear-effect text, a close
 * image and a RecyclerView list. bind resolves the three children once, and the inflate overloads
 * only produce the root and delegate to it. The close_btn id is the same name used by
 * DialogMelodyColorBinding; each binding searches only within its own root.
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

public final class DialogMelodyEffectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearEffect;

  @NonNull
  public final AlphaImageView closeBtn;

  @NonNull
  public final RecyclerView effectList;

  private DialogMelodyEffectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clearEffect, @NonNull AlphaImageView closeBtn,
      @NonNull RecyclerView effectList) {
    this.rootView = rootView;
    this.clearEffect = clearEffect;
    this.closeBtn = closeBtn;
    this.effectList = effectList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMelodyEffectBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMelodyEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below is the only attaching step, and it needs a non-null parent when attaching
    // is requested.
    View root = inflater.inflate(R.layout.dialog_melody_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMelodyEffectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks clear_effect, then close_btn, then effect_list; a break leaves id on the first one
    // not found, and the exception reports it.
    missingId: {
      id = R.id.clear_effect;
      TextView clearEffect = rootView.findViewById(id);
      if (clearEffect == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AlphaImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.effect_list;
      RecyclerView effectList = rootView.findViewById(id);
      if (effectList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogMelodyEffectBinding((LinearLayout) rootView, clearEffect, closeBtn,
          effectList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
