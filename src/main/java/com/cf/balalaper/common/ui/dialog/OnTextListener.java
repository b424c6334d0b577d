/*
 * Single-method listener that is handed one text string.
 */
package com.cf.balalaper.common.ui.dialog;

public interface OnTextListener {

    void onText(String text);
}
