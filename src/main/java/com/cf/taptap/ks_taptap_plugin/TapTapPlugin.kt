/*
 * Bridges the Flutter side to native tap handling: Pigeon calls arrive here, start and stop
 * requests become intents sent to TapTapService, and add and delete edit the applet list in
 * TapTapState's ActionConfig and persist it as JSON through MmkvStore. onAttachedToEngine must run
 * before startTapTap or stopTapTap, because it sets the context those calls use to reach the
 * service.
 */
package com.cf.taptap.ks_taptap_plugin

import android.content.Context
import android.content.Intent
import android.os.Build
import com.cf.taptap.ks_taptap_plugin.model.ActionConfig
import com.cf.taptap.ks_taptap_plugin.model.AppletConfig
import com.cf.taptap.ks_taptap_plugin.util.JsonUtil
import com.cf.taptap.ks_taptap_plugin.util.MmkvStore
import com.cf.taptap.ks_taptap_plugin.util.TapTapState
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** TapTapPlugin */
class TapTapPlugin : TapTapPigeon.TapTapApi, FlutterPlugin {
	private lateinit var methodChannel: TapTapPigeon.TapTapApiFlutter
	private lateinit var context: Context

	private fun saveActionConfig(config: ActionConfig?) {
		// If JsonUtil.toJson returns null, an empty string is stored in its place.
		MmkvStore.putString("key_action_cfg", JsonUtil.toJson(config) ?: "")
	}

	override fun startTapTap() {
		// Every entry point returns early below API 23 (Build.VERSION_CODES.M).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
		if (TapTapState.isDisabled()) {
			return
		}
		// Any exception thrown while building or sending the intent is swallowed, so the Flutter
		// call always returns normally.
		kotlin.runCatching {
			val intent = Intent(context, TapTapService::class.java)
			intent.action = TapTapService.START_TAP_TAP
			context.startService(intent)
		}
	}

	override fun addAction(cfg: String) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
		val appletConfig = JsonUtil.fromJson(cfg, AppletConfig::class.java) ?: return
		// When nothing is stored yet, a new ActionConfig starts the list.
		val actionConfig = TapTapState.actionConfig ?: ActionConfig()
		// The new applet goes to index 0, and TapTapService opens only the first entry, so the
		// latest addition is the one a tap launches. Duplicates are not checked.
		actionConfig.appletConfigs.add(0, appletConfig)
		saveActionConfig(actionConfig)
		println("TapTapService add action success type=${appletConfig.getAppletType()}")
	}

	override fun stopTapTap() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
		if (TapTapState.isDisabled()) {
			return
		}
		kotlin.runCatching {
			val intent = Intent(context, TapTapService::class.java)
			intent.action = TapTapService.STOP_TAP_TAP
			context.startService(intent)
		}
	}

	override fun deleteAction(cfg: String) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
		val appletConfig = JsonUtil.fromJson(cfg, AppletConfig::class.java) ?: return
		val actionConfig = TapTapState.actionConfig ?: return
		// Only the first entry matching isSameApplet is removed, and nothing is saved when there
		// is no stored config or no match.
		val item = actionConfig.appletConfigs.find { it.isSameApplet(appletConfig) } ?: return
		actionConfig.appletConfigs.remove(item)
		saveActionConfig(actionConfig)
		println("TapTapService delete action success type=${appletConfig.getAppletType()}")
	}

	override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
		TapTapPigeon.TapTapApi.setUp(flutterPluginBinding.binaryMessenger, this)
		methodChannel = TapTapPigeon.TapTapApiFlutter(flutterPluginBinding.binaryMessenger)
		this.context = flutterPluginBinding.applicationContext
	}

	override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
	}
}
