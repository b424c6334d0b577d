/*
 * Carries one package name in an IPC request sent under "method.pauseTask". It has the same shape
 * as CancelTaskIPCRequest and differs only in the method name it returns.
 */
package com.huawei.appmarket.service.externalservice.distribution.download.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;

/**
 * 暂停任务请求
 */
public class PauseTaskIPCRequest extends BaseIPCRequest {
    // 包名
    @EnableAutoParcel(a = 1)
    private String mPackageName;

    /**
     * This name is the only thing that tells this request apart from CancelTaskIPCRequest, whose
     * fields match.
     */
    @Override
    public String getMethod() {
        return "method.pauseTask";
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Not validated, so a null or empty name is stored as is.
     */
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * Parcelable CREATOR; AutoCreator rebuilds the request from the parcel.
     */
    public static final Parcelable.Creator<PauseTaskIPCRequest> CREATOR = new AutoParcelable.AutoCreator<>(PauseTaskIPCRequest.class);

}
