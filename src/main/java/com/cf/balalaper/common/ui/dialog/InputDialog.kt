/*
 * Bottom input sheet that tracks the typed text, cut to maxLength, and reports it through callback
 * when the dialog closes. Confirming sets confirmed and dismisses; every dismiss first hides the
 * keyboard and closes the window 100 ms later. onDismiss passes the text only when confirmed and
 * non-empty, otherwise an empty string.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cf.balalaper.binding.DialogInputBinding
import com.cmcm.cfwallpaper.R
import kotlin.math.min

/**
 * With the default maxLength of 1, typing "abc" yields inputText "a".
 */
class InputDialog(var activity: Context, maxLength: Int = 1, hint: String = activity.getString(R.string.text_locker_input_hit), callback: (String) -> Unit) : BottomDialogBase(activity, R.style.DlgUI_Dialog_Bottom_Transplant) {
    /**
     * Lazy so createView and initViews share one inflated layout.
     */
    private val binding: Lazy<DialogInputBinding> =
        lazy { DialogInputBinding.inflate(LayoutInflater.from(activity)) }

    var maxLength: Int = maxLength
    private var callback: (String) -> Unit = callback
    private var hint: String = hint
    /**
     * Set only by the OK button; closing by back press or outside touch leaves it false, so
     * callback receives "".
     */
    var confirmed = false

    /**
     * The EditText itself is not length-limited here; only this copy is cut to maxLength.
     */
    var inputText: String = ""

    override fun onContentCreated() {
        setCanceledOnTouchOutside(true)
        initViews()
    }

    override fun createView(): View {
        return binding.value.root
    }

    /**
     * Dialog.cancel also goes through dismiss, so back press and outside touch get the same
     * keyboard hide and 100 ms delay before the window closes.
     */
    override fun dismiss() {
        hideKeyboard()
        binding.value.editText.postDelayed({
            dismissDelayed()
        }, 100)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Runs before BaseDialog posts its dismiss event, so callback sees the result first.
        callback.invoke(if (confirmed && inputText.isNotEmpty()) inputText else "")
        super.onDismiss(dialog)
    }

    /**
     * Calls BaseDialog.dismiss, which swallows exceptions, bypassing this class's delayed
     * override.
     */
    private fun dismissDelayed() {
        super.dismiss()
    }

    private fun initViews() {
        binding.value.okBtn.setOnClickListener {
            onConfirmClick(it)
        }
        binding.value.editText.hint = hint
        binding.value.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                if (s.isEmpty()) {
                    inputText = ""
                    return
                }
                // With maxLength 5, "abcdefg" gives inputText "abcde".
                inputText = s.subSequence(0, min(maxLength, s.length)).toString()
            }
        })
        // Delayed so the field is attached and focusable before the keyboard is requested.
        binding.value.editText.postDelayed({
            focusInput()
        }, 100)
    }

    private fun focusInput() {
        showKeyboard(binding.value.editText)
    }

    private fun onConfirmClick(view: View) {
        confirmed = true
        dismiss()
    }

    // show keyboard
    private fun showKeyboard(v: View) {
        val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        val imm: InputMethodManager = systemService as InputMethodManager
        v.requestFocus()
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)
    }

    // hide keyboard
    private fun hideKeyboard() {
        try {
            val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.value.editText.windowToken, 0)
        } catch (e: NullPointerException) {
            // keyboard could not be hidden; ignored
        }
    }
}
