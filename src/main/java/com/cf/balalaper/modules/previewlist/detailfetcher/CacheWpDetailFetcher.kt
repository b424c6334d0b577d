/*
 * Wraps a DetailFetcher so each item's fetch is stored as a Deferred and reused by later get calls
 * for an equal key.
 */
package com.cf.balalaper.modules.previewlist.detailfetcher

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class CacheWpDetailFetcher(private val fetcher: DetailFetcher) : DetailFetcher {
    // Fetches per item, kept so that later lookups await the same result
    private val pendingJobs = ConcurrentHashMap<ListItem<*>, Deferred<ListItem<*>?>>()

    public override suspend fun get(wpListItem: ListItem<*>): ListItem<*>? {
        var item = pendingJobs[wpListItem]?.await()

        // A stored fetch that gave null is not reused; a new fetch replaces it.
        if (item != null) {
            return item
        }

        // coroutineScope waits for the launched child, so item holds the fetch result when it is
        // returned.
        coroutineScope {
            launch {
                val deferred = async {
                    fetcher.get(wpListItem)
                }

                pendingJobs.set(wpListItem, deferred)

                item = deferred.await()
            }
        }

        return item
    }
}
