package com.cf.balalaper.boost

import com.idlefish.flutterboost.d_2
import com.idlefish.flutterboost.f_2

class FlutterBoostNavigator: d_2 {
    /**
     * Null options open nothing. Otherwise the values go unchanged to the matching router call.
     */
    override fun b(options: f_2?) {
        if (options == null) return
        FlutterPageRouter.openFlutterPage(
            options.a(),
            options.c(),
            options.b(),
            options.d()
        )
    }

    override fun a(options: f_2?) {
        if (options == null) return
        FlutterPageRouter.openActivity(options.a(), options.b())
    }
}
