package com.cf.balalaper.common.rpc.proxies

/**
 * An event name plus an optional argument map, queued by EventBusProxy.
 */
internal data class EBEvent(val event: String, val args: Map<String, Any?>?)
