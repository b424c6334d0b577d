/*
 * Pairs a package name with an IDownloadCallback in an IPC request sent under
 * "method.registerDownloadCallback". Both fields are marked for AutoParcelable, so the callback is
 * parcelled alongside the name. Neither field has a default, and each is set and read through its
 * own accessor pair.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;

/**
 * 注册回调Callback请求
 */
public class RegisterDownloadCallbackIPCRequest extends BaseIPCRequest {

    // 包名
    @EnableAutoParcel(a = 1)
    private String mPackageName;

    // Callback
    @EnableAutoParcel(a = 2)
    private IDownloadCallback mCallback;

    @Override
    public String getMethod() {
        return "method.registerDownloadCallback";
    }

    public IDownloadCallback getCallback() {
        return mCallback;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Stored without a null check, so a request built without calling this carries a null
     * callback.
     */
    public void setCallback(IDownloadCallback callback) {
        mCallback = callback;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Parcelable CREATOR that rebuilds the request from the parcel through AutoCreator.
     */
    public static final Parcelable.Creator<RegisterDownloadCallbackIPCRequest> CREATOR
            = new AutoParcelable.AutoCreator<>(RegisterDownloadCallbackIPCRequest.class);
}
