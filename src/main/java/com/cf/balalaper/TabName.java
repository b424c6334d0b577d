/*
 * Names five tabs; declaration order fixes each constant's ordinal().
 */
package com.cf.balalaper;

public enum TabName {
    Wallpaper, Wp3D, Theme, Widget, Personal
}
