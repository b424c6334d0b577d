/*
 * Three possible results of a settings-check step: NEXT, PASSED or FAILED.
 */
package com.cf.balalaper.modules.previewlist.setting_check.contas;

public enum SettingCheckStep {
    NEXT,
    PASSED,
    FAILED
}
