package com.cf.balalaper

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cmcm.cfwallpaper.R

/** First-run guide page shown once after the privacy agreement; a tap goes on to the main screen. */
class GuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.guide_start)
            gravity = Gravity.CENTER
            setOnClickListener {
                startActivity(Intent(this@GuideActivity, MainActivity::class.java))
                finish()
            }
        })
    }
}
