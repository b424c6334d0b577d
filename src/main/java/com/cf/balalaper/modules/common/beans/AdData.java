package com.cf.balalaper.modules.common.beans;

import com.cf.balalaper.modules.ad.ListFeedAdHelper;

/** A feed-ad slot inserted into a list: a grid card (type 5) or, inserted horizontally, a full row (type 4). */
public class AdData extends CommonPaperData {
    private final String adId;
    private final boolean horizontal;
    private final transient ListFeedAdHelper listFeedAdHelper;

    public AdData(String adId, boolean horizontal, ListFeedAdHelper listFeedAdHelper) {
        super(horizontal ? 4 : 5);
        this.adId = adId;
        this.horizontal = horizontal;
        this.listFeedAdHelper = listFeedAdHelper;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public ListFeedAdHelper getListFeedAdHelper() {
        return listFeedAdHelper;
    }

    @Override
    public boolean isAdType() {
        return true;
    }
}
