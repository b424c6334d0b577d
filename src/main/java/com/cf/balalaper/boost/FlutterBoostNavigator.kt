/*
 * Bridges FlutterBoost's navigation callbacks to FlutterPageRouter: a Flutter route push opens
 * another Flutter container, and a native push opens a native screen chosen by page name. Null
 * options are ignored.
 */
package com.cf.balalaper.boost

import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class FlutterBoostNavigator: FlutterBoostDelegate {
    override fun pushFlutterRoute(options: FlutterBoostRouteOptions?) {
        if (options == null) return
        // The route's uniqueId is passed as the router's url argument, which becomes the
        // container's unique id.
        FlutterPageRouter.openFlutterPage(
            options.pageName(),
            options.uniqueId(),
            options.arguments(),
            options.opaque()
        )
    }

    override fun pushNativeRoute(options: FlutterBoostRouteOptions?) {
        if (options == null) return
        FlutterPageRouter.openActivity(options.pageName(), options.arguments())
    }
}
