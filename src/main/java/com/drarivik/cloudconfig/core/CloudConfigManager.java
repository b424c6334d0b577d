/*
 * Holds the component's process-wide settings in static fields and sends package-scoped broadcasts
 * to the host app. init keeps the first non-null Context it receives. The broadcast senders and
 * CloudConfigPrefs read that Context, so init must run before them. configure and
 * configureWithOptions fill the app id, channel, cache, preload and update flags, and the app id
 * keeps its first non-empty value. Each broadcast method returns without sending when no Context
 * is stored.
 */
package com.drarivik.cloudconfig.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.drarivik.cloudconfig.prefs.CloudConfigPrefs;
import com.drarivik.cloudconfig.util.AppUtils;

public class CloudConfigManager {

    /**
     * Starts empty so that the first setAppId call takes effect.
     */
    private static String appId = "";
    private static int version = 0;
    private static boolean cacheEnabled = true;
    /**
     * Filled from configureWithOptions' cacheEnabled argument and returned by isUseCache.
     */
    private static boolean useCache;
    private static boolean preload;
    private static boolean updateEnabled;
    private static volatile boolean ready = true;
    private static volatile boolean dataLoaded = false;
    private static String channel;

    /**
     * Set by init and shared by the broadcast senders and by CloudConfigPrefs' constructor.
     */
    private static Context context;

    public static void init(Context c) {
        // A later call never replaces a stored Context. A first call with null leaves the field
        // null, so a later call can still set it.
        if (context == null) {
            context = c;
        }
    }

    /**
     * 设置渠道号
     */
    public static void setChannel(String channel) {
        CloudConfigManager.channel = channel;
    }

    public static void configure(String appId, String channel) {
        // Defaults are cache on, preload off and updates allowed.
        configureWithOptions(appId, channel, true, false, true);
    }

    public static void configureWithOptions(String appId, String channel, boolean cacheEnabled,
                                            boolean preload, boolean updateEnabled) {
        setAppId(appId);
        setChannel(channel);
        CloudConfigManager.useCache = cacheEnabled;
        CloudConfigManager.preload = preload;
        setUpdateEnabled(updateEnabled);
    }

    /**
     * 是否允许策略主动更新
     */
    public static void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    public static boolean isUpdateEnabled() {
        return updateEnabled;
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 传入appid，仅在尚未设置时生效
     */
    public static void setAppId(String id) {
        // TextUtils.isEmpty is true for null and "". Once a non-empty id is stored, later calls
        // leave it in place. Storing null or "" leaves the field open to the next call.
        if (TextUtils.isEmpty(appId)) {
            appId = id;
        }
    }

    /**
     * 发送云匣子数据加载完毕广播
     */
    public static void sendDataReadyBroadcast(boolean isReady) {
        if (context == null) {
            return;
        }

        // Falls back to "" when "local_version" was never stored. This may create the
        // CloudConfigPrefs singleton, which reads the same Context.
        String version = CloudConfigPrefs.getInstance().getString("local_version",
                "");
        String pkgName = AppUtils.getHostPackageName(context);
        Intent cubeBroadcast = new Intent();
        // Setting the package limits delivery to receivers in the host package that AppUtils
        // returns.
        cubeBroadcast.setPackage(pkgName);
        cubeBroadcast
                .setAction("com.drarivik.krcmd.deepcloudconfig.data_load_ready");
        cubeBroadcast.putExtra("isReady", isReady);
        cubeBroadcast.putExtra("cubeVersion", version);
        context.sendBroadcast(cubeBroadcast);
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNet = false;
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when no network is active, which leaves isNet
                // false. Any exception thrown here also yields false, for example a
                // SecurityException.
                if (manager != null
                        && manager.getActiveNetworkInfo() != null
                        && manager.getActiveNetworkInfo().isAvailable()) {
                    isNet = true;
                }
            } catch (Exception exp) {
                isNet = false;
            }
        }
        return isNet;
    }

    public static boolean isUseCache() {
        return useCache;
    }

    public static boolean isPreload() {
        return preload;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * 标记数据已经读取完毕
     */
    public static void markDataLoaded() {
        dataLoaded = true;
    }

    /**
     * 发送cloudconfig立即更新广播
     */
    public static void sendUpdateBroadcast() {
        Context c = context;
        if (c == null) {
            return;
        }
        // This broadcast carries no extras, only the target package and the action.
        String apkPkgName = AppUtils.getHostPackageName(c);
        Intent intent = new Intent();
        intent.setPackage(apkPkgName);
        intent.setAction("com.cmplay.activesdk.cloud_cfg.update");
        context.sendBroadcast(intent);
    }

    /**
     * 通过广播方式通知APP，数据变化了
     */
    public static void sendDataChangeBroadcast() {
        if (context == null) {
            return;
        }
        Intent intentSend = new Intent();
        // The Intent has no extras, so receivers learn only that data changed, not what changed.
        intentSend.setPackage(AppUtils.getHostPackageName(context));
        intentSend
                .setAction("com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange");
        context.sendBroadcast(intentSend);
    }

}
