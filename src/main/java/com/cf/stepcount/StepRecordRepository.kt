/*
 * Writes step records through a content provider by turning each record into ContentValues with
 * date, step and timeStamp keys. Each method picks its operation by the URI path, using the
 * resolver from the base class.
 */
package com.cf.stepcount

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.cf.stepcount.b.StepRecord

class StepRecordRepository(context: Context) : StepRepositoryImpl(context) {

    /**
     * The keys match the stepTable column names defined in StepDatabaseHelper.
     */
    private fun toContentValues(record: StepRecord) = ContentValues().also {
        it.put("date", record.date)
        it.put("step", record.step)
        it.put("timeStamp", record.timeStamp)
    }


    /**
     * Replace is sent as an update call, with the path alone telling it apart.
     */
    fun replace(record: StepRecord) {
        resolver.update(Uri.parse("content://com.cf.step.provider/replace"), toContentValues(record), null, null)
    }

    fun insert(record: StepRecord) {
        resolver.insert(Uri.parse("content://com.cf.step.provider/insert"), toContentValues(record))
    }

    fun update(record: StepRecord) {
        resolver.update(Uri.parse("content://com.cf.step.provider/update"), toContentValues(record), null, null)
    }

}
