package com.cf.taptap.core.actions

import android.content.Context
import kotlinx.coroutines.channels.Channel

/** The action of one kind of back tap: each tap of that kind is sent to [runFlow], where TapTapService collects it. */
class ChannelAction(context: Context, private val tapEvent: TapEvent) {
    enum class TapEvent { DOUBLE, TRIPLE }

    val runFlow = Channel<TapEvent>(Channel.UNLIMITED)

    fun onTrigger() {
        runFlow.trySend(tapEvent)
    }
}

fun ChannelAction.TapEvent.getRippleCount(): Int = when (this) {
    ChannelAction.TapEvent.DOUBLE -> 2
    ChannelAction.TapEvent.TRIPLE -> 3
}
