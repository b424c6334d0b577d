package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.audio.AnimatedAudioWidget
import com.cf.balalaper.widget.widgets.audio.MiddleType1AudioWidget
import com.cf.balalaper.widget.widgets.audio.MiddleType2AudioWidget
import com.cf.balalaper.widget.widgets.audio.SmallType1AudioWidget
import com.cf.balalaper.widget.widgets.audio.SmallType2AudioWidget
import com.cf.balalaper.widget.widgets.book.MediumBookHolder
import com.cf.balalaper.widget.widgets.book.SmallBookHolder
import com.cf.balalaper.widget.widgets.music.MusicSmallWidget
import com.cf.balalaper.widget.widgets.sendnote.SmallSendNote1Holder

// Medium "audioN": clips played on tap (layouts cf_wallpaper_audio_middle_typeN; "audio3" cycles gif frames).
object Audio1WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleType1AudioWidget(c, t)
}

object Audio2WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleType2AudioWidget(c, t)
}

object Audio3WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = AnimatedAudioWidget(c, t)
}

// Small "audioN" (layouts cf_wallpaper_audio_small_typeN).
object Audio1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallType1AudioWidget(c, t)
}

object Audio2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallType2AudioWidget(c, t)
}

// "book1": an answer-book entry, the next one on tap; small here, medium through .instance.
object BookWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallBookHolder(c, t)
    val instance: (Context, String) -> BaseWidget2 = { c, t -> MediumBookHolder(c, t) }
}

// Small "music1": media keys to the notification listener (the medium one is built in MediumWidgetRegistry).
object Music1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MusicSmallWidget(c, t)
}

// Small "send_note1": the latest note from a friend, its voice played on tap.
object SendNote1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallSendNote1Holder(c, t)
}
