package com.cf.balalaper.widget.provider

/**
 * The four home-screen widget sizes; WidgetProvider maps each to its size name ("small", "medium",
 * "large", "super46").
 */
enum class WidgetType {
    LITTE, MEDIUM, LARGE, SUPER_46
}
