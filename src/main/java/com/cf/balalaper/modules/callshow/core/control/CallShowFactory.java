/*
 * Singleton factory that picks answer and hang-up strategies by the running SDK level. Answering
 * switches to Telecom at API 26, while hanging up switches only at API 28.
 */
package com.cf.balalaper.modules.callshow.core.control;

import android.os.Build;

public final class CallShowFactory {
    public static final CallShowFactory INSTANCE = new CallShowFactory();

    private CallShowFactory() {
    }

    /**
     * 按系统版本选择接听方式（Android 8.0 及以上使用 Telecom，否则使用 MediaSession）
     */
    public final AnswerStrategy createNotifier() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (new TelecomAnswer()) : (new MediaSessionAnswer());
    }

    /**
     * 按系统版本选择挂断方式（Android 9 及以上使用 Telecom）
     */
    public final HangUpStrategy createCallHandler() {
        // Below API 28, hanging up goes through the inherited hangUpViaAidl.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (new TelecomHangUp()) : (new LegacyCallShowHelper());
    }
}
