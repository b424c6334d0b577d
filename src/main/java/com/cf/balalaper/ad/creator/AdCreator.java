/*
 * Contract that turns a scene id and extra data into AdInfo candidates, with
 * AdConfigNotFondException as its only checked failure.
 */
package com.cf.balalaper.ad.creator;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.exception.AdConfigNotFondException;

import java.util.List;

public interface AdCreator {

    /**
     * 根据场景id获取广告数据列表
     * @param extra 扩展数据
     */
    List<AdInfo> create(String scene, Object extra) throws AdConfigNotFondException;

}
