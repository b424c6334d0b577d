package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.drarivik.cloudconfig.core.CloudConfigManager;
import com.drarivik.cloudconfig.util.CubeLog;
import com.drarivik.cloudconfig.util.JsonFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud data as loaded from the local data file that CloudConfigUpdater writes:
 * {"version": "...", "configs": [{"type": 3, "section": "...", "data": {...}}, ...]}.
 */
public class DisplayConfig {
    private static final String TAG = "DisplayConfig";
    private static final DisplayConfig instance = new DisplayConfig();
    private volatile JSONObject root;
    private volatile List<ConfigInfo> configs = new ArrayList<>();

    public static DisplayConfig getInstance() {
        return instance;
    }

    static String dataFilePath() {
        Context context = CloudConfigManager.getContext();
        return new File(context.getFilesDir(), "cloudconfig_data.json").getAbsolutePath();
    }

    /** Reads the data file again and, once it holds configs, broadcasts that the data is ready. */
    public synchronized void loadData() {
        JSONObject json = JsonFileUtils.readJsonFileByPath(dataFilePath());
        List<ConfigInfo> list = new ArrayList<>();
        JSONArray arr = json == null ? null : json.optJSONArray("configs");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) continue;
            Object data = item.opt("data");
            list.add(new ConfigInfo(item.optInt("type"), item.optString("section"),
                    data == null ? "{}" : data.toString()));
        }
        root = json;
        configs = list;
        CubeLog.logDebug(TAG, "loadData => " + list.size() + " configs");
        if (!list.isEmpty()) {
            CloudConfigManager.sendDataReadyBroadcast(true);
        }
    }

    /** The configs of one type and section, in file order. */
    public List<ConfigInfo> getConfigInfoList(int type, String section) {
        List<ConfigInfo> result = new ArrayList<>();
        for (ConfigInfo info : configs) {
            if (info.getType() == type && info.getSection().equals(section)) {
                result.add(info);
            }
        }
        return result;
    }

    /** The data of the first config of that type and section, or "". */
    public String getData(int type, String section) {
        List<ConfigInfo> list = getConfigInfoList(type, section);
        return list.isEmpty() ? "" : list.get(0).getData();
    }

    /** The whole loaded data as JSON text, or "" when nothing is loaded. */
    public String getAllData() {
        JSONObject json = root;
        return json == null ? "" : json.toString();
    }

    /** Drops the loaded data, the data file and its version. */
    public synchronized void clearData() {
        JsonFileUtils.deleteFile(dataFilePath());
        root = null;
        configs = new ArrayList<>();
        com.drarivik.cloudconfig.prefs.CloudConfigPrefs.getInstance().putString("local_version", "");
    }
}
