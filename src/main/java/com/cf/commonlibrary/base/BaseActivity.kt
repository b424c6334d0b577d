package com.cf.commonlibrary.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity that shows getLayoutId(), then lets the page find its views in initViews(). Clicks on
 * views that use the activity as listener arrive in onViewClick.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    val tag: String = javaClass.simpleName

    abstract fun getLayoutId(): Int

    open fun initViews() {
    }

    open fun onViewClick(v: View) {
    }

    fun getLogTag(): String = tag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }

    override fun onClick(v: View) {
        onViewClick(v)
    }
}
