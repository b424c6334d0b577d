/*
 * Keeps daily step counts in one SQLite table keyed by a date string. It offers cursor queries by
 * date or by timestamp range, and write methods that quietly do nothing on null values.
 */
package com.cf.stepcount.c

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class StepDatabaseHelper(context: Context, version: Int = 1) :
    SQLiteOpenHelper(context, DB_NAME, null, version) {

    companion object {
        private const val DB_NAME = "step_count_db.db"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?: return
        // Because date is the primary key there is at most one row per date, so replace overwrites
        // that day's row and insert fails on a repeated date.
        db.execSQL("create table if not exists stepTable( date text primary key, step integer,timeStamp integer)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }


    /**
     * args must hold exactly one date string, and the caller owns and closes the returned cursor.
     */
    fun query(args: Array<out String>?) = readableDatabase.rawQuery("select * from stepTable where date=?", args)

    /**
     * Both bounds are inclusive, and args must hold the start then the end timestamp.
     */
    fun queryTimeRange(args: Array<out String>?) = readableDatabase.rawQuery("select * from stepTable where timeStamp>=? and timeStamp<=?", args)

    fun replace(values: ContentValues?) {
        values?: return
        writableDatabase.replace("stepTable", null, values)
    }

    fun update(values: ContentValues?) {
        values?: return
        // The row to change is chosen by the date inside the values themselves.
        writableDatabase.update("stepTable", values, "date=?", arrayOf(values?.getAsString("date")))
    }

    fun insert(values: ContentValues?) {
        values?: return
        writableDatabase.insert("stepTable", null, values)
    }
}
