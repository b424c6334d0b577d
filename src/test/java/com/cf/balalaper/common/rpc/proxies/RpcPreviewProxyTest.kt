package com.cf.balalaper.common.rpc.proxies

import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RpcPreviewProxyTest {
    /** The Dart side answers fetchWpDetailWithId with the wallpaper's JSON, by the type asked for. */
    private fun dartAnswers() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
        RpcClient.register(engine)
        val codec = StandardMethodCodec.INSTANCE
        engine.dartExecutor.setDartMessageHandler(RpcClient.CHANNEL_NAME) { message, reply ->
            val type = codec.decodeMethodCall(message).argument<Map<String, Any>>("args")!!["wpType"]
            val json = if (type == 3) """{"wallpaper_id":31,"wname":"sea"}""" else """{"id":42,"wname":"hill"}"""
            reply.reply(codec.encodeSuccessEnvelope(mapOf("data" to json)))
        }
    }

    @Test
    fun wallpaperDetailIsParsedByItsType() = runBlocking {
        dartAnswers()
        val live = RpcPreviewProxy.fetchWpDetailWithId(31, 3)
        assertTrue(live is LiveWallpaperItem)
        assertEquals(31, live!!.id())
        val static = RpcPreviewProxy.fetchWpDetailWithId(42, 4)
        assertTrue(static is StaticWallpaperItem)
        assertEquals("hill", static!!.name())
        assertNull(RpcPreviewProxy.fetchWpDetailWithId(1, 9))
    }
}
