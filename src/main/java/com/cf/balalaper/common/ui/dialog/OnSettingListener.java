/*
 * Listener that receives a SettingType together with a URL string.
 */
package com.cf.balalaper.common.ui.dialog;

public interface OnSettingListener {
    void onSetting(SettingType type, String url);
}
