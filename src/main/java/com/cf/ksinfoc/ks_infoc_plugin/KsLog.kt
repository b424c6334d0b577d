/*
 * Writes messages to the Android log under the "[KsInfoc]" tag: info at debug level when enabled,
 * and warn and error at their own levels regardless.
 */
package com.cf.ksinfoc.ks_infoc_plugin

import android.util.Log

class KsLog {
    companion object {
        /**
         * Shared process-wide and gates only info; warn and error always log.
         */
        private var enabled = false;

        fun setEnabled(enabled:Boolean): Unit {
            this.enabled = enabled;
        }

        fun info(data: Any): Unit{
            if(enabled){
                Log.d("[KsInfoc]",data.toString())
            }
        }

        fun warn(data: Any): Unit{
                Log.w("[KsInfoc]",data.toString())
        }

        fun error(data: Any): Unit{
                Log.e("[KsInfoc]",data.toString())
        }
    }
}
