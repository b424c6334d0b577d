/*
 * Base for the SDK-backed loaders, with three shared helpers. It builds the local-extra map that
 * each subclass hands to its SDK object before loading. It shows a confirm dialog for download
 * clicks that carry GDTDownloadFirmInfo, and it turns SDK error-code strings into ints for the
 * proxy's onError. Subclasses supply startLoad and use the inherited activity, adConfig, strategy,
 * adId and placement fields.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.source.AdSource;
import com.cf.ks_ad_plugin.gdt.download.DownloadUrlUtil;
import com.cf.ks_ad_plugin.gdt.download.GdtConfirmDialog;
import com.cf.balalaper.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class TopOnAdLoader extends AdLoader {


    public TopOnAdLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions strategy) {
        super(activity, adConfig, adSourcePlatform, adLoadListener, strategy);

    }

    /**
     * Width and height start from the caller's dp defaults, and each is replaced by the strategy's
     * value only when that value is positive. For example, banner defaults (320, 0) with a
     * strategy width of 0 and height of 250 give 320 dp by 250 dp, each converted to pixels. With
     * no adConfig an empty map is returned and no size is set.
     */
    protected Map<String, Object> buildLocalExtra(int defaultWidthDp, int defaultHeightDp) {
        Map<String, Object> extraMap = new HashMap<>();
        if (adConfig == null) {
            return extraMap;
        }
        int adWidthDp = defaultWidthDp;
        int adHeightDp = defaultHeightDp;
        if (strategy != null) {
            if (strategy.getAdWidth() > 0) {
                adWidthDp = strategy.getAdWidth();
            }
            if (strategy.getAdHeight() > 0) {
                adHeightDp = strategy.getAdHeight();
            }
        }
        extraMap.put("key_width", DensityUtils.INSTANCE.dpToPx(context, adWidthDp));
        extraMap.put("key_height", DensityUtils.INSTANCE.dpToPx(context, adHeightDp));

        //穿山甲 height
        extraMap.put("tt_image_height", 0);
        //优量汇 height
        extraMap.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);

        // The click-confirm flag follows the slot's preloaded flag.
        extraMap.put("ad_click_confirm_status", adConfig.isPreloaded());

        return extraMap;
    }
    /**
     * 在点击广告下载链接时，用于处理下载二次确认的弹窗。返回值为是否弹出确认窗
     */
    protected boolean handleDownloadConfirm(ATNetworkConfirmInfo atNetworkConfirmInfo) {
        // A dialog appears only for GDTDownloadFirmInfo with a non-null activity. It is given the
        // resolved app-info URL and the SDK's confirm callback.
        if (activity != null && atNetworkConfirmInfo != null) {
            if (atNetworkConfirmInfo instanceof GDTDownloadFirmInfo) {
                GDTDownloadFirmInfo info = (GDTDownloadFirmInfo) atNetworkConfirmInfo;

                GdtConfirmDialog dialog = new GdtConfirmDialog(activity, DownloadUrlUtil.resolve(info.appInfoUrl), info.confirmCallBack);
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 for an empty or non-numeric code. A null code throws NullPointerException before
     * the try.
     */
    protected int parseInt(String code) {
        if (code.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }
}
