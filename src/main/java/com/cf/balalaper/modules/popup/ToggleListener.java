/*
 * Single callback reporting the resulting enabled state as a boolean.
 */
package com.cf.balalaper.modules.popup;

public interface ToggleListener {
  void onResult(boolean isEnabled);
}
