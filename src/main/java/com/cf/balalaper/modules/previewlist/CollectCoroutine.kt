/*
 * Sends a collect request for the item and passes the returned flag to the callback, then to the
 * action reporter.
 */
package com.cf.balalaper.modules.previewlist

import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.login.LoginHelper

/**
 * Asks for login when needed, otherwise collects the item and passes the result on.
 */
internal suspend fun PreviewViewModel.collectItem(
    item: ListItem<*>,
    flag: Boolean,
    callback: (Boolean) -> Unit,
) {
    // When logged out, login is launched and the function returns without calling the callback or
    // reporting anything.
    if (!AccountManagerProxy.isLogin()) {
        LoginHelper.launchLogin(5, true)
        return
    }
    val liked = RpcPreviewProxy.collect(
        item.id(),
        item.wallpaperType(),
        flag
    )
    callback(liked)
    getActionReporter().onLikeClicked(item, liked)
}
