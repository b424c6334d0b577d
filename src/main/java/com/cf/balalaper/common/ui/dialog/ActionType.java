/*
 * Three action kinds a dialog action can take: negative, positive and neutral.
 */
package com.cf.balalaper.common.ui.dialog;

public enum ActionType {
    NEGATIVE,
    POSITIVE,
    NEUTRAL
}
