/*
 * Picks the loader class for a slot from its ad-type string, so every slot of the same type is
 * loaded the same way, and any unlisted type gets a default loader.
 */
package com.cf.balalaper.ad.topon.loader;

import android.app.Activity;

import com.cf.balalaper.ad.config.AdInfo;
import com.cf.balalaper.ad.config.AdOptions;
import com.cf.balalaper.ad.event.AdLoadListener;
import com.cf.balalaper.ad.loader2.AdLoader;
import com.cf.balalaper.ad.loader2.DefaultAdLoader;
import com.cf.balalaper.ad.factory.AdLoaderProvider;
import com.cf.balalaper.ad.source.AdSource;

public class TopOnAdLoaderFactory extends AdLoaderProvider {

    @Override
    public AdLoader createAdLoader(Activity activity, AdInfo adConfig, AdSource adSourcePlatform, AdLoadListener adLoadListener, AdOptions mAdLoadReportStrategy) {
        //adType
        switch (adConfig.getAdType()) {
            case "splash_ad": //开屏广告。
                return new TopOnSplashLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "reward_video": //激励视频
                return new TopOnRewardVideoLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "banner": //banner
                return new TopOnBannerLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "feed_ad": //原生信息流
                return new TopOnFeedLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "native_feed": //模板信息流(仅支持模板渲染)
                return new TopOnNativeExpressLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "mix_feed_ad": //混合信息流（原生渲染+模板渲染)
                return new TopOnMixFeedLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);

            case "interaction": //插页广告与插屏广告
                return new TopOnInterstitialLoader (activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
        }

        // Any ad type not matched above falls back to DefaultAdLoader rather than failing.
        return new DefaultAdLoader(activity, adConfig, adSourcePlatform, adLoadListener, mAdLoadReportStrategy);
    }
}
