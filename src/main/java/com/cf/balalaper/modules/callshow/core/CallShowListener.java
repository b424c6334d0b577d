/*
 * Listener with two hooks: onShow, and onMessage carrying a text message.
 */
package com.cf.balalaper.modules.callshow.core;

public interface CallShowListener {
    void onShow();

    void onMessage(String msg);
}
