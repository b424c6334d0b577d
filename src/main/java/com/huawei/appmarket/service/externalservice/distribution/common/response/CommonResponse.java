/*
 * Holds the reply side of the common IPC call: a JSON string plus three integer fields, all marked
 * for AutoParcelable. SUCCESS, FAIL and the string key constants are only declared here and never
 * used by this class. Every setter stores its value as given, and every getter returns it
 * unchanged.
 */
package com.huawei.appmarket.service.externalservice.distribution.common.response;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;

/**
 * 接口调用响应
 */
public class CommonResponse extends BaseIPCResponse {

    /**
     * 表示成功
     */
    public static final int SUCCESS = 0;
    /**
     * 表示失败
     */
    public static final int FAIL = -1;

    /**
     * 错误原因
     */
    public static final String ERRCAUSE = "errcause";
    /**
     * 返回码
     */
    public static final String RESPONSECODE = "responsecode";
    /**
     * HTTP 错误码
     */
    public static final String HTTPSTATUSCODE = "httpstatuscode";
    /**
     * 返回码
     */
    public static final String RTNCODE = "rtncode";
    /**
     * 返回结果
     */
    public static final String RESULT = "result";

    public static final String ORIGINALDATA = "originaldata";
    /**
     * Null until setJsonData is called; no parsing happens here.
     */
    @EnableAutoParcel(a = 1)
    private String mJsonData;
    /**
     * transmitCode, chunkCode and responseId are plain ints with no range checks, so an unset one
     * reads as 0, the same value as SUCCESS.
     */
    @EnableAutoParcel(a = 2)
    private int transmitCode;
    @EnableAutoParcel(a = 3)
    private int chunkCode;
    @EnableAutoParcel(a = 4)
    private int responseId;

    public int getChunkCode() {
        return chunkCode;
    }

    public String getJsonData() {
        return mJsonData;
    }

    public int getResponseId() {
        return responseId;
    }

    public int getTransmitCode() {
        return transmitCode;
    }

    public void setChunkCode(int chunkCode) {
        this.chunkCode = chunkCode;
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public void setTransmitCode(int transmitCode) {
        this.transmitCode = transmitCode;
    }

    /**
     * Parcelable CREATOR that rebuilds CommonResponse from the parcel through AutoCreator.
     */
    public static final Parcelable.Creator<CommonResponse> CREATOR = new AutoParcelable.AutoCreator<>(CommonResponse.class);

}
