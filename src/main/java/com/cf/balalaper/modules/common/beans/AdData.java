package com.cf.balalaper.modules.common.beans;

import com.cf.balalaper.modules.ad.ListFeedAdHelper;

/** A feed-ad slot inserted into a list: vertical (grid card, type 5) or horizontal (full row, type 4). */
public class AdData extends CommonPaperData {
    private final String adId;
    private final boolean vertical;
    private final transient ListFeedAdHelper listFeedAdHelper;

    public AdData(String adId, boolean vertical, ListFeedAdHelper listFeedAdHelper) {
        super(vertical ? 5 : 4);
        this.adId = adId;
        this.vertical = vertical;
        this.listFeedAdHelper = listFeedAdHelper;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isHorizontal() {
        return !vertical;
    }

    public ListFeedAdHelper getListFeedAdHelper() {
        return listFeedAdHelper;
    }

    @Override
    public boolean isAdType() {
        return true;
    }
}
