package com.cf.balalaper.widget.widgets.hudong.data

/**
 * The interaction kinds that /interactive/send and /interactive/get carry in "type"/"types".
 */
object InteractiveDataTypes {
    const val InteractiveCount = 1    // 想念次数
    const val InteractiveLocation = 2 // 位置
    const val InteractiveSteps = 3    // 步数
    const val InteractiveMessage = 4  // 留言
    const val InteractiveState = 5    // 当前状态
}
