package com.cf.balalaper.modules.dlgcontainer

/** The dialogs of the Flutter dialog container; [type] is the "type" argument the container reads. */
enum class FlutterDialogs(val type: String) {
    HOME("home"),
    SIGNIN("signin"),
    UPLOAD("upload"),
    LOGIN("login"),
    OPEN_VIP("open_vip"),
    OPEN_MELODY("open_melody"),
    SKIN_PERMISSION("skin_permission"),
    CALL_SHOW_PERMISSION("call_show_permission"),
    PICK_COLOR("pick_color"),
    RECHARGE("recharge"),
    SHARE("share"),
    DOWNLOAD_SUCCESS("download_success"),
    PC_PREVIEW("pc_preview"),
    CONTEST_VOTE_DIALOG("contest_vote_dialog"),
}
