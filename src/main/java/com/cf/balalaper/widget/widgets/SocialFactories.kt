package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.hudong.dist.DistMediumWidget
import com.cf.balalaper.widget.widgets.hudong.dist.DistSmallWidget
import com.cf.balalaper.widget.widgets.hudong.inmind.InMindMediumWidget
import com.cf.balalaper.widget.widgets.hudong.inmind.InMindSmallWidget
import com.cf.balalaper.widget.widgets.hudong.step.StepVersusWidget
import com.cf.balalaper.widget.widgets.hudong.step.StepWidget
import com.cf.balalaper.widget.widgets.shortcut.applet.AppletType2Widget
import com.cf.balalaper.widget.widgets.shortcut.applet.AppletType3WithSubWidget
import com.cf.balalaper.widget.widgets.shortcut.applet.AppletType4WithSubWidget
import com.cf.balalaper.widget.widgets.shortcut.applet.HealthCodeMediumApplet
import com.cf.balalaper.widget.widgets.shortcut.applet.HealthCodeSmallApplet

// Couple widgets "interfaction_*": invoked as is in the SMALL registry, .instance in the MEDIUM one.
object HudongInMindWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = InMindSmallWidget(c, t)
    val instance: (Context, String) -> BaseWidget2 = { c, t -> InMindMediumWidget(c, t) }
}

object HudongDistWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = DistSmallWidget(c, t)
    val instance: (Context, String) -> BaseWidget2 = { c, t -> DistMediumWidget(c, t) }
}

object HudongStepWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = StepWidget(c, t)
    val instance: (Context, String) -> BaseWidget2 = { c, t -> StepVersusWidget(c, t) }
}

// Applets: "applet1" health code / itinerary card (small and medium), "applet2" four items,
// "applet3" five items beside the weather applet, "applet4" four items beside the weather clock.
object AppletWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = HealthCodeSmallApplet(c, t)
}

object Applet1WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = HealthCodeMediumApplet(c, t)
}

object Applet2WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = AppletType2Widget(c, t)
}

object Applet3WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = AppletType3WithSubWidget(c, t)
}

object Applet4WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = AppletType4WithSubWidget(c, t)
}
