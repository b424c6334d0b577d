/*
 * Binds the charge_sound_dialog layout: a LinearLayout root with an AlphaImageView close button, a
 * MagicIndicator and a ViewPager2. inflate builds the tree and delegates to bind. bind resolves
 * the three views in that order by id and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cf.balalaper.common.ui.alphaview.AlphaImageView;
import com.cmcm.cfwallpaper.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ChargeSoundDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses close_btn, the same id name as the close button in charge_anim_dialog.
   */
  @NonNull
  public final AlphaImageView closeButton;

  @NonNull
  public final MagicIndicator soundIndicator;

  /**
   * Looked up under the id sound_viewpager, not a name matching the field.
   */
  @NonNull
  public final ViewPager2 soundViewPager;

  private ChargeSoundDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AlphaImageView closeButton, @NonNull MagicIndicator soundIndicator,
      @NonNull ViewPager2 soundViewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.soundIndicator = soundIndicator;
    this.soundViewPager = soundViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeSoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the root is added before bind runs, so a failed bind leaves the
    // view in the parent; a null parent with true throws at addView.
    View root = inflater.inflate(R.layout.charge_sound_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSoundDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close_btn;
      AlphaImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.sound_indicator;
      MagicIndicator soundIndicator = rootView.findViewById(id);
      if (soundIndicator == null) {
        break missingId;
      }

      id = R.id.sound_viewpager;
      ViewPager2 soundViewPager = rootView.findViewById(id);
      if (soundViewPager == null) {
        break missingId;
      }

      return new ChargeSoundDialogBinding((LinearLayout) rootView, closeButton, soundIndicator,
          soundViewPager);
    }
    // Example: a missing sound_indicator leaves id at R.id.sound_indicator, so sound_viewpager is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
