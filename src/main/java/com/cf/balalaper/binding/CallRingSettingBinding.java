/*
 * Gives typed access to five child views of a call-ring setting panel whose root is a
 * LinearLayout. There is no inflate here: bind takes a view tree that is already inflated and
 * looks up each required child. It either returns a binding that holds all five views or throws an
 * exception naming the first child it could not find.
 */
package com.cf.balalaper.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cf.balalaper.common.ui.alphaview.AlphaTextView;
import com.cmcm.cfwallpaper.R;

public final class CallRingSettingBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final FrameLayout clickLayout;

  public final RelativeLayout callRingLayout;

  public final CheckBox callRingSwitch;

  public final AlphaTextView setAsCall;

  public final TextView showCallSetting;

  private CallRingSettingBinding(LinearLayout rootLayout,
      FrameLayout clickLayout, RelativeLayout callRingLayout,
      CheckBox callRingSwitch, AlphaTextView setAsCall,
      TextView showCallSetting) {
    this.rootLayout = rootLayout;
    this.clickLayout = clickLayout;
    this.callRingLayout = callRingLayout;
    this.callRingSwitch = callRingSwitch;
    this.setAsCall = setAsCall;
    this.showCallSetting = showCallSetting;
  }

  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  public View getRoot() {
    return getRootLayout();
  }

  public static CallRingSettingBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id being searched,
    // and the lines after the block turn that id into the error message.
    missingId: {
      id = R.id.call_ring_click_rl;
      FrameLayout clickLayout = (FrameLayout) rootView.findViewById(id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.call_ring_rl;
      RelativeLayout callRingLayout = (RelativeLayout) rootView.findViewById(id);
      if (callRingLayout == null) {
        break missingId;
      }

      id = R.id.call_ring_switch;
      CheckBox callRingSwitch = (CheckBox) rootView.findViewById(id);
      if (callRingSwitch == null) {
        break missingId;
      }

      id = R.id.iv_set_as_call;
      AlphaTextView setAsCall = (AlphaTextView) rootView.findViewById(id);
      if (setAsCall == null) {
        break missingId;
      }

      id = R.id.tv_show_call_setting;
      TextView showCallSetting = (TextView) rootView.findViewById(id);
      if (showCallSetting == null) {
        break missingId;
      }

      return new CallRingSettingBinding((LinearLayout) rootView, clickLayout, callRingLayout,
          callRingSwitch, setAsCall, showCallSetting);
    }
    // Example: if call_ring_switch is absent, the first two lookups succeed and the break happens
    // with id equal to R.id.call_ring_switch. The message then ends in that resource's full name,
    // of the form package:id/call_ring_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
