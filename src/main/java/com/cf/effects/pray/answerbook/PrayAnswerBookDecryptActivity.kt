/*
 * Shows the answer text passed in as a Serializable intent extra, with a scrollable body, a close
 * button and a play-again button that reopens the answer book with a 1500 ms minimum loading time.
 * The companion keeps a static reference to the live instance from onCreate to onDestroy so the
 * answer-book launcher can finish this screen; onNewIntent refreshes the text from a redelivered
 * intent.
 */
package com.cf.effects.pray.answerbook

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cf.commonlibrary.base.BaseActivity
import com.cf.commonlibrary.base.ContextHolder
import com.cf.effects.R
import com.cf.effects.report.AnswerTracker
import com.cf.effects.request.data.AnswerBookInfo

class PrayAnswerBookDecryptActivity : BaseActivity() {
    private object Launch {
        const val ANSWER_BOOK = "ANSWER_BOOK"
    }

    companion object Launcher {
        /**
         * Set in onCreate and cleared in onDestroy; null whenever no instance is alive.
         */
        private var instance: PrayAnswerBookDecryptActivity? = null

        fun startActivity(answer: AnswerBookInfo?) {
            // A null answer starts nothing and reports nothing.
            answer ?: return
            val applicationContext = ContextHolder.getContext()
            val intent = Intent(applicationContext, PrayAnswerBookDecryptActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(Launch.ANSWER_BOOK, answer)
            applicationContext.startActivity(intent)
            AnswerTracker.track(2, 2, 1)
        }

        fun getInstance(): PrayAnswerBookDecryptActivity? = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? yields null when the extra is missing or of another type, and showAnswer then leaves
        // the text unchanged.
        val answer = intent.getSerializableExtra(Launch.ANSWER_BOOK) as? AnswerBookInfo
        showAnswer(answer)
        instance = this
    }

    override fun onResume() {
        super.onResume()
        AnswerTracker.track(2, 2, 2)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val answer = intent?.getSerializableExtra(Launch.ANSWER_BOOK) as? AnswerBookInfo
        showAnswer(answer)
    }

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.pray_answer_book_decrypt_answer)
        val explainView = findViewById<TextView>(R.id.tv_explain)
        // Lets an answer longer than the view scroll inside the TextView.
        explainView.movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnswerTracker.track(2, 2, 4)
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.v_play_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnswerTracker.track(2, 2, 3)
                // The answer-book launcher itself finishes this activity through getInstance();
                // 1500 keeps the next answer hidden for at least 1.5 s.
                PrayAnswerBookActivity.Launcher.startActivity(1500)
                finish()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.pray_answer_book_decrypt_layout

    private fun showAnswer(answer: AnswerBookInfo?) {
        answer ?: return
        val textView = findViewById<TextView>(R.id.tv_explain)
        textView.text = answer.mAnswer
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
}
