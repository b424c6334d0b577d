/*
 * Base for typed request callbacks. Each subclass fixes T, and the type argument is read once by
 * reflection from the subclass's generic superclass and then cached. The outcome is delivered
 * through onSuccess or onFailure.
 */
package com.cf.balalaper.utils

import com.google.gson.internal.`$Gson$Types`
import okhttp3.Request
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class JsonCallback<T> {
    /**
     * 这个类是为了，比较简单获取 JsonCallback 中的 T 类型，
     * 主要用来，取到泛型中的T类型，
     * 方便Gson直接解析为T类型
     */
    companion object TypeResolver {
        fun resolveType(subclass: Class<*>): Type {
            // A superclass that is a plain Class carries no type argument to read, so resolution
            // fails here.
            if (subclass.genericSuperclass is Class<*>)
                throw RuntimeException("Miss type parameter.")
            else {
                // 这个类就是 JsonCallback<T>
                val parameterizedType = subclass.genericSuperclass as ParameterizedType
                // 这个地方获取，是 JsonCallback<>中传入的泛型
                return `$Gson$Types`.canonicalize(parameterizedType.actualTypeArguments[0])
            }
        }
    }
    /**
     * 这个既是为了获取泛型，也是为了缓存获取过的泛型
     */
    private val typeLazy: Lazy<Type> = lazy {
        // The type is resolved from the runtime class on the first access of type and reused after
        // that.
        val type = resolveType(this::class.java)
        type
    }

    val type: Type
        get() = typeLazy.value

    /**
     * 请求失败
     */
    abstract fun onFailure(request: Request, e: Exception)
    /**
     * 请求成功
     */
    abstract fun onSuccess(t: T)
}
