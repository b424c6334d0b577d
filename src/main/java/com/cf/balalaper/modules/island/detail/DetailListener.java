/*
 * Pair of callbacks signalling entry to and exit from a detail state.
 */
package com.cf.balalaper.modules.island.detail;

public interface DetailListener {
    void onEnter();
    void onExit();
}
