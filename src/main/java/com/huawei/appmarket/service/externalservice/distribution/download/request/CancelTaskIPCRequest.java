/*
 * Carries one package name in an IPC request sent under the method name "method.cancelTask".
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;

public class CancelTaskIPCRequest extends BaseIPCRequest {

    /**
     * Null until setPackageName is called; nothing in this class checks it.
     */
    @EnableAutoParcel(a = 1)
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getMethod() {
        return "method.cancelTask";
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Parcelable CREATOR; AutoCreator rebuilds the request from the parcel.
     */
    public static final Parcelable.Creator<CancelTaskIPCRequest> CREATOR = new AutoParcelable.AutoCreator<>(CancelTaskIPCRequest.class);
}
