/*
 * Mutable holder for a position, a selection flag and the BaseDetailList they refer to. It starts
 * at index 0, unselected and with no source. Each setter replaces one value independently, and
 * nothing checks the index against the source.
 */
package com.cf.balalaper.modules.wp3d.detaillist;

import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList;

public final class DetailListState {
    private int index;

    private boolean selected;

    private BaseDetailList source;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final BaseDetailList getSource() {
        return this.source;
    }

    public final void setSource(BaseDetailList source) {
        this.source = source;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
