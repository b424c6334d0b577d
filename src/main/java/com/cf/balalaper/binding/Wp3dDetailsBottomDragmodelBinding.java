/*
 * Binds the wp3d_details_bottom_dragmodel layout to final fields. The layout is a RelativeLayout
 * root with a LinearLayout, three TextViews and two CheckBoxes. The resource ids all end in
 * _dragmodel, while the fields drop that suffix; wp3d_bg_select_dragmodel, for example, becomes
 * wp3dBgSelect. inflate builds the tree and calls bind. bind resolves the six children in order
 * and returns the binding, or throws a NullPointerException naming the first id it could not find.
 */
package com.cf.balalaper.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cmcm.cfwallpaper.R;

public final class Wp3dDetailsBottomDragmodelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutUnityDragmodel;

  /**
   * Bound from wp3d_bg_select_dragmodel; when renaming ids in the layout, the lookup in bind must
   * change with it.
   */
  @NonNull
  public final TextView wp3dBgSelect;

  @NonNull
  public final TextView wp3dDragSelect;

  @NonNull
  public final TextView wp3dIdleSelect;

  /**
   * Bound from wp3d_isopenaudio_dragmodel. It is a CheckBox, so a layout that changes this view's
   * type makes the lookup fail with ClassCastException.
   */
  @NonNull
  public final CheckBox wp3dIsopenaudio;

  @NonNull
  public final CheckBox wp3dIsopenvibration;

  private Wp3dDetailsBottomDragmodelBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutUnityDragmodel, @NonNull TextView wp3dBgSelect,
      @NonNull TextView wp3dDragSelect, @NonNull TextView wp3dIdleSelect,
      @NonNull CheckBox wp3dIsopenaudio, @NonNull CheckBox wp3dIsopenvibration) {
    this.rootView = rootView;
    this.layoutUnityDragmodel = layoutUnityDragmodel;
    this.wp3dBgSelect = wp3dBgSelect;
    this.wp3dDragSelect = wp3dDragSelect;
    this.wp3dIdleSelect = wp3dIdleSelect;
    this.wp3dIsopenaudio = wp3dIsopenaudio;
    this.wp3dIsopenvibration = wp3dIsopenvibration;
  }

  @NonNull
  public static Wp3dDetailsBottomDragmodelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Wp3dDetailsBottomDragmodelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the root rather than the parent because attach is false. The parent, when given,
    // only shapes the layout params. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wp3d_details_bottom_dragmodel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Wp3dDetailsBottomDragmodelBinding bind(@NonNull View rootView) {
    // Holds the id being resolved. After a break it identifies the missing view; lookups stop
    // there, so later ids are not checked.
    int id;
    missingId: {
      id = R.id.layout_unity_dragmodel;
      LinearLayout layoutUnityDragmodel = rootView.findViewById(id);
      if (layoutUnityDragmodel == null) {
        break missingId;
      }

      id = R.id.wp3d_bg_select_dragmodel;
      TextView wp3dBgSelect = rootView.findViewById(id);
      if (wp3dBgSelect == null) {
        break missingId;
      }

      id = R.id.wp3d_drag_select_dragmodel;
      TextView wp3dDragSelect = rootView.findViewById(id);
      if (wp3dDragSelect == null) {
        break missingId;
      }

      id = R.id.wp3d_idle_select_dragmodel;
      TextView wp3dIdleSelect = rootView.findViewById(id);
      if (wp3dIdleSelect == null) {
        break missingId;
      }

      id = R.id.wp3d_isopenaudio_dragmodel;
      CheckBox wp3dIsopenaudio = rootView.findViewById(id);
      if (wp3dIsopenaudio == null) {
        break missingId;
      }

      id = R.id.wp3d_isopenvibration_dragmodel;
      CheckBox wp3dIsopenvibration = rootView.findViewById(id);
      if (wp3dIsopenvibration == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. wp3dBgSelect, wp3dDragSelect and wp3dIdleSelect
      // share a type, so only the argument order ties each to its id.
      return new Wp3dDetailsBottomDragmodelBinding((RelativeLayout) rootView, layoutUnityDragmodel,
          wp3dBgSelect, wp3dDragSelect, wp3dIdleSelect, wp3dIsopenaudio, wp3dIsopenvibration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootView();
  }
}
