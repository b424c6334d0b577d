/*
 * Holds a remote JSON config as a raw string, cached in memory and in PrefsStore under
 * "local_cloud_key". fetchCloudCfg downloads it on a background coroutine, replaces the cached
 * string, persists non-null responses and then sets a MmkvSettings flag from them. getCloudString
 * and applyMultiWpFlag fall back to the persisted copy when memory is empty, while
 * parseSplashGuide reads only the in-memory copy. One shared instance is exposed through ins.
 */
package com.cf.balalaper.modules.cloudcfg

import android.util.Log
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.rpc.proxies.AppInfoProxy
import com.cf.balalaper.utils.HttpUtils
import com.cf.balalaper.utils.JsonCallback
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject

class CloudCfg {
    private var cfgJson: String? = null

    fun getCloudString(key: String): String {
        // Loads the persisted copy only while the field is null; a stored empty string is kept, so
        // prefs are not read again.
        if (cfgJson == null) cfgJson = PrefsStore.getString("local_cloud_key", "")

        if (cfgJson.isNullOrEmpty()) return ""
        try {
            val json = JSONObject(cfgJson)
            // A missing key or unparseable JSON both yield the empty string.
            return json.getString(key)
        } catch (e: Exception) {
            return ""
        }
    }

    private fun applyMultiWpFlag() {
        if (cfgJson == null) cfgJson = PrefsStore.getString("local_cloud_key", "")

        var on = false
        if (!cfgJson.isNullOrEmpty()) {
            try {
                val json = JSONObject(cfgJson)
                // Stays false if the key is absent or not a boolean.
                on = json.getBoolean("vivo_multi_wp_service")
            } catch (_: Exception) {
            }
        }
        MmkvSettings.isVivoMultiWp = on
    }

    fun fetchCloudCfg() {
        GlobalScope.launch {
            // A run without the config CDN points this at a local server: -Dcloudcfg.url=url
            var url = System.getProperty("cloudcfg.url") ?: if (AppInfoProxy.isTest()) {
                "http://config-cdn.example/mobile/config/cloud_config_v3_test.json"
            } else {
                "https://config-cdn.example/mobile/config/cloud_config_v3.json"
            }

            HttpUtils.get(url, object : JsonCallback<String?>() {
                override fun onSuccess(response: String?) {
                    // Assigned before the null check, so a null response clears the in-memory copy
                    // while the persisted one stays.
                    cfgJson = response
                    Log.d("CloudCfg", "fetchCloudCfg suc response=$response")
                    if (response != null) {
                        PrefsStore.putString("local_cloud_key", response)
                        applyMultiWpFlag()
                    }
                }

                override fun onFailure(request: Request, exception: Exception) {
                    Log.e("CloudCfg", "fetchCloudCfg fail e=${exception.message}")
                }
            })
        }
    }

    fun parseSplashGuide(): SplashGuideCfg? {
        try {
            // Returns null until cfgJson is set; a missing func_splash, switch or cn key also
            // yields null through the catch.
            if (cfgJson == null) return null
            val json = JSONObject(cfgJson)
            val func_splash = json.getJSONObject("func_splash")
            val isOn = func_splash.getBoolean("switch")
            val cnArr = func_splash.getJSONArray("cn")
            return SplashGuideCfg(isOn, cnArr)
        } catch (e: Exception) {
            Log.e("CloudCfg", "parseSplashGuide fail e=${e.message}")
            return null
        }
    }

    companion object {
        val ins by lazy { CloudCfg() }
    }
}
