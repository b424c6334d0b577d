/*
 * Turns one widget interaction into a single "cfwallpaperv2_widget" event and passes it to
 * InfocReporter. Only page is required. Every key is always in the map, and an omitted argument
 * falls back to 0 for number fields or an empty string for text fields.
 */
package com.cf.balalaper.modules.report

import com.cf.balalaper.common.report.InfocReporter

object WidgetReporter {
    fun reportWidget(
        page: Int,
        action: Int = 0,
        source: Int = 1,
        clickType: Int = 0,
        editClick: Int = 0,
        saveType: Int = 0,
        useType: Int = 0,
        clickTypeface: String = "",
        click_bgpic: String = "",
        click_frame: String = "",
        widget_style: String = "",
        widget_size: String = "",
        template_click: String = "",
        succ: String = "",
        extra: String = "",
        widget_name: String = "",
        widget_tabname: String = "",
        hudong_face: String = "",
        hudong_face_ta: String = "",
        hudong_biaoqing: String = "",
    ){
        // The map keys, not the parameter names, become the reported field names. A parameter can
        // be renamed freely, but changing a key string changes the field in the event.
        InfocReporter.reportEvent("cfwallpaperv2_widget", mapOf(
            "page" to page,
            "action" to action,
            "source" to source,
            "click_type" to clickType,
            "edit_click" to editClick,
            "save_type" to saveType,
            "use_type" to useType,
            "click_typeface" to clickTypeface,
            "click_bgpic" to click_bgpic,
            "click_frame" to click_frame,
            "widget_style" to widget_style,
            "widget_size" to widget_size,
            "template_click" to template_click,
            "succ" to succ,
            "extra" to extra,
            "widget_name" to widget_name,
            "widget_tabname" to widget_tabname,
            "hudong_face" to hudong_face,
            "hudong_face_ta" to hudong_face_ta,
            "hudong_biaoqing" to hudong_biaoqing,

            ))
    }
}
