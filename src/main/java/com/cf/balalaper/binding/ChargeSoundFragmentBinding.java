/*
 * Binds the charge_sound_fragment layout: a LinearLayout root with one RecyclerView,
 * charge_sound_list. bind looks it up by id and either returns the binding or throws a
 * NullPointerException naming that id.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class ChargeSoundFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chargeSoundList;

  private ChargeSoundFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chargeSoundList) {
    this.rootView = rootView;
    this.chargeSoundList = chargeSoundList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeSoundFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeSoundFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation.
    View root = inflater.inflate(R.layout.charge_sound_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeSoundFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.charge_sound_list;
      RecyclerView chargeSoundList = rootView.findViewById(id);
      if (chargeSoundList == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ChargeSoundFragmentBinding((LinearLayout) rootView, chargeSoundList);
    }
    // With a single lookup, the only id this message can name is charge_sound_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
