/*
 * Presents tab buttons in a Material TabLayout that is set to scrollable mode with no selected-tab
 * indicator, and relays its selection events to the page's own listener. Only cells carrying
 * TabButtonData become tabs, and each one shows the cell's root view. Two fields tie the calls
 * together: setPositionOffset turns selectionEnabled off, after which setCurrentPosition only
 * records currentPosition. setScrollState then applies that recorded position once the scroll
 * state is idle, and removeAllChild resets both fields.
 */
package com.huawei.page.tabitem.subtabitem;

import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.page.tabitem.TabItemView;
import com.huawei.page.tabitem.tabbutton.TabButtonData;

public class SubTabItemView implements TabItemView {
    public static final String TAG = "SubTabItemView";

    public final TabLayout tabLayout;
    /**
     * Stays false from the first setPositionOffset call until removeAllChild; while it is false,
     * setCurrentPosition does not touch the TabLayout.
     */
    public boolean selectionEnabled = true;
    /**
     * Last position given to setCurrentPosition, which setScrollState selects when scrolling goes
     * idle.
     */
    public int currentPosition;

    public SubTabItemView(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setSelectedTabIndicator(null);
    }

    @Override
    public void addChild(FLCell<FLCardData> cell, int index) {
        // Cells with any other data type are dropped and never get a tab.
        if (cell.getData() instanceof TabButtonData) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(cell.getRootView());
            tab.a(index);
            tabLayout.a(tab);
        }
    }

    @Override
    public ViewGroup getView() {
        return tabLayout;
    }

    @Override
    public void removeAllChild() {
        tabLayout.c();
        // Clearing both fields lets the next set of tabs start at position 0 with direct selection
        // enabled again.
        currentPosition = 0;
        selectionEnabled = true;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        if (selectionEnabled) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tabLayout.c(tab);
        }
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        TabSelectedListenerImpl tabSelectedListener = new TabSelectedListenerImpl(listener);
        tabLayout.a(tabSelectedListener);
    }

    @Override
    public void setPositionOffset(int position, float positionOffset, int positionOffsetPixels) {
        selectionEnabled = false;
        tabLayout.setScrollPosition(position, positionOffset, false);
    }

    @Override
    public void setScrollState(int state) {
        // 0 is the idle scroll state
        if (state == 0) {
            // Example: after a drag, setCurrentPosition(3) only stored 3, and the idle state here
            // selects tab 3.
            TabLayout.Tab tab = tabLayout.getTabAt(currentPosition);
            tabLayout.c(tab);
        }
    }

    /**
     * Each callback ignores a null tab and otherwise passes the value of tab.c() to the wrapped
     * listener's callback for the same event.
     */
    public static class TabSelectedListenerImpl implements TabLayout.OnTabSelectedListener {
        public final OnTabSelectedListener listener;

        public TabSelectedListenerImpl(OnTabSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tab == null) {
                return;
            }
            listener.onTabReSelected(tab.c());
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab == null) {
                return;
            }
            listener.onTabSelected(tab.c());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab == null) {
                return;
            }
            listener.onTabUnSelected(tab.c());
        }
    }
}
