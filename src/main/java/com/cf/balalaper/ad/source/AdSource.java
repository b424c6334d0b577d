package com.cf.balalaper.ad.source;

import android.content.Context;

/**
 * 广告平台，广告商，
 */
public abstract class AdSource {

    /**
     * 提供者的名称
     */
    public abstract String getName();

    /**
     * 初始化广告提供者
     */
    public abstract void init(Context context);

}
