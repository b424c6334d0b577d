/*
 * Maps CallShowController's start and stop to answering and hanging up, using strategies from
 * CallShowFactory that are created on first use.
 */
package com.cf.balalaper.modules.callshow.core.control

internal class CallPhoneController : CallShowController {
    /**
     * NONE mode does no locking, so the first access to each strategy must not happen on two
     * threads at once.
     */
    private val answerStrategy: AnswerStrategy by lazy(LazyThreadSafetyMode.NONE) {
        //创建接听开始类
        CallShowFactory.INSTANCE.createNotifier() }

    private val hangUpStrategy: HangUpStrategy by lazy(LazyThreadSafetyMode.NONE) {
        //创建接听结束类
        CallShowFactory.INSTANCE.createCallHandler() }

    override fun start() {
        //接听
        answerStrategy.answer()
    }

    override fun stop() {
        // 挂断
        hangUpStrategy.hangUp()
    }
}
