/*
 * Names the two wallpaper category tabs, live and static.
 */
package com.cf.balalaper.modules.tabwallpaper;

public enum WpCatTabName {
    TAB_LIVE,
    TAB_STATIC
}
