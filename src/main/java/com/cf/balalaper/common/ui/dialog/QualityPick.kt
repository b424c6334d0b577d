/*
 * Drives a three-button radio group (4K, 2K, 1080P) that picks a video quality and reports the
 * chosen option's URL through callback.onText. initLayout must run first: it attaches the
 * listener, merges labels loaded in the background into resolutionMap, picks a default and checks
 * its button on the main thread. After that, a tap is accepted only if its option has a URL.
 * Otherwise the group is switched back to checkedId and a toast is shown. checkedId and curSelect
 * hold the last accepted choice.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cf.balalaper.modules.setting.ResolutionMapper
import com.cf.balalaper.modules.setting.ResolutionOption
import com.cf.balalaper.modules.setting.ResolutionSource
import com.cf.balalaper.modules.setting.ResolutionStepper
import com.cf.balalaper.modules.setting.ResolutionType
import com.cf.balalaper.utils.ToastUtils
import com.cf.balalaper.common.StatusBarUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QualityPick(
    val sourceSearch: ResolutionSource,
    private val ctx: Context,
    val radioGroup: RadioGroup,
    val callback: OnTextListener,
) : RadioGroup.OnCheckedChangeListener {

    /**
     * Last accepted button id; it stays -1 until initLayout's coroutine sets it, and check(-1)
     * clears the group.
     */
    var checkedId = -1

    /**
     * One entry per offered type, so the !! lookup in selectAvailableQuality finds any of these
     * three keys.
     */
    private val resolutionMap = mutableMapOf<ResolutionType, ResolutionOption>(
        ResolutionType.H_4K to ResolutionOption(ResolutionType.H_4K, ""),
        ResolutionType.H_2K to ResolutionOption(ResolutionType.H_2K, ""),
        ResolutionType.H_1080P to ResolutionOption(ResolutionType.H_1080P, ""),
    )

    lateinit var curSelect: ResolutionType

    init {
        resolutionMap[sourceSearch.currentResolution()] =
            ResolutionOption(sourceSearch.currentResolution(), sourceSearch.getLabel())
    }

    private fun resolveRadioId(targetType: ResolutionType): Int = when (targetType) {
        ResolutionType.H_4K -> R.id.rb_4k
        ResolutionType.H_2K -> R.id.rb_2k
        else -> R.id.rb_1k
    }

    private fun selectAvailableQuality() {
        var preferredType = ResolutionMapper.INSTANCE.resolutionFor(StatusBarUtils.getScreenRatios(ctx)[0])
        // Anything ranked below 1080P is raised to it, the lowest option offered.
        if (preferredType < ResolutionType.H_1080P) {
            preferredType = ResolutionType.H_1080P
        }
        val preferredOption = resolutionMap[preferredType]!!

        if (preferredOption.hasUrl()) {
            curSelect = preferredType
            return
        }

        // The loop ends on a match or once both steppers yield null; if nothing matches, 1080P is
        // used below even if it has no URL.
        var lowerType: ResolutionType? = preferredType
        var higherType: ResolutionType? = preferredType
        var selected: ResolutionType? = null

        // Search outward from the preferred quality, lower first, for the nearest available one
        while (selected == null && (lowerType != null || higherType != null)) {
            lowerType = ResolutionStepper.stepDown(lowerType, ResolutionType.H_1080P)
            higherType = ResolutionStepper.stepUp(higherType, ResolutionType.H_4K)

            if (lowerType != null && resolutionMap[lowerType]?.hasUrl() == true) {
                selected = lowerType
                break
            }
            if (selected == null && higherType != null && resolutionMap[higherType]?.hasUrl() == true) {
                selected = higherType
                break
            }
        }

        curSelect = selected ?: ResolutionType.H_1080P
    }

    fun initLayout() {
        radioGroup.setOnCheckedChangeListener(this)
        GlobalScope.launch {
            val sourceLabels = sourceSearch.loadResolutionLabels()
            // A null result keeps the existing entries; returned pairs overwrite the placeholders.
            if (sourceLabels != null) {
                sourceLabels.forEach { (type, label) ->
                    resolutionMap[type] = ResolutionOption(type, label)
                }
            }
            selectAvailableQuality()
            withContext(Dispatchers.Main) {
                checkedId = resolveRadioId(curSelect)
                // This programmatic check fires onCheckedChanged, which ignores it because the
                // button is not pressed.
                radioGroup.check(checkedId)
                callback.onText(resolutionMap[curSelect]?.url.orEmpty())
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checked: Int) {
        val targetBtn = group?.findViewById<RadioButton>(checked)
        // Only pressed buttons count, so check() calls from initLayout or from the revert below do
        // not re-enter this branch.
        if (targetBtn?.isPressed == true) {
            val targetType = when (checked) {
                R.id.rb_1k -> ResolutionType.H_1080P
                R.id.rb_2k -> ResolutionType.H_2K
                R.id.rb_4k -> ResolutionType.H_4K
                else -> ResolutionType.H_1080P
            }
            if (resolutionMap[targetType]?.hasUrl() == true) {
                checkedId = checked
                curSelect = targetType
                callback.onText(resolutionMap[curSelect]?.url.orEmpty())
            } else {
                radioGroup.check(checkedId)
                // The toast names the quality of the rejected option.
                ToastUtils.show("暂无${resolutionMap[targetType]?.getQualityLabel().orEmpty()}视频")
            }
        }
    }
}
