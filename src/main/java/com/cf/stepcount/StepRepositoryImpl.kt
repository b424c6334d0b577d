/*
 * Reads step records from the step content provider through the app's ContentResolver, turning
 * each cursor row into a StepRecord. One path fetches a single date's record and another fetches
 * records between two timestamps in ascending timeStamp order. Each path keeps its last result and
 * read time in plain fields and answers repeat calls from that cache for two seconds.
 */
package com.cf.stepcount

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils

open class StepRepositoryImpl(context: Context) : StepRepository {
    val resolver: ContentResolver by lazy(LazyThreadSafetyMode.NONE) {
        context.contentResolver
    }

    //当天的数据缓存
    private var todayCache: StepRecord = StepRecord()
    /**
     * Millisecond times of the last provider reads; starting at 0 makes the first call of each
     * kind go to the provider.
     */
    private var todayCacheTime = 0L
    private var historyCacheTime = 0L
    private var historyCache: List<StepRecord> = ArrayList()
    private var historyCacheLower = 0L
    private var historyCacheUpper = 0L


    /**
     * Columns are looked up by name, so the provider's cursor must carry date, step and timeStamp.
     */
    private fun readRecord(cursor: Cursor): StepRecord {
        val stepRecord = StepRecord()
        val date = cursor.getString(cursor.getColumnIndex("date"))
        val step = cursor.getLong(cursor.getColumnIndex("step"))
        val timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"))
        stepRecord.date = date
        stepRecord.step = step
        stepRecord.timeStamp = timeStamp
        return stepRecord
    }

    override fun getToday(time: Long): StepRecord {
        // The record is looked up by the date string DateUtils.formatDate() returns, the same key
        // StepService stores under.
        return queryToday(DateUtils.formatDate())
    }

    open fun queryToday(dateFormat: String) : StepRecord {
        val current = System.currentTimeMillis()
        //两秒钟内获取就使用缓存
        if (current - todayCacheTime < 2000) {
            StepService.log("当天缓存数据：today=${todayCache}")
            return todayCache
        }
        val uri= Uri.parse("content://com.cf.step.provider/query_one")
        val bundle = arrayOf(dateFormat)
        // A null cursor returns a fresh StepRecord and leaves the cache and its time unchanged.
        val cursor = resolver.query(uri,null,null, bundle, null)?: return StepRecord()
        val list = ArrayList<StepRecord>()
        while (cursor.moveToNext()) {
            list.add(readRecord(cursor))
        }
        cursor.close()
        StepService.log("当天数据：today=$list")
        // Only the first row is kept; with no rows an empty StepRecord is cached and returned.
        val stepRecord = if (list.isEmpty()) StepRecord() else list[0]
        todayCacheTime = current
        todayCache = stepRecord
        return stepRecord
    }

    override fun queryRange(lowerBound: Long, upperBound: Long): List<StepRecord> {
        val current = System.currentTimeMillis()
        //两秒钟内获取就使用缓存
        if (current - historyCacheTime < 2000 && lowerBound == historyCacheLower && upperBound == historyCacheUpper) {
            StepService.log("历史缓存数据：history=${historyCache}")
            return historyCache
        }
        val uri=Uri.parse("content://com.cf.step.provider/query_range")
        val bundle = arrayOf(lowerBound.toString(), upperBound.toString())
        val outList = ArrayList<StepRecord>()
        //注意对于时间段的顺序排序好
        val cursor = resolver.query(uri, null, null, bundle, "timeStamp ASC") ?: return outList
        while (cursor.moveToNext()) {
            outList.add(readRecord(cursor))
        }
        cursor.close()
        StepService.log("历史数据：history=$outList")
        historyCache = outList
        historyCacheLower = lowerBound
        historyCacheUpper = upperBound
        historyCacheTime = current
        return outList
    }
}
