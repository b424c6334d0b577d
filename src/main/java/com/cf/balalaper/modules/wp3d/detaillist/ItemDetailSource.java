/*
 * A BaseDetailList whose loadItems wraps the item id given at construction in a Wp3DItemData.
 * Every call returns a new one-element ArrayList rather than a shared one.
 */
package com.cf.balalaper.modules.wp3d.detaillist;

import com.cf.balalaper.modules.wp3d.bean.Base3DData;
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData;
import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class ItemDetailSource extends BaseDetailList {
    private final int itemId;

    public ItemDetailSource(int i) {
        super();
        this.itemId = i;
    }

    @Override
    public ArrayList<Base3DData> loadItems() {
        return CollectionsKt.arrayListOf(new Base3DData[]{new Wp3DItemData(this.itemId)});
    }
}
