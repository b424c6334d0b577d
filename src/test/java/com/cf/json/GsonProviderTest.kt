package com.cf.json

import org.junit.Assert.assertEquals
import org.junit.Test

class GsonProviderTest {
    @Test
    fun wholeNumbersInUntypedJsonStayIntegers() {
        val map = GsonProvider.get().fromJson("{\"id\":7,\"big\":8000000000,\"ratio\":1.5,\"list\":[2]}", Map::class.java)
        assertEquals(7, map["id"])
        assertEquals(8000000000L, map["big"])
        assertEquals(1.5, map["ratio"])
        assertEquals(listOf(2), map["list"])
    }
}
