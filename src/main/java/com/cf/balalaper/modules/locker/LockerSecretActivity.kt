/*
 * Hosts a LockSecretView whose toggle listener closes the activity as soon as any toggle is
 * reported; start opens it through an explicit component.
 */
package com.cf.balalaper.modules.locker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cf.balalaper.common.BaseActivity

class LockerSecretActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            LockSecretView().createView(this,
                object : LockerToggleListener {
                    // The enabled flag is ignored, so switching on or off both finish.
                    override fun onToggle(enabled: Boolean) {
                        finish()
                    }
                }, 1)
        )
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setComponent(ComponentName(context, LockerSecretActivity::class.java))
            context.startActivity(intent)
        }
    }
}
