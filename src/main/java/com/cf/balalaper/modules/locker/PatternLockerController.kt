/*
 * Connects a PatternLockerView to a PatternHelper. setupPatternListener must run first: it creates
 * the helper and installs the listener. When a pattern is completed, that listener either verifies
 * the drawn cells (locker mode) or records them as a new pattern. It then shows the helper's
 * message, in the normal colour when isFinished is true and in the error colour otherwise, and
 * calls finishCallback once isPassed is true. setEditorMode swaps the hit cell view between two
 * painter types, and resetPattern clears the helper's first pattern.
 */
package com.cf.balalaper.modules.locker

import android.content.Context
import androidx.core.content.ContextCompat
import com.cf.balalaper.binding.PatternLockerBinding
import com.cf.balalaper.common.ui.dialog.InputDialog
import com.cf.balalaper.modules.pattern.PatternCellPainter
import com.cmcm.cfwallpaper.R
import com.github.ihsg.patternlocker.DefaultLockerHitCellView
import com.github.ihsg.patternlocker.EditorMode
import com.github.ihsg.patternlocker.OnPatternChangedListener
import com.github.ihsg.patternlocker.PatternLockerView

class PatternLockerController(
    val context: Context,
    private val binding: PatternLockerBinding,
    val finishCallback: () -> Unit,
    val passwordCallback: ((String) -> Unit)? = null,
) {

    /**
     * Created in setupPatternListener; calling resetPattern before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var patternHelper: PatternHelper

    fun setupPatternListener(
        colorId: Int = R.color.white,
        isLocker: Boolean = false,
    ) {
        patternHelper = PatternHelper()
        binding.patternLockerView.setOnPatternChangedListener(object : OnPatternChangedListener {
            override fun a(view: PatternLockerView) {
                // The dialog's entered text goes to the view, and passwordCallback then receives
                // the view's lockerText.
                InputDialog(context) {
                    view.a(it)
                    passwordCallback?.invoke(view.lockerText)
                }.show()
            }

            override fun c(view: PatternLockerView) {

            }

            override fun b(view: PatternLockerView, hitIndexList: List<Int>) {
                // Both branches return isFinished, so the value passed below is its negation.
                val errorStatus = if (isLocker) {
                    applyLockerPattern(hitIndexList)
                } else {
                    applyDrawPattern(hitIndexList)
                }
                view.a(!errorStatus)
                showTip(patternHelper.message, colorId, patternHelper.isFinished)
                if (patternHelper.isPassed) {
                    finishCallback.invoke()
                }
            }

            override fun b(view: PatternLockerView) {

            }

            override fun a(view: PatternLockerView, hitIndexList: List<Int>) {

            }
        })
    }

    private fun applyDrawPattern(hitIndexList: List<Int>): Boolean {
        return patternHelper.run {
            setFirstPattern(hitIndexList)
            isFinished
        }
    }

    private fun applyLockerPattern(hitIndexList: List<Int>): Boolean {
        return patternHelper.run {
            verifyPattern(hitIndexList)
            isFinished
        }
    }


    fun setEditorMode(editorMode: EditorMode) {
        val view = binding.patternLockerView
        if (editorMode == view.editorMode) {
            return
        }
        view.editorMode = editorMode
        if (editorMode == EditorMode.DRAW_LOCKER) {
            // Each branch casts the current hit cell view to the other mode's type. A switch works
            // only when the view holds the type the previous mode set; otherwise the cast throws.
            view.hitCellView = PatternCellPainter((view.hitCellView as DefaultLockerHitCellView).a())
        } else {
            view.hitCellView =
                DefaultLockerHitCellView((view.hitCellView as PatternCellPainter).styleDecorator)
        }
    }

    fun showTip(tip: String?, colorId: Int = R.color.white, isSuccess: Boolean = true) {
        binding.tipsText.text = tip
        binding.tipsText.setTextColor(
            if (isSuccess) {
                ContextCompat.getColor(context, colorId)
            } else {
                ContextCompat.getColor(context, R.color.color_locker_error)
            }
        )
    }

    fun resetPattern() {
        patternHelper.reset()
    }
}
