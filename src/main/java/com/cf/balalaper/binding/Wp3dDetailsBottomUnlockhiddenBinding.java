/*
 * Binds the wp3d_details_bottom_unlockhidden layout. bind() requires a RelativeLayout root holding
 * a LinearLayout with ID layout_unity_particle and two TextViews with IDs wp3d_hiddenbg_select and
 * wp3d_showbg_select. inflate() inflates the layout and passes its root to bind(), which checks
 * the IDs in that order and throws NullPointerException naming the first one absent.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class Wp3dDetailsBottomUnlockhiddenBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView hiddenBgSelectText;

  public final TextView showBgSelectText;

  public final LinearLayout unityParticleLayout;

  /**
   * Arguments are non-null whenever bind() reaches this call, because each one is checked before
   * construction.
   */
  private Wp3dDetailsBottomUnlockhiddenBinding(RelativeLayout rootView,
      LinearLayout unityParticleLayout, TextView hiddenBgSelectText,
      TextView showBgSelectText) {
    this.rootView = rootView;
    this.unityParticleLayout = unityParticleLayout;
    this.hiddenBgSelectText = hiddenBgSelectText;
    this.showBgSelectText = showBgSelectText;
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static Wp3dDetailsBottomUnlockhiddenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static Wp3dDetailsBottomUnlockhiddenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root, so bind()
    // searches the right tree even when a parent is given.
    View root = inflater.inflate(R.layout.wp3d_details_bottom_unlockhidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static Wp3dDetailsBottomUnlockhiddenBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layout_unity_particle;
      LinearLayout unityParticleLayout = (LinearLayout) rootView.findViewById(id);
      if (unityParticleLayout == null) {
        break missingId;
      }

      id = R.id.wp3d_hiddenbg_select;
      TextView hiddenBgSelectText = (TextView) rootView.findViewById(id);
      if (hiddenBgSelectText == null) {
        break missingId;
      }

      id = R.id.wp3d_showbg_select;
      TextView showBgSelectText = (TextView) rootView.findViewById(id);
      if (showBgSelectText == null) {
        break missingId;
      }

      return new Wp3dDetailsBottomUnlockhiddenBinding((RelativeLayout) rootView,
          unityParticleLayout, hiddenBgSelectText, showBgSelectText);
    }
    // The labeled block is left early only by a failed lookup, so this runs with id set to the
    // missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
