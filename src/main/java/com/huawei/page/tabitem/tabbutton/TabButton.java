/*
 * Card of type "tabbutton" whose view is a bare TextView made in build and filled with the data's
 * name in setData, so build must run before setData.
 */
package com.huawei.page.tabitem.tabbutton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;

public class TabButton extends FLCard<TabButtonData> {
    /**
     * TabButton card type.
     */
    public static final String TYPE = "tabbutton";

    public TextView textView;

    @Override
    public View build(FLContext context, ViewGroup viewGroup) {
        textView = new TextView(context.getContext());
        return textView;
    }

    /**
     * Left empty, so the card adds no click handling of its own.
     */
    @Override
    public void setClickAction(FLContext flContext) {

    }

    @Override
    public void setData(FLContext context, FLDataGroup dataGroup, TabButtonData data) {
        textView.setText(data.getName());
    }
}
