package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.stepcount.MediumStepKmWidget
import com.cf.balalaper.widget.widgets.stepcount.MediumStepLocationWidget
import com.cf.balalaper.widget.widgets.stepcount.MediumStepProgressWidget
import com.cf.balalaper.widget.widgets.stepcount.SmallStepCalorieSeekWidget
import com.cf.balalaper.widget.widgets.stepcount.SmallStepCalorieWidget
import com.cf.balalaper.widget.widgets.stepcount.SmallStepCircleWidget
import com.cf.balalaper.widget.widgets.stepcount.SmallStepPinnedPhotoWidget
import com.cf.balalaper.widget.widgets.stepcount.SmallStepTargetWidget

// Step widgets by size: "step_countN" uses the layout step_count_<size>_typeN.
object StepCountFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallStepCircleWidget(c, t)
}

object StepCount2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallStepTargetWidget(c, t)
}

object StepCount3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallStepPinnedPhotoWidget(c, t)
}

object StepCount4Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallStepCalorieWidget(c, t)
}

object StepCount5Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallStepCalorieSeekWidget(c, t)
}

object StepCountWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumStepProgressWidget(c, t)
}

object StepCount2WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumStepLocationWidget(c, t)
}

object StepCount5WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumStepKmWidget(c, t)
}
