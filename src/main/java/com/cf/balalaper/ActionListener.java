package com.cf.balalaper;

/**
 * Two-method callback for a confirm or cancel outcome; not lambda-compatible.
 */
public interface ActionListener {
    void onConfirm();

    void onCancel();
}
