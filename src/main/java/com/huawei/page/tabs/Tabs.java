/*
 * Container card that lays out one TabItem child and one TabContent child inside a RelativeLayout
 * and links them through an events proxy. As each child is built, buildCardView records its cell,
 * gives its view a fixed id and notes whether the tab item came first. buildChildView then uses
 * the orientation and that order to place the two views. setData passes the interaction type to
 * both children, binds data, and creates, subscribes and connects a TabsEvents proxy for that
 * type, which unbind later unsubscribes.
 */
package com.huawei.page.tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.ContainerNode;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.page.tabcontent.TabContent;
import com.huawei.page.tabitem.TabItem;
import com.huawei.page.tabs.events.TabsEvents;
import com.huawei.page.tabs.events.TabsEventsFactory;

/**
 * Card node.
 */
public class Tabs extends ContainerNode<TabsData> {
    public static final String TAG = "Tabs";

    /**
     * Tabs card type.
     */
    public static final String TYPE = "tabs";

    public FLCell tabItemCell;
    public FLCell tabContentCell;
    public TabsEvents tabsEvents;
    /**
     * True only when the TabItem view was built before any TabContent view; it puts the tab strip
     * at the start or top instead of the end or bottom.
     */
    public boolean isTabItemFirst;

    public interface TabsChild {
        /**
         * Fixed view ids that the RelativeLayout rules in buildChildView use as anchors.
         */
        int TABITEM_VIEW_ID = 1;
        int TABCONTENT_VIEW_ID = 2;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Only TabItem and TabContent children receive the type; any other child is skipped.
     */
    private void applyInteractionType(String interactionType) {
        for (int i = 0; i < getChildCount(); i++) {
            FLCell<FLCardData> flCell = getChildAt(i);
            if (flCell instanceof TabItem) {
                TabItem tabItem = (TabItem) flCell;
                tabItem.setInteractionType(interactionType);
            } else if ((Object) flCell instanceof TabContent) {
                TabContent tabContent = (TabContent) (Object) flCell;
                tabContent.setInteractionType(interactionType);
            }
        }
    }

    @Override
    public View buildCardView(FLContext context, FLCell cell, FLCardData cardData, ViewGroup parent) {
        View childView = super.buildCardView(context, cell, cardData, parent);
        if (cell instanceof TabItem) {
            tabItemCell = cell;
            childView.setId(TabsChild.TABITEM_VIEW_ID);

            // If tabItem build first, isTabItemFirst is true, define the layout by isTabItemFirst when buildChildView.
            if (tabContentCell == null) {
                isTabItemFirst = true;
            }

        } else if (cell instanceof TabContent) {
            tabContentCell = cell;
            childView.setId(TabsChild.TABCONTENT_VIEW_ID);
        }
        return childView;
    }

    @Override
    public View buildChildView(FLContext context, TabsData data, ViewGroup viewGroup) {

        View childView = super.buildChildView(context, data, viewGroup);

        // Both cells are set by buildCardView while super.buildChildView runs; if either is
        // missing, no layout is applied and null is returned instead of the built view.
        if (tabItemCell == null || tabContentCell == null) {
            Log.e(TAG, "buildChildView failed, Tabs node should contain TabItem and TabContent.");
            return null;
        }

        // The casts expect the children's layout params to be RelativeLayout ones, matching the
        // RelativeLayout returned by buildView.
        RelativeLayout.LayoutParams tabItemLayoutParams =
                (RelativeLayout.LayoutParams) tabItemCell.getRootView().getLayoutParams();
        RelativeLayout.LayoutParams tabContentLayoutParams =
                (RelativeLayout.LayoutParams) tabContentCell.getRootView().getLayoutParams();

        // Any orientation other than "horizontal" takes the vertical branch. Example: horizontal
        // with the tab item first puts the tab item at the parent's start and stretches the
        // content from the tab item's end to the parent's end. Vertical with the tab item second
        // pins the tab item to the bottom and fills the content from the top down to it.
        if ("horizontal".contentEquals(data.getOrientation())) {
            if (isTabItemFirst) {
                tabItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                tabContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                tabContentLayoutParams.addRule(RelativeLayout.END_OF, TabsChild.TABITEM_VIEW_ID);
            } else {
                tabItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                tabContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                tabContentLayoutParams.addRule(RelativeLayout.START_OF, TabsChild.TABITEM_VIEW_ID);
            }
        } else {
            if (isTabItemFirst) {
                tabItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tabContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tabContentLayoutParams.addRule(RelativeLayout.BELOW, TabsChild.TABITEM_VIEW_ID);
            } else {
                tabItemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tabContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tabContentLayoutParams.addRule(RelativeLayout.ABOVE, TabsChild.TABITEM_VIEW_ID);
            }
        }

        tabItemCell.getRootView().setLayoutParams(tabItemLayoutParams);
        tabContentCell.getRootView().setLayoutParams(tabContentLayoutParams);

        return childView;
    }

    @Override
    public ViewGroup buildView(FLContext context, TabsData data) {
        return new RelativeLayout(context.getContext());
    }

    @Override
    public void setData(FLContext context, FLDataGroup dataGroup, TabsData data) {

        if (tabItemCell == null || tabContentCell == null) {
            Log.e(TAG, "setData failed, Tabs node should contain TabItem and TabContent.");
            return;
        }

        // Children get the interaction type before super.setData binds their data.
        applyInteractionType(data.getInteractionType());
        super.setData(context, dataGroup, data);

        tabsEvents = TabsEventsFactory.createEvents(data.getInteractionType());
        // A null proxy, which comes from a type the factory does not know or from one that failed
        // to instantiate, leaves the children unlinked.
        if (tabsEvents != null) {
            tabsEvents.setDefaultItem(data.getDefaultItem());
            tabsEvents.subscribe(this, tabItemCell, tabContentCell);
            tabsEvents.connect();
        }
    }

    @Override
    public void unbind(FLContext context) {
        super.unbind(context);
        // Dropping the proxy after unsubscribing lets the next setData create a fresh one.
        if (tabsEvents != null) {
            tabsEvents.unsubscribe();
            tabsEvents = null;
        }
    }
}
