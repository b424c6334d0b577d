/*
 * Callback with a single no-argument hook that runs when an action fires.
 */
package com.cf.balalaper.common.ui.dialog;

public interface ActionCallback {

    void onAction();
}
