/*
 * Binds the wp3d_details_bottom_particle layout. inflate() builds the view tree, and bind()
 * requires a RelativeLayout root holding a LinearLayout with ID layout_unity_particle and two
 * TextViews with IDs wp3d_bg_select and wp3d_edit. Lookups stop at the first missing ID, which is
 * reported in a NullPointerException.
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

public final class Wp3dDetailsBottomParticleBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView bgSelectText;

  public final TextView editText;

  public final LinearLayout unityParticleLayout;

  /**
   * Parameters come in lookup order rather than field order, with the LinearLayout second; bind()
   * passes its arguments in this same order.
   */
  private Wp3dDetailsBottomParticleBinding(RelativeLayout rootView,
      LinearLayout unityParticleLayout, TextView bgSelectText,
      TextView editText) {
    this.rootView = rootView;
    this.unityParticleLayout = unityParticleLayout;
    this.bgSelectText = bgSelectText;
    this.editText = editText;
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static Wp3dDetailsBottomParticleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static Wp3dDetailsBottomParticleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root, which bind() needs; a
    // non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.wp3d_details_bottom_particle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static Wp3dDetailsBottomParticleBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layout_unity_particle;
      LinearLayout unityParticleLayout = (LinearLayout) rootView.findViewById(id);
      if (unityParticleLayout == null) {
        break missingId;
      }

      id = R.id.wp3d_bg_select;
      TextView bgSelectText = (TextView) rootView.findViewById(id);
      if (bgSelectText == null) {
        break missingId;
      }

      id = R.id.wp3d_edit;
      TextView editText = (TextView) rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a RelativeLayout.
      return new Wp3dDetailsBottomParticleBinding((RelativeLayout) rootView, unityParticleLayout,
          bgSelectText, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
