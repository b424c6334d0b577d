/*
 * Packs one reporting event into an IPC request sent under the method name "method.biReport". A
 * caller fills the fields through setters, taking the request type from the TYPE_ constants. The
 * CREATOR built on AutoParcelable turns the parcel back into an instance from the fields marked
 * with EnableAutoParcel. Nothing is checked or required, so unset strings stay null and unset
 * numbers stay 0, except the exposure type, which starts as "agdpro". Each setter only assigns its
 * own field, so call order does not matter.
 */
package com.huawei.appmarket.service.externalservice.distribution.bireport.request;

import android.os.Parcelable;

import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.RequireVersion;
import com.huawei.appgallery.coreservice.internal.support.parcelable.AutoParcelable;
import com.huawei.appgallery.coreservice.internal.support.parcelable.EnableAutoParcel;

/**
 * 数据汇报请求 请求 (废弃 请使用com.huawei.appmarket.service.externalservice.distribution.common.request.CommonRequest)
 */
@Deprecated
@RequireVersion(110102000)
public class BiReportRequest extends BaseIPCRequest {
    // 点击图标
    public static final int TYPE_CLICK_ICON = 1;
    // 点击安装
    public static final int TYPE_CLICK_INSTALL_BUTTON = 2;
    // 点击暂停
    public static final int TYPE_CLICK_PAUSE_BUTTON = 3;
    // 点击继续
    public static final int TYPE_CLICK_CONTINUE_BUTTON = 4;
    // 点击打开
    public static final int TYPE_CLICK_OPEN_BUTTON = 5;
    // 点击查看详情“更多”按钮
    public static final int TYPE_CLICK_MORE_BUTTON = 6;
    // 卡片曝光
    public static final int TYPE_EXPOSURE = 7;
    // 快应用引擎卸载
    public static final int TYPE_FAST_APP_ENGINE_UNINSTALLED = 101;
    // 快应用引擎安装
    public static final int TYPE_INSTALL_FAST_APP_ENGINE = 102;
    // 获取卡片
    public static final int TYPE_GET_RECOMMEND_CARD = 201;
    // 停留时长
    public static final int TYPE_STAY_TIME = 301;

    // 卡片曝光类型参数，默认是agdpro。
    public static final String EXPOSURE_TYPE_AGD_PRO = "agdpro";

    // 请求类型
    @EnableAutoParcel(a = 1)
    private int mRequestType;

    // 包名
    @EnableAutoParcel(a = 2)
    private String mPackageName;

    // 分发渠道号
    @EnableAutoParcel(a = 3)
    private String mChannelId;

    // 来源包名
    @EnableAutoParcel(a = 4)
    private String mReferrer;

    // 卡片ID
    @EnableAutoParcel(a = 5)
    private String mCardId;

    // 资源包ID
    @EnableAutoParcel(a = 6)
    private String mLayoutId;

    // 应用Detail ID
    @EnableAutoParcel(a = 7)
    private String mDetailId;

    // 外调上报用的字段
    @EnableAutoParcel(a = 8)
    private String mCallType;

    // 安装相关参数
    @EnableAutoParcel(a = 9)
    private String mInstallType;

    // 卡片曝光类型参数，默认是agdpro。
    @EnableAutoParcel(a = 10)
    private String mExposureType = EXPOSURE_TYPE_AGD_PRO;

    // 卡片所属广告位ID
    @EnableAutoParcel(a = 11)
    private int mArea;

    // 操作发生时间
    @EnableAutoParcel(a = 12)
    private long mTime;

    // 错误码
    @EnableAutoParcel(a = 13)
    private String mErrorCode;

    /**
     * Each request class in this document returns a different name here, and changing it changes
     * the name under which every BiReportRequest is sent.
     */
    @Override
    public String getMethod() {
        return "method.biReport";
    }

    /**
     * Overrides the base class setter so the value lands in mCallType, which is marked for
     * parcelling and so travels with the request.
     */
    @Override
    public void setCallType(String callType) {
        mCallType = callType;
    }

    public void setArea(int area) {
        mArea = area;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDetailId(String detailId) {
        mDetailId = detailId;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Replaces the "agdpro" default with whatever is passed, null included, since the value is
     * never checked.
     */
    public void setExposureType(String exposureType) {
        mExposureType = exposureType;
    }

    public void setInstallType(String installType) {
        mInstallType = installType;
    }

    public void setLayoutId(String layoutId) {
        mLayoutId = layoutId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setReferrer(String referrer) {
        mReferrer = referrer;
    }

    /**
     * Any int is accepted and nothing checks it against the TYPE_ constants, so a request whose
     * type is never set carries 0, a value none of the constants use.
     */
    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    /**
     * Stored as given, with no unit conversion; left unset it stays 0.
     */
    public void setTime(long time) {
        mTime = time;
    }

    /**
     * Parcelable needs this public static CREATOR; AutoCreator is handed the class so it can build
     * BiReportRequest objects when the parcel is read.
     */
    public static final Parcelable.Creator<BiReportRequest> CREATOR = new AutoParcelable.AutoCreator<>(BiReportRequest.class);

}
