package com.cf.balalaper.modules.island

/** Maps the state broadcast's "type" code back to its IslandType; unknown codes show the default card. */
object IslandTypeResolver {
    fun resolve(type: Int): IslandType = IslandType.values().firstOrNull { it.type == type } ?: IslandType.DEFAULT
}
