/*
 * Returns NEXT when needCheck() is false and PASSED otherwise. Before passing, it shows a toast
 * for price type 2, or reports a 3D payment when the wallpaper type is 6 and the price type is 1.
 */
package com.cf.balalaper.modules.previewlist.setting_check

import android.app.Activity
import com.cf.balalaper.common.rpc.proxies.Wp3dProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.setting_check.contas.SettingCheckStep
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

class UserVipStateCheck : SettingCheck() {

    override suspend fun check(item: ListItem<*>, activity: Activity): SettingCheckStep {
        if (!needCheck()){
            return SettingCheckStep.NEXT
        }
        if (item.priceType() == 2){
            // Any error from posting the toast is swallowed, so the check still passes.
            try{
                ThreadUtils.runOnMainThread {
                    ToastUtils.show(R.string.preview_vip_no_need_watch_ad_tip)
                }
            }catch (e:Throwable){}
        }else{
            if (item.wallpaperType() == 6 && item.priceType() == 1) {
                Wp3dProxy.reportWp3dPay(item.id())
            }
        }
        return SettingCheckStep.PASSED
    }
}
