/*
 * Combines one primary widget with sub-widgets keyed by the id of the container view each one
 * fills. onViewCreated goes to the primary and every sub-widget, while item selection goes to the
 * primary alone. Rendering runs all sub-widgets first, then the primary. It then puts each
 * sub-widget's RemoteViews into the primary's RemoteViews under its container id and calls
 * onComplete once.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.widget.provider.WidgetRenderData

abstract class ComposedWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    @get:JvmName("primaryWidgetLazy")
    private val primaryWidget by lazy { createPrimaryWidget() }

    @get:JvmName("extraWidgetsLazy")
    private val extraWidgets by lazy {
        // This cached map is used by onViewCreated, while renderSubWidgets calls getSubWidgets
        // again instead.
        getSubWidgets()
    }

    /**
     * 子widget需要加在哪些 子view 上
     */
    protected abstract fun getSubWidgets(): Map<Int, BaseWidget2>?

    protected abstract fun createPrimaryWidget(): BaseWidget2

    override fun onViewCreated(view: View?) {
        val primary = getPrimaryWidget()
        primary.setProgressListener(getProgressListener())
        primary.onViewCreated(view)

        getExtraWidgets()?.values?.forEach { widget ->
            widget.setProgressListener(getProgressListener())
            widget.onViewCreated(view)
        }
    }

    override fun onItemSelected(position: Int, immediate: Boolean?) {
        getPrimaryWidget().onItemSelected(position, immediate)
    }

    override fun renderData(
        widgetRenderData: WidgetRenderData,
        onComplete: (resourceId: Int, renderDelayMs: Long, remoteView: RemoteViews?) -> Unit,
    ) {
        renderSubWidgets(widgetRenderData) { subWidgetResults ->
            getPrimaryWidget().renderData(widgetRenderData) { primaryResourceId, primaryRenderDelayMs, primaryRemoteViews ->
                val renderMs = if (subWidgetResults.isNotEmpty()) {
                    // Reports the smaller of the primary delay and the largest sub-widget delay;
                    // for example, a primary delay of 500 with sub-widget delays of 200 and 800
                    // gives 500.
                    minOf(primaryRenderDelayMs, maxRenderDelay(subWidgetResults))
                } else {
                    primaryRenderDelayMs
                }

                subWidgetResults.forEach { result ->
                    if (result.views != null) {
                        primaryRemoteViews?.apply {
                            // Clears the container before adding, so a repeated render does not
                            // stack children; a sub-widget with null views leaves its container
                            // untouched.
                            removeAllViews(result.layoutId)
                        }
                        primaryRemoteViews?.addView(result.layoutId, result.views)
                    }
                }
                onComplete(primaryResourceId, renderMs, primaryRemoteViews)
            }
        }
    }

    private fun getPrimaryWidget() = primaryWidget

    private fun getExtraWidgets() = extraWidgets

    /**
     * The !! relies on the caller checking that the list is not empty.
     */
    private fun maxRenderDelay(list: List<SubWidgetResult>): Long = list.map { it.renderDelayMs }.maxOrNull()!!

    private fun renderSubWidgets(
        widgetRenderData: WidgetRenderData,
        onSubWidgets: (List<SubWidgetResult>) -> Unit,
    ) {
        val map = getSubWidgets()
        if (map == null || map.entries.isEmpty()) {
            onSubWidgets(emptyList())
            return
        }

        // Counts down once per callback; the list reaches onSubWidgets only when the last
        // sub-widget reports, in completion order. If one never calls back, the primary is never
        // rendered.
        var count = map.size
        val list = mutableListOf<SubWidgetResult>()
        map.forEach { (id, widget) ->
            widget.renderData(widgetRenderData) { _, renderDelayMs, remoteViews ->
                val result = SubWidgetResult(
                    layoutId = id,
                    renderDelayMs = renderDelayMs,
                    views = remoteViews
                )
                list.add(result)
                count--
                if (count <= 0) {
                    onSubWidgets(list)
                }
            }
        }
    }

}
