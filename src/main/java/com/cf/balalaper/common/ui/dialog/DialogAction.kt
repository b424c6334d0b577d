/*
 * Describes one dialog button: its label, which of the three slots it occupies, its layout weight
 * and the callback run on click. Setters return the same instance so calls can be chained.
 * Defaults are the neutral slot, weight 1 and no callback.
 */
package com.cf.balalaper.common.ui.dialog

import androidx.appcompat.app.AppCompatDialog

class DialogAction(
    val text: CharSequence,
) {
    private var actionType: ActionType = ActionType.NEUTRAL
    private var callback: ((AppCompatDialog) -> Unit)? = null
    /**
     * Copied into the button's LinearLayout weight by DialogBuilder.bindActions.
     */
    private var weight = 1f

    fun setWeight(weight: Float): DialogAction {
        this.weight = weight
        return this
    }

    fun setActionType(actionType: ActionType): DialogAction {
        this.actionType = actionType
        return this
    }

    fun setCallback(callback: ((AppCompatDialog) -> Unit)?): DialogAction {
        this.callback = callback
        return this
    }

    fun getActionType(): ActionType = this.actionType

    fun getCallback(): ((AppCompatDialog) -> Unit)? = this.callback

    fun getWeight(): Float = weight
}
