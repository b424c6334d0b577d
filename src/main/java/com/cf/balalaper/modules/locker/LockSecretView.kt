/*
 * Builds the view for setting or checking the locker's secret question and answer. With no saved
 * secret, the user picks a question from a spinner and types an answer, which is saved before
 * onToggle(true). With a saved secret, its question is shown and the typed answer must match it
 * for onToggle(true). selectedQuestion carries the spinner choice from setupQuestionInput to the
 * confirm click.
 */
package com.cf.balalaper.modules.locker

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.cf.balalaper.binding.LockSecretLayoutBinding
import com.cf.balalaper.common.ui.dialog.ActionType
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cmcm.cfwallpaper.R

class LockSecretView {
    var selectedQuestion: String = ""

    fun createView(context: Context, listener: LockerToggleListener?,lockMode: Int): View {
        val binding = LockSecretLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        val secret = LockerManager.getLockerPwdSecret()
        // Read once when the view is built, so after a secret is saved this view still acts in
        // set-up mode.
        val noSecret = secret == null
        if (lockMode == 2) {
            binding.lockerTopView.visibility = View.VISIBLE
        }
        // Leaving without a saved secret asks for confirmation first; with one saved, it reports
        // onToggle(false) directly.
        binding.lockerTitle.setLeftButton({
            if (noSecret) {
                showConfirmDialog(context,listener)
            } else {
                listener?.onToggle(false)
            }
        })
        binding.lockerTitle.setTitleResource(R.string.locker_secret_title)
        setupQuestionInput(context, noSecret, secret, binding)

        binding.btnConfirm.setOnClickListener {
            val answer = binding.etAnswer.text
            // Only fully empty text is rejected; the answer is stored and compared exactly as
            // typed.
            if (answer.isEmpty()) {
                binding.tvAnswerTip.text = context.getString(R.string.locker_secret_pwd_empty)
                return@setOnClickListener
            }
            if (noSecret) {
                LockerManager.saveLockerPwdSecret(LockerPwdSecret(selectedQuestion, answer.toString()))
                listener?.onToggle(true)
            } else {
                if (answer.toString() == secret?.answer) {
                    listener?.onToggle(true)
                } else {
                    binding.tvAnswerTip.text = context.getString(R.string.locker_secret_pwd_error)
                }
            }

        }
        return binding.root

    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so one action must be chosen:
     * cancel dismisses and reports onToggle(false), while ok only dismisses and leaves the user on
     * this view.
     */
    private fun showConfirmDialog(context: Context,listener: LockerToggleListener?) {
        val textView = TextView(context)
        textView.setText(R.string.locker_secret_dialog_content)
        textView.gravity = Gravity.CENTER
        textView.textSize = 15f
        textView.setTextColor(context.resources.getColor(R.color.home_tablayout_textcolor_select))
        val dialog = CommonDialog.CustomViewBuilder(context)
            .setTitle(R.string.locker_secret_dialog_title)
            .bindLogo(textView)
            .setCancelableOnTouchOutside(false)
            .setCancelable(false)
            .addAction(R.string.locker_secret_dialog_cancel,ActionType.NEGATIVE,1.1f) { dialog->
                dialog.dismiss()
                listener?.onToggle(false)
            }
            .addAction(R.string.locker_secret_dialog_ok,ActionType.POSITIVE,1.1f) { dialog->
                dialog.dismiss()
            }
            .build()
        dialog.show()
    }

    private fun setupQuestionInput(context: Context, noSecret: Boolean, secret: LockerPwdSecret?, binding: LockSecretLayoutBinding) {
        if (noSecret) {
            val questions = context.resources.getStringArray(R.array.lock_secret_arrays)
            // Defaults to the first question so a value is saved even if the spinner never reports
            // a selection.
            selectedQuestion = questions[0]
            binding.spQuestion.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The spinner position is used as an index into the same string array.
                    selectedQuestion = questions[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } else {
            // With a saved secret the question is fixed: the spinner is hidden and the stored
            // question is shown as text.
            binding.tvQuest.text = secret?.question
            binding.spQuestion.visibility = View.GONE
            binding.llQuestItem.visibility = View.VISIBLE
        }
    }

    companion object

}
