package com.cf.balalaper.common.rpc.proxies

/**
 * An event name plus an optional argument map, visible only within this file.
 */
private data class EBEvent(val event: String, val args: Map<String, Any?>?)
