/*
 * Bridges events between the native side and a remote peer reached through RpcClient. Outgoing
 * dispatch calls check whether the peer has registered the event name. If it has not and caching
 * is requested, the message is queued under that name. The queue is replayed in order on a
 * main-thread coroutine once handleMethod receives "register" for the name. observe and unobserve
 * pair a LiveEventBus observer with an "on" or "off" RPC call, while incoming "send" requests are
 * reposted to the local EventBus. Registered names are guarded by the object's own monitor and the
 * queues by a separate lock object.
 */
package com.cf.balalaper.common.rpc.proxies

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cf.balalaper.common.events.EventBus
import com.cf.balalaper.common.rpc.RpcClient
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 事件总线代理，用于事件的注册、注销和消息传递。
 */
object EventBusProxy {

    /**
     * 检查事件是否在 pending 列表中
     */
    private fun isPending(event: String): Boolean {
        // Guarded by the object's monitor, not by lock, which only covers pendingQueues.
        synchronized(this) {
            return pendingNames.contains(event)
        }
    }

    /**
     * 添加 pending 事件名
     */
    private fun addPending(event: String): Boolean {
        synchronized(this) {
            // ArrayList accepts duplicates, so registering the same name twice stores it twice and
            // this always returns true.
            return pendingNames.add(event)
        }
    }

    /**
     * 移除 pending 事件名
     */
    private fun removePending(event: String): Boolean {
        synchronized(this) {
            // Removes only the first occurrence, so after two registers and one unregister the
            // name still counts as registered.
            return pendingNames.remove(element = event)
        }
    }

    /**
     * 发送消息给原生端
     * @param event 事件名称
     * @param param 消息参数
     */
    private fun sendLocal(event: String, param: Any?) {
        EventBus.post(event, param)
    }

    /**
     * Holds the names the peer has announced through "register"; dispatch consults it to decide
     * whether to queue.
     */
    private val pendingNames: MutableList<String> by lazy {
        ArrayList<String>()
    }

    // 待发送队列：按事件名缓存待发送的事件任务（注册前产生）
    private val pendingQueues: MutableMap<String, ArrayDeque<EBEvent>> by lazy {
        LinkedHashMap<String, ArrayDeque<EBEvent>>()
    }
    /**
     * Monitor used only for pendingQueues.
     */
    private val lock = Any()

    private fun enqueue(event: String, param: Map<String, Any?>?) {
        synchronized(lock) {
            try {
                // The first message for a name creates a deque with initial capacity 128, which
                // grows past that as needed; putting the same deque back afterwards leaves the map
                // unchanged.
                val queue = pendingQueues[event]
                    ?: ArrayDeque(128)
                queue.add(EBEvent(event, param))
                pendingQueues[event] = queue
            } catch (e: Exception) {
            }
        }
    }

    // 取出并移除某事件的待发送队列（用于注册后消费）
    private fun takeQueue(event: String): Queue<EBEvent>? {
        return synchronized(lock) {
            try {
                // Detaching the whole queue under the lock means messages enqueued later start a
                // fresh queue and are not replayed by this call.
                val queue = pendingQueues[event] ?: return null
                pendingQueues.remove(event)
                queue
            } catch (e: Exception) {
                null
            }
        }
    }

    // 在协程中按入队顺序补发该事件缓存的消息
    private fun resume(event: String) {
        val queue = takeQueue(event) ?: return
        // Replay is asynchronous, so handleMethod returns true before queued messages are sent;
        // passing cacheIfUnregistered=false keeps them from being queued again.
        MainScope().launch {
            queue.forEach { ebEvent ->
                dispatch(ebEvent.event, ebEvent.args, cacheIfUnregistered = false)
            }
        }
    }

    /**
     * 注册事件并开始监听，LiveData
     *
     * @param event 事件名
     * @param owner LifecycleOwner
     * @param observer Observer
     */
    suspend fun observe(event: String, owner: LifecycleOwner, observer: Observer<Any>) {
        LiveEventBus.get(event, Any::class.java).observe(owner, observer)
        RpcClient.instance.call(
            "EventBusProxy",
            "on",
            mapOf("event" to event)
        )
    }

    /**
     * 移除监听并注销事件，LiveData
     *
     * @param event 事件名
     * @param observer Observer
     */
    suspend fun unobserve(event: String, observer: Observer<Any>) {
        LiveEventBus.get(event, Any::class.java).removeObserver(observer)
        RpcClient.instance.call(
            "EventBusProxy",
            "off",
            mapOf("event" to event)
        )
    }

    /**
     * 发送事件给前端
     *
     * @param event 事件名
     * @param param 事件参数
     * @param cacheIfUnregistered 事件尚未注册时是否先缓存，待注册后补发
     */
    suspend fun dispatch(
        event: String,
        param: Map<String, Any?>? = null,
        cacheIfUnregistered: Boolean = false
    ) {
        // Example: dispatch("x", m, true) before any "register" for "x" queues m and returns
        // without an RPC. After registration, or with the default false, the call goes straight to
        // "send" even for an unregistered name.
        if (!isPending(event) && cacheIfUnregistered) {
            enqueue(event, param)
            return
        }
        RpcClient.instance.call(
            "EventBusProxy",
            "send",
            mapOf("event" to event, "param" to param)
        )
    }

    /**
     * 处理事件总线相关方法调用。
     *
     * @param method 调用的方法名。
     * @param param 方法参数。
     * @return 方法执行结果；参数无效时返回 false，未知方法返回 null。
     */
    fun handleMethod(method: String, param: Any?): Any? {
        when (method) {
            "register" -> {
                // Each branch returns false when param is not a map or has no String "event".
                val map = param as? Map<*, *> ?: return false
                val event = map["event"] as? String ?: return false
                addPending(event)
                // The name is added before replaying, so replayed and later cached dispatches are
                // sent rather than queued again.
                resume(event)
                return true
            }

            "unregister" -> {
                val map = param as? Map<*, *> ?: return false
                val event = map["event"] as? String ?: return false
                removePending(event)
                return true
            }

            "send" -> {
                val map = param as? Map<*, *> ?: return false
                val event = map["event"] as? String ?: return false
                // The value may be null or of any type; it is posted to EventBus unchanged.
                val p = map["param"]
                sendLocal(event, p)
                return true
            }
        }
        // Null marks an unrecognised method name, distinct from false for bad arguments.
        return null
    }

}
