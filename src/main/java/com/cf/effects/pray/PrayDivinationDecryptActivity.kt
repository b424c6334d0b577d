/*
 * Shows one DivinationInfo received as the Serializable extra "DIVINATION": the first character of
 * its word, the first two characters of its result and a scrollable explanation. It also shows the
 * current year through EraFormatter and today's date. The live instance is kept in a static field
 * from onCreate to onDestroy, so PrayDivinationActivity can finish this page when it starts. A new
 * intent delivered to an existing instance rebinds the views, and the close button finishes the
 * page.
 */
package com.cf.effects.pray

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cf.commonlibrary.base.BaseActivity
import com.cf.commonlibrary.base.ContextHolder
import com.cf.effects.R
import com.cf.effects.report.AnswerTracker
import com.cf.effects.request.data.DivinationInfo

import java.io.Serializable
import java.util.Calendar
import java.util.Date

class PrayDivinationDecryptActivity : BaseActivity() {

    companion object {

        /**
         * Set in onCreate after binding and cleared in onDestroy; null whenever no instance is
         * alive.
         */
        private var instance: PrayDivinationDecryptActivity? = null

        fun getCurrent(): PrayDivinationDecryptActivity? {
            return instance
        }

        fun startActivity(info: DivinationInfo?) {

            // With a null entry, nothing is started and nothing is tracked.
            if (info == null)
                return

            val activity = ContextHolder.getContext()
            val intent = Intent(activity, PrayDivinationDecryptActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("DIVINATION", info as Serializable?)
            activity.startActivity(intent)

            AnswerTracker.track(1, 2, 1)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null for a missing or differently typed extra, and bindDivination
        // then leaves the views unchanged.
        val divination = intent.getSerializableExtra("DIVINATION") as? DivinationInfo
        bindDivination(divination)

        instance = this
    }

    override fun getLayoutId(): Int {
        return R.layout.pray_divination_decrypt_layout
    }

    override fun onResume() {
        super.onResume()

        AnswerTracker.track(1, 2, 2)
    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        // Runs when an intent is delivered to an existing instance, so it shows the newly passed
        // entry.
        val divination = intent?.getSerializableExtra("DIVINATION") as? DivinationInfo
        bindDivination(divination)
    }

    override fun initViews() {
        super.initViews()

        updateEra()

        findViewById<TextView>(R.id.tv_explain).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_date).text = formatDate()
        findViewById<ImageView>(R.id.tv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnswerTracker.track(1, 2, 4)
                finish()
            }
        })
    }

    /**
     * Takes the year from the current time, formats it with EraFormatter and appends the era
     * string resource.
     */
    fun updateEra() {
        val cal = Calendar.getInstance()
        cal.time = Date(System.currentTimeMillis())

        val era = getString(R.string.pray_divination_decrypt_era)

        val year = cal.get(Calendar.YEAR)
        findViewById<TextView>(R.id.tv_era_year).text = EraFormatter.format(year) + era
    }

    private fun formatDate(): String {

        val calendar = Calendar.getInstance()
        calendar.time = Date(System.currentTimeMillis())

        val template = resources.getText(R.string.pray_divination_decrypt_date).toString()

        // The template receives year, month and day in that order. Calendar.MONTH is zero-based,
        // so March gives 2 and is shown as 3.
        return String.format(template,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH))
    }

    private fun bindDivination(info: DivinationInfo?) {

        if (info == null)
            return

        // mWord needs at least one character and mResult at least two, because substring(0, 1) and
        // subSequence(0, 2) throw on shorter text.
        val result = info.mResult
        findViewById<TextView>(R.id.tv_word).apply {
            val mWord: String = info.mWord
            text = mWord.substring(0, 1)
        }
        findViewById<TextView>(R.id.tv_result).apply {
            text = result.subSequence(0, 2)
        }

        findViewById<TextView>(R.id.tv_explain).text = info.mMasterExplain
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static reference is cleared once this instance is destroyed, so getCurrent then
        // returns null.
        instance = null
    }

}
