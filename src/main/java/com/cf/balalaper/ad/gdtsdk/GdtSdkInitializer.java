/*
 * Registers the GDT SDK under the source name "gdt", the same name GDT ads report, and starts the
 * SDK when init runs.
 */
package com.cf.balalaper.ad.gdtsdk;

import android.content.Context;

import com.cf.balalaper.ad.source.AdSource;
import com.cf.balalaper.utils.DeviceUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

public class GdtSdkInitializer extends AdSource {

    private String appId;
    public GdtSdkInitializer() {

    }

    @Override
    public String getName() {
        return "gdt";
    }

    @Override
    public void init(Context context) {
        // 华为新系统上关闭应用列表获取功能
        if (DeviceUtils.Companion.isHuaweiOrHonorNewOs()) {
            GlobalSetting.setEnableCollectAppInstallStatus(false);
        }
        // 初始化广点通 SDK
        GDTAdSdk.init(context, "YOUR_GDT_APP_ID");
        // The app id is stored only after GDTAdSdk.init returns, so it stays null until init has
        // run and if init throws.
        appId = "YOUR_GDT_APP_ID";
    }
}
