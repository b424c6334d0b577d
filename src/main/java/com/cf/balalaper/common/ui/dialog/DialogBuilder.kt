/*
 * Fluent builder for CommonDialog that collects title, logo, actions and cancel flags, then
 * assembles them in build. build creates a new dialog, inflates one of two layouts by style, fills
 * logo, title and the action row, asks the subclass for the body via buildContent, and applies the
 * cancel flags last. Clicking an action runs its callback with the built dialog, then the
 * onActionAdded hook.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cmcm.cfwallpaper.R

/**
 * T must be the subclass itself, as in CustomViewBuilder : DialogBuilder<CustomViewBuilder>; the
 * `this as T` casts are unchecked, so a wrong T fails only where the caller uses the returned
 * value.
 */
abstract class DialogBuilder<T>(private val context: Context) {
    /**
     * Replaced on every build; action clicks always reach the most recently built dialog, and the
     * `!!` in onActionClick holds because listeners are set only inside build.
     */
    private var dialog: CommonDialog? = null

    private var title: String? = null
    private var logoImgUrl: String? = null
    private var logoView: View? = null
    private var cancelable: Boolean = true
    private var cancelableOnTouchOutside: Boolean = true
    private val actions = mutableListOf<DialogAction>()

    /**
     * TIPMODE selects dialog_content1 in build; any other style uses dialog_content.
     */
    private var style = DlgStyle.NORMAL

    /** Shows [logoView] above the title, unless a logo URL is set. */
    fun bindLogo(logoView: View): T {
        this.logoView = logoView
        return this as T
    }

    /**
     * A non-empty URL wins and the logo view is ignored; an empty URL counts as unset. A view can
     * have only one parent, so a logo view reused across builds must be detached first.
     */
    private fun bindLogoView(contentView: View) {
        val logoImgUrl = logoImgUrl
        val logoView = logoView

        if (!logoImgUrl.isNullOrEmpty()) {
            ImageLoader.loadWithFade(logoImgUrl, contentView.findViewById<ImageView>(R.id.logo_img))
        } else if (logoView != null) {
            val slp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentView.findViewById<FrameLayout>(R.id.logo_root).addView(logoView, slp)
        }
    }

    protected open fun bindTitle(contentView: View) {
        val tv: TextView = contentView.findViewById(R.id.dlg_title)

        // setTitle stores only non-empty titles, so this hides the view exactly when no title was
        // set.
        if (title.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.text = title
        }
    }

    protected open fun bindActions(rootView: View) {
        val root: LinearLayout = rootView.findViewById(R.id.dlg_actions)
        val negtive: TextView = root.findViewById(R.id.dlg_action_negative)
        val neutral: TextView = root.findViewById(R.id.dlg_action_neutral)
        val positive: TextView = root.findViewById(R.id.dlg_action_positive)

        // Hiding all three slots first keeps unused ones hidden. Each action picks its slot by
        // type, so two actions of the same type share one view and the later one's text, weight
        // and listener win.
        negtive.visibility = View.GONE
        neutral.visibility = View.GONE
        positive.visibility = View.GONE

        if (actions.size > 0) {
            root.visibility = View.VISIBLE

            for (action in actions) {
                val actionType = action.getActionType()
                val view = when (actionType) {
                    ActionType.POSITIVE -> positive
                    ActionType.NEGATIVE -> negtive
                    ActionType.NEUTRAL -> neutral
                }
                // A copy of the params with the new weight is assigned back so the row lays the
                // button out again; weights 2 and 1 give the first button twice the second's share
                // of spare width.
                val lp = view.layoutParams as LinearLayout.LayoutParams
                lp.weight = action.getWeight()
                view.layoutParams = LinearLayout.LayoutParams(lp)
                view.visibility = View.VISIBLE
                view.text = action.text

                view.setOnClickListener { onActionClick(action, this, it) }
            }
        } else {
            root.visibility = View.GONE
        }
    }

    /**
     * The dialog is not dismissed here, so a callback must dismiss it if needed. Despite its name,
     * onActionAdded runs after each click, with the clicked action's type.
     */
    private fun onActionClick(action: DialogAction, builder: DialogBuilder<T>, view: View) {

        action.getCallback()?.invoke(builder.dialog!!)

        builder.onActionAdded(action.getActionType())
    }

    protected abstract fun buildContent(commonDialog: CommonDialog, context: Context): View?


    open fun build(): CommonDialog {
        dialog = CommonDialog(context)
        val layout = if (style == DlgStyle.TIPMODE) R.layout.dialog_content1 else R.layout.dialog_content
        val v = LayoutInflater.from(context).inflate(layout, null, false)

        bindLogoView(v)

        bindTitle(v)

        bindActions(v)

        val dialogContent: FrameLayout = v.findViewById(R.id.dlg_content)

        // The body is built after the action row and before the dialog gets its content view; a
        // null body leaves the content frame as the layout defines it.
        val content = buildContent(dialog!!, context)
        if (content != null) {
            dialogContent.visibility = View.VISIBLE
            dialogContent.addView(content)
        }

        dialog!!.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Applied last so the builder's flags override the defaults set in CommonDialog's init.
        dialog!!.setCancelable(cancelable)
        dialog!!.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        return dialog!!
    }

    open fun setTitle(resId: Int): T {
        return setTitle(context.resources.getString(resId))
    }

    /**
     * Null or empty input is ignored and keeps any earlier title; otherwise the tool_fixellipsize
     * string is appended and bindTitle shows the combined text.
     */
    open fun setTitle(title: String?): T {
        if (title != null && title.isNotEmpty()) {
            this.title = title + context.getString(R.string.tool_fixellipsize)
        }
        return this as T
    }

    open fun addAction(resId: Int, actionType: ActionType, weight: Float, callback: ((AppCompatDialog) -> Unit)?): T {
        val action = DialogAction(context.resources.getString(resId))
            .setActionType(actionType)
            .setCallback(callback)
            .setWeight(weight)
        actions += action
        return this as T
    }

    open fun addAction(title: CharSequence, actionType: ActionType, weight: Float, callback: ((AppCompatDialog) -> Unit)?): T {
        val action = DialogAction(title)
            .setActionType(actionType)
            .setCallback(callback)
            .setWeight(weight)
        actions += action
        return this as T
    }

    /**
     * No weight is given, so the action keeps DialogAction's default of 1.
     */
    open fun addAction(title: CharSequence, actionType: ActionType, callback: ((AppCompatDialog) -> Unit)?): T {
        val action = DialogAction(title)
            .setActionType(actionType)
            .setCallback(callback)
        actions += action
        return this as T
    }

    open fun setCancelable(cancelable: Boolean): T {
        this.cancelable = cancelable
        return this as T
    }

    open fun setCancelableOnTouchOutside(cancelable: Boolean): T {
        this.cancelableOnTouchOutside = cancelable
        return this as T
    }

    /**
     * Empty by default; subclasses override it to react to clicks by action type.
     */
    protected open fun onActionAdded(actionType: ActionType) {

    }
}
