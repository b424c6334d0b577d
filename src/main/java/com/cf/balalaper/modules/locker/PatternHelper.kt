/*
 * Keeps the state for drawing a new pattern twice and for checking a drawn pattern against the
 * saved one. Each call sets message, isFinished and isPassed, which the caller reads right after.
 * isFinished picks the tip colour and isPassed signals success. Patterns are compared as their
 * list text, so the order of cells counts.
 */
package com.cf.balalaper.modules.locker

import android.text.TextUtils
import com.cf.balalaper.utils.StringUtils
import com.cmcm.cfwallpaper.R

open class PatternHelper() {

    companion object

    var message: String? = null
        private set

    private var inputCode: String? = null
    private var firstPattern: String? = null

    var isPassed = false
        private set
    var isFinished = false
        private set

    private val firstDrawTip: String = StringUtils.getString(R.string.locker_tip3)
    private val matchTip: String = StringUtils.getString(R.string.locker_tip5)
    private val unlockTip: String = StringUtils.getString(R.string.locker_tip6)
    private val minLengthTip: String = StringUtils.getFormattedString(R.string.locker_tip7, 2)
    private val mismatchTip: String = StringUtils.getString(R.string.locker_tip4)
    private val emptyTip: String = StringUtils.getString(R.string.locker_tip8)

    /**
     * The list's toString is the stored form: cells [0, 1, 2] become "[0, 1, 2]", which differs
     * from "[2, 1, 0]".
     */
    private fun patternToString(
        hitIndexList: List<Int>,
    ): String {
        return hitIndexList.toString()
    }

    private fun savePassword(code: String?) {
        if (code == null) {
            return
        }
        LockerManager.saveLockerPwd(code)
    }

    private fun loadSavedCode(): String? {
        return LockerManager.getLockerPwd()
    }

    // "随便画, 结束后, 记下来当作密码"
    fun setFirstPattern(hitIndexList: List<Int>?) {
        isPassed = false
        isFinished = false
        // A pattern under two cells, such as [4], also drops any first pattern, so the user starts
        // over.
        if (hitIndexList == null || hitIndexList.size < 2) {
            firstPattern = null
            message = minLengthTip
            return
        }
        if (TextUtils.isEmpty(firstPattern)) {
            firstPattern = patternToString(hitIndexList)
            message = firstDrawTip
            isFinished = true
            return
        }
        // firstPattern stays set after a mismatch, so the next draw is checked against it again;
        // reset() clears it.
        if (firstPattern == patternToString(hitIndexList)) {
            // 第二次绘制正确
            message = matchTip
            savePassword(firstPattern) // 保存密码
            isFinished = true
            isPassed = true
        } else {
            // 第二次绘制不一致
            message = mismatchTip
        }
    }

    // "解锁, 画一画, 匹配"
    fun verifyPattern(hitIndexList: List<Int>) {
        isFinished = false
        if (hitIndexList.isEmpty()) {
            isPassed = false
            message = emptyTip
        }
        // The saved code is reread on each call, and with none saved the check never passes.
        inputCode = loadSavedCode()
        if (TextUtils.isEmpty(inputCode) || inputCode != patternToString(hitIndexList)) {
            isPassed = false
            message = emptyTip
        } else {
            message = unlockTip
            isFinished = true
            isPassed = true
        }
    }

    fun reset() {
        firstPattern = null
        message = null
    }
}
