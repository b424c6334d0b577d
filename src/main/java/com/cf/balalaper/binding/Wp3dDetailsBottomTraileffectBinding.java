/*
 * Binds the wp3d_details_bottom_traileffect layout to typed fields. It requires the same three IDs
 * as the particle binding, all under a RelativeLayout root: layout_unity_particle as a
 * LinearLayout, and wp3d_bg_select and wp3d_edit as TextViews. inflate() inflates the layout and
 * calls bind(), which throws NullPointerException naming the first ID it cannot find.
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

public final class Wp3dDetailsBottomTraileffectBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView bgSelectText;

  public final TextView editText;

  public final LinearLayout unityParticleLayout;

  private Wp3dDetailsBottomTraileffectBinding(RelativeLayout rootView,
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

  public static Wp3dDetailsBottomTraileffectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static Wp3dDetailsBottomTraileffectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wp3d_details_bottom_traileffect, parent, false);
    // With attachToParent true, the view is added here; passing true with a null parent makes
    // addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static Wp3dDetailsBottomTraileffectBinding bind(View rootView) {
    int id;
    // Any failed lookup breaks out of this block, so id still holds that ID when the exception
    // message is built below.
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

      return new Wp3dDetailsBottomTraileffectBinding((RelativeLayout) rootView, unityParticleLayout,
          bgSelectText, editText);
    }
    // Resolves the stored ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
