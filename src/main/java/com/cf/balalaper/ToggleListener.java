/*
 * Single-method callback taking one boolean, usable as a lambda target.
 */
package com.cf.balalaper;

public interface ToggleListener {
    void onToggle(boolean open);
}
