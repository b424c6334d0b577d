package com.drarivik.cloudconfig.deepcloudconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.drarivik.cloudconfig.core.CloudConfigManager;
import com.drarivik.cloudconfig.prefs.CloudConfigPrefs;
import com.drarivik.cloudconfig.util.CubeLog;
import com.drarivik.cloudconfig.util.HttpFetcher;
import com.drarivik.cloudconfig.util.JsonFileUtils;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the cloud data for this app, channel and version, keeps it in the data file and the
 * "local_version" pref, and tells the app that the data changed.
 */
public class CloudConfigUpdater {
    private static final String TAG = "CloudConfigUpdater";
    private static final CloudConfigUpdater instance = new CloudConfigUpdater();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String randomVersion = "";
    private AppInfo appInfo;

    /** What the host app tells about itself. */
    public interface AppInfo {
        String getChannelId();

        String getPackageName();

        String getVersionName();

        String getUserId();
    }

    public static CloudConfigUpdater getInstance() {
        return instance;
    }

    public void init(boolean debug, String randomVersion) {
        CubeLog.setDebugEnabled(debug);
        this.randomVersion = randomVersion;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    String buildUrl(String localVersion) {
        // The config server; a run without it points this at a local server: -Dcloudconfig.host=url
        String host = System.getProperty("cloudconfig.host", "https://cube.example");
        Uri.Builder b = Uri.parse(host + "/cloudconfig/get").buildUpon()
                .appendQueryParameter("appid", CloudConfigManager.getAppId())
                .appendQueryParameter("channel", CloudConfigManager.getChannel())
                .appendQueryParameter("version", localVersion)
                .appendQueryParameter("random", randomVersion);
        if (appInfo != null) {
            b.appendQueryParameter("pkg", appInfo.getPackageName())
                    .appendQueryParameter("appver", appInfo.getVersionName());
        }
        return b.build().toString();
    }

    /** Fetches in the background when updates are allowed. */
    public void updateConfig() {
        if (!CloudConfigManager.isUpdateEnabled()) {
            return;
        }
        executor.execute(this::fetch);
    }

    /** Fetches only when the server names a version other than the local one. */
    public void updateConfigByVersion(String sVersion) {
        if (!TextUtils.equals(sVersion, CloudConfigPrefs.getInstance().getString("local_version", ""))) {
            updateConfig();
        }
    }

    private void fetch() {
        String localVersion = CloudConfigPrefs.getInstance().getString("local_version", "");
        String text = HttpFetcher.fetchWithRetry(buildUrl(localVersion), 10000, 3);
        try {
            JSONObject json = text == null ? null : new JSONObject(text);
            String version = json == null ? "" : json.optString("version");
            // Nothing new: a failed fetch, or the version held already.
            if (json == null || !json.has("configs") || version.equals(localVersion)) {
                CubeLog.logDebug(TAG, "fetch => no update");
                return;
            }
            if (JsonFileUtils.writeJsonFileByPath(json, DisplayConfig.dataFilePath())) {
                CloudConfigPrefs.getInstance().putString("local_version", version);
                CloudConfigManager.sendDataChangeBroadcast();
            }
        } catch (Exception e) {
            CubeLog.logError(TAG, "fetch => " + e);
        }
    }
}
