/*
 * Three setting kinds, passed to OnSettingListener along with a URL.
 */
package com.cf.balalaper.common.ui.dialog;

public enum SettingType {
    SETTING_DESK,
    SETTING_LOCKER,
    SETTING_DOWNLOAD
}
