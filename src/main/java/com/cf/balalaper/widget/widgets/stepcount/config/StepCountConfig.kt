/*
 * Step-goal settings for a widget style, filled from JSON by Gson, with value equality over the
 * three fields declared here.
 */
package com.cf.balalaper.widget.widgets.stepcount.config

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

class StepCountConfig : WidgetStyleConfig() {
    @SerializedName("targetStepCount")
    var targetStepCount: Long = 0L
        /**
         * Private setters leave Gson, which writes fields directly, as the only way these values
         * are set.
         */
        private set

    @SerializedName("targetCalories")
    var targetCalories: Int = 0
        private set

    @SerializedName("pinnedPhotoList")
    var pinnedPhotoList: List<PhotoItem>? = null
        private set

    /**
     * Fields inherited from WidgetStyleConfig take no part, so configs that differ only there
     * compare equal. The photo lists compare element by element, in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepCountConfig) return false

        if (targetStepCount != other.targetStepCount) return false
        if (targetCalories != other.targetCalories) return false
        if (pinnedPhotoList != other.pinnedPhotoList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetStepCount.hashCode()
        result = 31 * result + targetCalories
        result = 31 * result + (pinnedPhotoList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StepCountConfig(targetStepCount=$targetStepCount, targetCalories=$targetCalories, pinnedPhotoList=$pinnedPhotoList)"
    }
}
