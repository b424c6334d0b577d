// Stand-in for FreeReflection (me.weishu:free_reflection, not served): lifting hidden-API limits is a no-op on the JVM.
package me.weishu.reflection

import android.content.Context

object Reflection {
    @JvmStatic
    fun unseal(@Suppress("UNUSED_PARAMETER") context: Context?): Int = 0
}
