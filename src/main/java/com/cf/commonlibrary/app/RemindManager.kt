package com.cf.commonlibrary.app

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reminder tasks waiting for a moment to show their pop view; refresh() (the user is present)
 * tells each task it could pop now.
 */
class RemindManager private constructor() {
    private val tasks = CopyOnWriteArrayList<RemindTask>()

    fun addListener(task: RemindTask?) {
        if (task != null && !tasks.contains(task)) tasks.add(task)
    }

    fun removeListener(task: RemindTask?) {
        tasks.remove(task)
    }

    fun refresh() {
        tasks.forEach { it.onCouldPop() }
    }

    abstract class RemindTask(val name: String) {
        private val popView = PopView()

        open fun onCouldPop() {
        }

        open fun onShowPopView() {
        }

        fun getPopView(): PopView = popView
    }

    class PopView {
        var isVisible = false
            private set

        fun setVisible(visible: Boolean) {
            isVisible = visible
        }
    }

    companion object {
        private val instance = RemindManager()

        fun get(): RemindManager = instance
    }
}
