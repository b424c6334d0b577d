/*
 * Shows a tip screen asking the user to shake, with the text chosen by an answer type passed in
 * the "ANSWER_BOOK" intent extra. An icon shakes left and right without end. Events are reported
 * through AnswerTracker for page 3 with these action codes: 1 on launch, 2 on each resume, 3 on
 * confirm and 4 on close. FrameSwitch is turned on in onCreate and off in onDestroy, and onDestroy
 * also cancels the animator.
 */
package com.cf.effects.pray.guide

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cf.commonlibrary.base.ContextHolder
import com.cf.commonlibrary.base.BaseActivity
import com.cf.balalaper.utils.DensityUtils
import com.cf.commonlibrary.base.LogUtils
import com.cf.effects.R
import com.cf.effects.report.AnswerTracker
import com.cf.effects.renders.frame.control.FrameSwitch

class ShakeTipActivity : BaseActivity() {

    /**
     * Starts at 1, but onCreate replaces it with the extra, so it is null when the extra is
     * missing or not an Int. updateTipText and trackAnswer both treat null like 1.
     */
    var answerType: Int? = 1
        private set

    private var shakeAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null instead of throwing when the extra is absent or has another
        // type.
        answerType = intent.getSerializableExtra("ANSWER_BOOK") as? Int
        updateTipText(answerType)
        // This pairs with switch(false) in onDestroy, so the switch stays on only while this
        // screen exists.
        FrameSwitch.switch(true)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen reports action 2 again.
        trackAnswer(answerType, 3, 2)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the tip text follows the new intent; the stored answer type is kept
        val answerType = intent?.getSerializableExtra("ANSWER_BOOK") as? Int
        updateTipText(answerType)
    }

    override fun initViews() {
        super.initViews()
        val listener = View.OnClickListener {
            // The close icon reports action 4 and the confirm view reports action 3. Both then
            // finish the screen.
            trackAnswer(answerType, 3, if (it.id == R.id.iv_close) 4 else 3)
            finish()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener(listener)
        findViewById<View>(R.id.v_confirm).setOnClickListener(listener)

        val ivShake = findViewById<View>(R.id.iv_shake)
        // 8dp is converted to pixels and used as the shake amplitude.
        val distance = DensityUtils.dpToPx(this, 8f)
        // The animator is kept in a field so that onDestroy can stop its infinite repetition.
        shakeAnimator = createShakeAnimator(ivShake, distance).apply {
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                LogUtils.log(tag, "shake onAnimationUpdate")
            }
            start()
        }
    }

    /**
     * Over 500 ms the view swings alternately 'distance' pixels left and right on TRANSLATION_X.
     * The swings sit at the fractions 0.1 to 0.9, each 0.16 apart. The offset starts and ends at
     * zero, so each repeat joins the next without a jump.
     */
    fun createShakeAnimator(view: View, distance: Int): ObjectAnimator {
        // Property: translation of x
        val translateProperty = View.TRANSLATION_X
        // Keyframes: 8 keyframes of the shake translation
        val keyframe1 = Keyframe.ofFloat(0f, 0f)
        val keyframe2 = Keyframe.ofFloat(0.1f, -distance.toFloat())
        val keyframe3 = Keyframe.ofFloat(0.26f, distance.toFloat())
        val keyframe4 = Keyframe.ofFloat(0.42f, -distance.toFloat())
        val keyframe5 = Keyframe.ofFloat(0.58f, distance.toFloat())
        val keyframe6 = Keyframe.ofFloat(0.74f, -distance.toFloat())
        val keyframe7 = Keyframe.ofFloat(0.9f, distance.toFloat())
        val keyframe8 = Keyframe.ofFloat(1f, 0f)
        val pvh = PropertyValuesHolder.ofKeyframe(
            translateProperty,
            keyframe1,
            keyframe2,
            keyframe3,
            keyframe4,
            keyframe5,
            keyframe6,
            keyframe7,
            keyframe8)
        return ObjectAnimator.ofPropertyValuesHolder(view, pvh)
            .setDuration(500)
    }

    override fun getLayoutId(): Int {
        return R.layout.shake_tip_layout
    }

    private fun updateTipText(answerType: Int?) {
        // Both null and 1 select the divination text, and any other value, such as 2, selects the
        // answer-book text.
        val text = if (answerType == null || answerType == 1) {
            getString(R.string.shake_tip_divination)
        } else {
            getString(R.string.shake_tip_answer_book)
        }
        findViewById<TextView>(R.id.tv_tip).text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        shakeAnimator?.cancel()
        FrameSwitch.switch(false)
    }

    companion object {

        fun trackAnswer(answerType: Int?, page: Int, action: Int) {
            // Only 2 survives as itself. For example, null, 1 and 5 are all reported as 1.
            val fixedType = when (answerType) {
                2 -> 2
                else -> 1
            }
            AnswerTracker.track(fixedType, page, action)
        }

        fun startActivity(answerType: Int) {
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the held context is not an
            // Activity.
            val context = ContextHolder.getContext()
            val intent = Intent(context, ShakeTipActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ANSWER_BOOK", answerType)
            context.startActivity(intent)
            trackAnswer(answerType, 3, 1)
        }
    }
}
