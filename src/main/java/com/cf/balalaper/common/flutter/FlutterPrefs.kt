/*
 * Gives native code typed access to the SharedPreferences file used by Flutter's
 * shared_preferences plugin, adding the key prefix that the plugin expects. init must run before
 * any getter or setter, because flutterSp is lateinit and would otherwise throw
 * UninitializedPropertyAccessException. Writes go through apply, which updates the in-memory
 * values at once and saves them to disk in the background.
 */
package com.cf.balalaper.common.flutter

import android.content.Context
import android.content.SharedPreferences

class FlutterPrefs {

    companion object {
        lateinit var flutterSp: SharedPreferences
        fun init(ctx: Context){
            flutterSp =  ctx.getSharedPreferences("FlutterSharedPreferences",Context.MODE_PRIVATE)
        }

        // Flutter 端的 SharedPreferences 键都带 "flutter." 前缀
        private fun flutterKey(key:String) = "flutter.$key"
        fun setString(key:String,value:String) {
            flutterSp.edit().putString(flutterKey(key), value).apply()
        }
        fun setBoolean(key:String,value:Boolean) {
            flutterSp.edit().putBoolean(flutterKey(key), value).apply()
        }
        fun setLong(key:String,value:Long) {
            flutterSp.edit().putLong(flutterKey(key), value).apply()
        }
        /**
         * defaultValue may be null; it is returned when the prefixed key is absent.
         */
        fun getString(key:String,defaultValue:String?):String? {
            return flutterSp.getString(flutterKey(key),defaultValue)
        }
        fun getBoolean(key:String,defaultValue:Boolean):Boolean {
            return flutterSp.getBoolean(flutterKey(key),defaultValue)
        }
        fun getLong(key:String,defaultValue:Long):Long {
            return flutterSp.getLong(flutterKey(key),defaultValue)
        }
    }

}
