/*
 * Links this process to the RPC peer in both directions. handleMethod answers incoming calls by
 * opening screens, reporting, or controlling sound playback, and mostly returns null. The private
 * callCommonProxy sends outgoing calls under the "CommonProxy" name through RpcClient and returns
 * the reply string. The sound dialog flow uses both sides: "show_sound_dlg" and "play_sound" come
 * in here, and selectSound, notifySoundPlayFinish and notifySoundDialogDismiss report the user's
 * choice and the playback and dialog state back out.
 */
package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.modules.ad.report.AdGroupReporter
import com.cf.balalaper.modules.aidraw.home.AiHomeActivity
import com.cf.balalaper.modules.ar.ArPreviewActivity
import com.cf.balalaper.modules.funcguide.VipGuideFloatWindow
import com.cf.balalaper.modules.island.detail.IslandDetailActivity
import com.cf.balalaper.modules.live.transparent.LiveSkinActivity
import com.cf.balalaper.modules.melody.detail.MelodyActivity
import com.cf.balalaper.modules.sound.SoundUtil
import com.cf.balalaper.modules.wp3d.homelist.Wp3DActivity
import com.cf.balalaper.utils.CommonUtils

object CommonProxy {

    private suspend fun callCommonProxy(method:String, args:Any?) : String? {
        return RpcClient.instance.call("CommonProxy", method, args)
    }

    /**
     * There is no else branch, so an unrecognised method name silently returns null. Screens that
     * need a live activity return null early when none is on record, while the others start from
     * LifeCycleHelper's context.
     */
    fun handleMethod(method: String, args: Any?) : Any? {
        when (method) {
            "getChannelId"->{
                return InfocReporter.getChannelId()
            }

            "open_melody" -> {
                val context = LifeCycleHelper.instance.context
                MelodyActivity.start(context, from = 6)
            }

            "open_wp_3d"->{
                val context = LifeCycleHelper.instance.context
                Wp3DActivity.startActivity(context)
            }

            "open_island"->{
                val context = LifeCycleHelper.instance.firstActivity ?: return null
                val from = (args as Map<*, *>)["from"] as Int
                IslandDetailActivity.launch(context, from)
            }

            "open_skin"->{
                // The same activity opens for "open_skin", "open_text_lock", "open_charge" and
                // "open_call", told apart only by the from values 2, 3, 4 and 5.
                val context = LifeCycleHelper.instance.context
                LiveSkinActivity.startActivity(context, from = 2)
            }

            "open_text_lock"->{
                val context = LifeCycleHelper.instance.context
                LiveSkinActivity.startActivity(context, from = 3)
            }

            "open_charge"->{
                val context = LifeCycleHelper.instance.context
                LiveSkinActivity.startActivity(context, from = 4)
            }

            "open_call"->{
                val context = LifeCycleHelper.instance.context
                LiveSkinActivity.startActivity(context, from = 5)
            }

            "open_ar"->{
                val context = LifeCycleHelper.instance.firstActivity ?: return null
                ArPreviewActivity.startActivity(context)
            }

            "open_ai"->{
                val context = LifeCycleHelper.instance.context
                AiHomeActivity.startActivity(context)
            }
            "reportAdEcpm" -> {
                AdGroupReporter.reportMap(args)
            }

            "handle_widget_scroll" -> {
                // Unlike the other calls, args here must be a bare Int, not a Map.
                val value = (args as Int)
                VipGuideFloatWindow.onScrolled(value)
            }

            "make_dial" ->{
                val context = LifeCycleHelper.instance.firstActivity ?: return null
                val phoneNumber = (args as Map<*, *>)["phone_number"] as String
                CommonUtils.dialPhone(context, phoneNumber)
            }


            "show_sound_dlg" -> {
                SoundUtil.showSoundSelectDlg(args)
            }

            "play_sound" -> {
                SoundUtil.playSound(args)
            }
            "stop_sound" -> {
                SoundUtil.clearCache()
            }
            "is_sound_playing" -> {
                return SoundUtil.isSoundPlaying()
            }
        }

        return null
    }

    //被选中弹窗铃声
    suspend fun selectSound(soundPath: String?, soundName: String?, soundNotifyTitle: String? , soundNotifyContent : String?): String? {
        // Every key is sent, even when its value is null.
        val args = mapOf(
            "soundPath" to soundPath, "soundName" to soundName,
            "soundNotifyTitle" to soundNotifyTitle, "soundNotifyContent" to soundNotifyContent
        )
        // Suspends until the peer replies, and the returned string is passed through unparsed.
        return callCommonProxy("sound_select_dlg_select_sound", args)
    }

    /**
     * The reply is ignored, so only the notification itself reaches the peer.
     */
    suspend fun notifySoundPlayFinish(){
        callCommonProxy("sound_play_finish", null)
    }

    suspend fun notifySoundDialogDismiss(){
        callCommonProxy("sound_dlg_dismiss", null)
    }
}
