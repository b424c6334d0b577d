/*
 * Handles a tap on a book widget by replacing the sentence it shows. It reads the widget's JSON
 * record from WidgetRepository using the intent's "widgetId" extra, parses it into a map and
 * decodes its "data" entry as a BookConfig. It then picks a new item, stores it back into the map
 * and saves the re-serialized JSON. After saving it refreshes the widget. The work runs in a new
 * MainScope coroutine, and any missing or unparsable value ends it silently with nothing saved.
 * The widget id must be a numeric string, since the refresh step calls toInt() on it and that
 * throws otherwise.
 */
package com.cf.balalaper.widget.widgets.book

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.JsonUtils.parseMap
import com.cf.balalaper.widget.clickhandle.IWidgetClickHandle
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.widgets.book.fetch.BookMsgFetch
import com.cf.balalaper.widget.widgets.book.settings.AnswerItem
import com.cf.balalaper.widget.widgets.book.settings.BookConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 书籍小部件点击处理器
 *
 * 处理书籍小部件的点击事件，获取新的句子并更新小部件显示
 * 实现了IWidgetClickHandle接口，专门为书籍类型小部件提供点击处理逻辑
 */
class BookWidgetClickHandle : IWidgetClickHandle {

    /**
     * 处理书籍小部件的点击事件
     *
     * @param context 上下文对象
     * @param intent 包含点击事件信息的Intent
     */
    override fun handle(context: Context, intent: Intent) {
        // 在协程中执行
        MainScope().launch {
            // 从Intent获取小部件ID，如果为空则直接返回
            val widgetId = intent.getStringExtra("widgetId") ?: return@launch
            // 从仓库获取小部件数据，如果为空则直接返回
            val widgetData = WidgetRepository.instance.getWidgetData(widgetId) ?: return@launch

            // 解析为widgetInfo对象，如果解析失败则直接返回
            val widgetInfo = widgetData.parseMap()?.toMutableMap() ?: return@launch
            // 从widgetInfo中提取书籍数据，如果数据为空则直接返回
            val bookData = widgetInfo["data"] as? String ?: return@launch

            // 解析书籍配置，如果配置为空则直接返回
            val bookDataModel = BookConfig.fromJson(bookData) ?: return@launch

            // 获取新句子
            val currentItem = bookDataModel.answerItem
            // A new BookMsgFetch is built on every click, and the result of its fetch is what the
            // next line picks from.
            val msgFetch = BookMsgFetch().fetch(context)
            // The current item's title is passed along with the size. The size falls back to
            // "small" when "size" is missing or is not a String.
            val newItemContent = msgFetch.pickItem(currentItem.title, widgetInfo["size"] as? String ?: "small")
            // The new item is stamped with the current epoch milliseconds. If either toJson call
            // below returns null, this pick is dropped and the stored record is left unchanged.
            bookDataModel.answerItem = AnswerItem.create(newItemContent, System.currentTimeMillis())

            // 更新配置中的句子内容
            bookDataModel.toJson()?.let { newData ->
                widgetInfo["data"] = newData
                // 将更新后的数据转换为JSON字符串
                JsonUtils.toJson(widgetInfo)?.let { json ->
                    // 获取小部件管理器实例用于刷新小部件显示
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    // 保存更新后的数据到仓库
                    WidgetRepository.instance.saveWidgetData(widgetId, json)
                    // 刷新小部件显示
                    WidgetProvider.refreshWidget(context, appWidgetManager, widgetId.toInt())
                }
            }
        }
    }
}
