/*
 * Wraps a JSON string in an IPC request sent under the method name "method.commonRequest", and
 * never looks inside that string. The string constants are only declared here; they name task
 * methods and JSON keys, and nothing in this class uses them. The constructor fixes the chunk
 * flag, while the JSON payload is set and read through its accessor pair.
 */
package com.huawei.appmarket.service.externalservice.distribution.common.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.RequireVersion;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;

/**
 * 接口调用请求
 */
@RequireVersion(110102300)
public class CommonRequest extends BaseIPCRequest {

    /**
     * 数据上报任务
     */
    public static final String BI_REPORT_TASK_METHOD = "task.biReport";
    /**
     * 快应用一键装卡数据上报
     */
    public static final String BI_QUICK_CARD_METHOD = "task.quickcard";

    /**
     * 获取卡片数据
     */
    public static final String GET_CARD_DATA_METHOD = "task.getCardData";

    /**
     * 获取指定位置的推荐卡片
     */
    public static final String BI_GET_RECOMMEND_METHOD = "task.getRecommendCard";

    /**
     * 请求类型
     */
    public static final String KEY_REQUEST_TYPE = "requestType";
    /**
     * 快应用包信息
     */
    public static final String KEY_MEDIA_PACAKGE = "info";
    /**
     * 快应用安装类型
     */
    public static final String KEY_INSTALL_TYPE = "type";
    /**
     * 调用类型
     */
    public static final String KEY_CALL_TYPE = "callType";

    /**
     * 任务类型
     */
    public static final String KEY_PROCESS_TASK = "taskMethod";
    /**
     * 操作发生时间
     */
    public static final String KEY_TIME = "time";

    /**
     * 错误码
     */
    public static final String KEY_ERROR_CODE = "errorcode";

    // 是否允许分段接受
    @EnableAutoParcel(a = 2)
    private final boolean isSupportChunkReceive;


    /**
     * This is the whole payload; it stays null until setJsonData is called, and its content is
     * never checked here.
     */
    @EnableAutoParcel(a = 1)
    private String mJsonData;

    /**
     * This is the only place isSupportChunkReceive is assigned, and the field is final with no
     * setter, so every instance built through this constructor carries true.
     */
    public CommonRequest() {
        this.isSupportChunkReceive = true;
    }

    public String getJsonData() {
        return mJsonData;
    }

    @Override
    public String getMethod() {
        return "method.commonRequest";
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    /**
     * Parcelable CREATOR; AutoCreator receives the class so it can rebuild CommonRequest instances
     * when the parcel is read.
     */
    public static final Parcelable.Creator<CommonRequest> CREATOR = new AutoParcelable.AutoCreator<>(CommonRequest.class);
}
