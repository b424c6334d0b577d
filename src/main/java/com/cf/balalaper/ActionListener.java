package com.cf.balalaper;

/**
 * Two-method callback from the list pages to their host activity; not lambda-compatible.
 */
public interface ActionListener {
    void getEngine();

    void getWidgetManager();
}
