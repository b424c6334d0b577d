/*
 * The abstract contract for a tab content pager that wraps a pager view of type P and drives it
 * with an adapter of type A. It holds the Context and the wrapped pager, both of which must be
 * non-null at construction. Subclasses supply listener management, paging, offset scrolling,
 * orientation and data binding.
 */
package com.huawei.page.tabcontent.view;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.page.tabcontent.adapter.TabContentAdapter;

public abstract class TabContentPager<P, A extends TabContentAdapter> {

    /**
     * These scroll state values are passed to onPageScrollStateChanged. They equal ViewPager2's
     * idle, dragging and settling constants (0, 1, 2), which matters because
     * DefaultTabContentPager forwards ViewPager2's state unchanged.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrollStateChanged(int state);
        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);
        void onPageSelected(int position);
    }

    public Context context;
    public P mPager;

    public TabContentPager(Context context, P pager) {
        // Throws IllegalArgumentException when either argument is null, and the message includes
        // both values.
        if (context == null || pager == null) {
            throw new IllegalArgumentException("TabContentPager created: llegalargument, context: "
                    + context + ", pager = " + pager);
        }
        this.mPager = pager;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void addPageChangeListener(OnPageChangeListener listener);

    public abstract void clearPageChangeListeners();

    public abstract A getAdapter();

    public abstract int getCurrentItem();

    public abstract ViewGroup getView();

    public abstract void removePageChangeListener(OnPageChangeListener listener);

    /**
     * positionOffset is the fraction of a page past position. DefaultTabContentPager converts it
     * to pixels using the view size.
     */
    public abstract void scrollTo(int position, float positionOffset,
                                  int positionOffsetPixels);

    /**
     * DefaultTabContentPager rejects a null adapter; unMountData detaches the current one instead.
     */
    public abstract void setAdapter(A adapter);

    public abstract void setCurrentItem(int position, boolean smoothScroll);

    public abstract void setOffscreenPageLimit(int limit);

    public abstract void setOrientation(String orientation);

    public abstract void setSupportLoop(boolean supportLoop);

    public abstract void unMountData();
}
