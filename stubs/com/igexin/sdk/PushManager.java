// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id; tags set
// are logged (tag "GeTui"). Called members only.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context) {}

    public void checkManifest(Context context) {}

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {}

    public String getClientid(Context context) { return ""; }

    public String getVersion(Context context) { return ""; }

    public boolean bindAlias(Context context, String alias) { return false; }

    public boolean unBindAlias(Context context, String alias, boolean isSeq) { return false; }

    public int setTag(Context context, Tag[] tags, String sn) {
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) names.append(names.length() == 0 ? "" : ",").append(tag.getName());
        Log.d("GeTui", "setTag " + names);
        return -1;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) { return false; }

    public void turnOnPush(Context context) {}

    public void turnOffPush(Context context) {}

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }

    public boolean sendApplinkFeedback(Context context, String url) { return false; }

    public boolean setHwBadgeNum(Context context, int num) { return false; }
}
