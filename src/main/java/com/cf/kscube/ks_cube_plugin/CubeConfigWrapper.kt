/*
 * Wraps the cloud config SDK for the Flutter side. initCube configures CloudConfigManager and
 * CloudConfigUpdater once per process and registers a receiver that reloads DisplayConfig on each
 * data-change broadcast. load registers a one-shot PluginReceiver that forwards the SDK's
 * data-ready broadcast to Dart as onLoadDataReady, then starts an update and reloads local data.
 * getCloudValue reads typed values from the type 3 configs of a section and falls back to the
 * caller's default on any failure.
 */
package com.cf.kscube.ks_cube_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.drarivik.cloudconfig.core.CloudConfigManager
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigUpdater
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo
import com.drarivik.cloudconfig.deepcloudconfig.DisplayConfig
import com.drarivik.cloudconfig.prefs.CloudConfigPrefs
import com.drarivik.cloudconfig.util.CubeLog
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

object CubeConfigWrapper {
    /**
     * Neither clear nor load resets this, so only the first initCube configures the SDK.
     */
    private var initialized = false
    private var TAG = "CubeConfigWrapper"

    /**
     * 寻找一个满足指定key的配置信息.
     *
     * @param configtype 指定配置类型.
     * @param section    指定section名称.
     * @param key        指定期望的key值.
     * @return 目标配置的资源
     */
    @Throws(java.lang.Exception::class)
    private fun findConfigInfo(configtype: Int, section: String?, key: String?): ConfigInfo {
        // Throws on a null or empty section, which getCloudValue catches. Prefers the first config
        // whose JSON has the key. If none has it, configs[0] is returned, and the lookups there
        // fall back to defValue.
        val configs = DisplayConfig.getInstance().getConfigInfoList(configtype, section)
        if (null == configs || configs.size <= 0) {
            throw Exception("No config section '$section'")
        }
        for (cfg in configs) {
            val jo = JSONObject(cfg!!.data)
            if (jo.has(key)) {
                return cfg
            }
        }
        return configs[0]
    }

    /**
     * A null channel drops the event silently. Dart receives a map with cubeVersion and isReady.
     */
    private fun sendDataReady(channel: MethodChannel?, cubeVersion: String, ready: Boolean) {
        val arguments: MutableMap<String, Any> = HashMap()
        arguments["cubeVersion"] = cubeVersion
        arguments["isReady"] = ready

        if (null != channel) channel.invokeMethod("onLoadDataReady", arguments)
    }


    /**
     * 初始化云控SDK
     *
     * @param context   上下文
     * @param productName 产品名
     * @param channelId 渠道号
     * @param debug     是否启用debug模式
     */
    fun initCube(
        context: Context,
        packageName:String,
        productName: String,
        channelId: String,
        debug: Boolean,
        randomVersion: String
    ): Boolean {
        // A repeat call returns false and keeps the settings from the first call.
        if (initialized) return false
        initialized = true


        CubeLog.setDebugEnabled(debug)
        CubeLog.logDebug(TAG, "initCube => productName:$productName, channelId:$channelId")

        // Register data change receiver
        context.registerReceiver(object : BroadcastReceiver() {
            // Reloading here lets later getCloudValue and getCloudData calls see changed data
            // without another load.
            override fun onReceive(context: Context?, intent: Intent?) {
                if ("com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange" == intent?.action) {
                    CubeLog.logDebug(TAG, "broadcast:: CUBE_DATA_CHANGED_ACTION")
                    DisplayConfig.getInstance().loadData()
                }
            }
        }, IntentFilter("com.drarivik.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"))

        CloudConfigManager.configure(productName, channelId)
        CloudConfigUpdater.getInstance().init(debug, randomVersion)
        CloudConfigUpdater.getInstance().setAppInfo(AppInfoProvider(channelId, packageName, context))
        return true
    }

    fun clear(context: Context): Boolean {
        CubeLog.logDebug(TAG, "clear => ")
        DisplayConfig.getInstance().clearData()
        return true
    }

    fun load(context: Context, channel: MethodChannel): Boolean {
        CubeLog.logDebug(TAG, "load => ")

        // Registered before updateConfig so the ready broadcast from this update finds a receiver.
        // Every load call adds another PluginReceiver, and each one removes itself after its first
        // ready broadcast.
        registerDataReceiver(context, channel)

        CloudConfigUpdater.getInstance().updateConfig()
        DisplayConfig.getInstance().loadData()

        CloudConfigManager.markDataLoaded()

        return true
    }

    /**
     * The runtime type of defValue picks the parser and the return type. For example, defValue 0
     * with data {"k":"5"} gives optInt 5. For a Boolean default, a stored number 0 reads as "0"
     * and gives false. Types other than String, Int, Long and Boolean, such as Double, skip every
     * branch and return defValue.
     */
    fun <T> getCloudValue(section: String, key: String, defValue: T): T {

        try {
            val info = findConfigInfo(
                3,
                section,
                key
            )
            val jo = JSONObject(info.data)

            if ((defValue is String)) return jo.optString(key, defValue) as T
            if (defValue is Int) return jo.optInt(key, defValue) as T
            if (defValue is Long) return jo.optLong(key, defValue) as T
            if (defValue is Boolean) {
                var jbv: Boolean = defValue
                // Only the string "0" gives false. A missing key keeps defValue.
                val rawValue = jo.optString(key)
                if (rawValue == "0") {
                    jbv = false
                } else if (jo.has(key)) {
                    jbv = true
                }
                return jbv as T
            }

        } catch (e: java.lang.Exception) {
            // Missing sections and malformed config JSON end here, so callers get defValue rather
            // than an exception.
            CubeLog.logError(TAG, "getCloudKey:: ERROR: $e")
        }

        return defValue
    }

    fun getCloudData(): String {
        return DisplayConfig.getInstance().getAllData()
    }

    fun getCubeVersion(context: Context): String {
        return CloudConfigPrefs.getInstance().getString("local_version", "")
    }

    fun initCloudConfig(context: Context) {
        CloudConfigManager.init(context)
    }

    private fun registerDataReceiver(context: Context, channel: MethodChannel) {
        try {
            val filter = IntentFilter()
            filter.addAction("com.drarivik.krcmd.deepcloudconfig.data_load_ready")

            // A registration failure is swallowed, so load still runs, but Dart never gets
            // onLoadDataReady for that call.
            context.registerReceiver(PluginReceiver(channel), filter)
        } catch (e: java.lang.Exception) {
        }
    }

    class PluginReceiver(private val channel: MethodChannel) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            CubeLog.logDebug(TAG, "PluginReceiver => " + intent.action)
            if ("com.drarivik.krcmd.deepcloudconfig.data_load_ready" == intent.action) {
                // Missing extras become an empty version and false.
                val cubeVersion = intent.getStringExtra("cubeVersion") ?: ""
                val isReady = intent.getBooleanExtra("isReady", false)
                sendDataReady(channel, cubeVersion, isReady)

                // Unregister when data is ready
                try {
                    // Unregistering after the first ready event makes each receiver one-shot. A
                    // failure to unregister is ignored.
                    context.unregisterReceiver(this)
                } catch (ex: Exception) {
                }
            }
        }
    }

    /**
     * Supplies app identity to CloudConfigUpdater. The channel and package come from initCube.
     * versionName is looked up on each call for context.packageName, and the user id is always
     * empty.
     */
    class AppInfoProvider(
        private val channelId: String,
        private val packageName: String,
        private val context: Context
    ) :
        CloudConfigUpdater.AppInfo {
        override fun getChannelId(): String {
            return channelId
        }

        override fun getPackageName(): String {
            return packageName
        }

        override fun getVersionName(): String {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }

        override fun getUserId(): String {
            return ""
        }
    }

}
