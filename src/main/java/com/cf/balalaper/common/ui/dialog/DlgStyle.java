/*
 * Two dialog display styles: NORMAL and a TIPMODE variant.
 */
package com.cf.balalaper.common.ui.dialog;

public enum DlgStyle {
    NORMAL,
    TIPMODE
}
