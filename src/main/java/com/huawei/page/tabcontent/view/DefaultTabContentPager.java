/*
 * Adapts a ViewPager2 to the TabContentPager contract. Most calls forward straight to the wrapped
 * pager. Listeners are wrapped in OnPageChangeCallback objects and recorded in listenerMap so they
 * can be unregistered. Orientation changes and offset scrolling act on the pager's first child,
 * its internal RecyclerView, through its LinearLayoutManager. Construction makes the pager fill
 * its parent and installs a ViewPager2 exposure interceptor into the engine's card exposure
 * service, once per process. getAdapter returns only what setAdapter stored.
 */
package com.huawei.page.tabcontent.view;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.services.exposure.CardExposureService;
import com.huawei.flexiblelayout.services.exposure.impl.CardExposureServiceImpl;
import com.huawei.page.tabcontent.adapter.DefaultTabContentAdapter;

import java.util.Map;

public final class DefaultTabContentPager extends TabContentPager<ViewPager2, DefaultTabContentAdapter> {

    /**
     * Static, so it is shared by every instance: once true, later pagers skip adding the
     * interceptor, even when built with a different Context.
     */
    public static boolean initialized = false;
    public Map<OnPageChangeListener, ViewPager2.OnPageChangeCallback> listenerMap = new ArrayMap<>();

    public DefaultTabContentAdapter adapter;

    public DefaultTabContentPager(ViewPager2 pager) {
        super(pager.getContext(), pager);
        applyMatchParent(pager);
        initExposureInterceptor(pager.getContext());
    }

    private int parseOrientation(String str) {
        // contentEquals is case-sensitive, so only "vertical" selects vertical and every other
        // string gives horizontal. A null argument throws NullPointerException.
        if ("vertical".contentEquals(str)) {
            return ViewPager2.ORIENTATION_VERTICAL;
        }
        // default value as horizontal
        return ViewPager2.ORIENTATION_HORIZONTAL;
    }

    /**
     * Adds the exposure interceptor at most once.
     */
    public static void initExposureInterceptor(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the interceptor is added, so if adding throws, later
        // constructions will not retry.
        initialized = true;
        addExposureInterceptor(context);
    }

    private void applyMatchParent(ViewPager2 pager) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs in both branches, so edited params are also applied again and a layout pass is
        // requested.
        pager.setLayoutParams(params);
    }

    public static void addExposureInterceptor(Context context) {
        CardExposureService exposureService =
                FLEngine.getInstance(context).getService(CardExposureService.class);
        // Only the concrete implementation exposes the task builder. A null or different service
        // is left untouched.
        if (exposureService instanceof CardExposureServiceImpl) {
            ((CardExposureServiceImpl) exposureService)
                    .getExposureTaskBuilder()
                    .addInterceptor(new ViewPager2ExposureInterceptor());
        }
    }

    @Override
    public void addPageChangeListener(OnPageChangeListener listener) {
        // Adding the same listener twice registers two callbacks, and the map then keeps only the
        // second.
        ViewPager2.OnPageChangeCallback callback = new PageChangeImpl(listener);
        mPager.registerOnPageChangeCallback(callback);
        listenerMap.put(listener, callback);
    }

    @Override
    public void clearPageChangeListeners() {
        // Unregisters every recorded callback, then empties the map so the pager holds none of
        // them.
        for (ViewPager2.OnPageChangeCallback callback : listenerMap.values()) {
            mPager.unregisterOnPageChangeCallback(callback);
        }
        listenerMap.clear();
    }

    @Override
    public DefaultTabContentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    @Override
    public ViewGroup getView() {
        return mPager;
    }

    @Override
    public void removePageChangeListener(OnPageChangeListener listener) {
        // The entry stays in listenerMap. For an unknown listener, get returns null and that null
        // is passed to ViewPager2.
        ViewPager2.OnPageChangeCallback callback = listenerMap.get(listener);
        mPager.unregisterOnPageChangeCallback(callback);
    }

    @Override
    public void scrollTo(int position, float positionOffset, int positionOffsetPixels) {
        // Inside ViewPager2, child 0 is its RecyclerView. If it is not, the call does nothing.
        View child = getView().getChildAt(0);
        if (!(child instanceof RecyclerView)) {
            return;
        }
        RecyclerView.LayoutManager manager = ((RecyclerView) child).getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // The offset is recomputed from the view size, and positionOffsetPixels is not used.
            // Example: a horizontal pager 1080 px wide, with position 2 and offset 0.25, gives
            // scrollToPositionWithOffset(2, -270), so page 2 is shifted 270 px before the start
            // edge.
            int size = ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL
                    ? getView().getHeight() : getView().getWidth();
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position,
                    -(int)(size * positionOffset));
        }
    }

    @Override
    public void setAdapter(DefaultTabContentAdapter adapter) {
        // Null is rejected; unMountData is the way to detach.
        if (adapter == null) {
            throw new IllegalArgumentException("bindData failed, contentAdapter is null");
        }
        this.adapter = adapter;
        mPager.setAdapter(adapter);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        mPager.setCurrentItem(position, smoothScroll);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        mPager.setOffscreenPageLimit(limit);
    }

    @Override
    public void setOrientation(String orientation) {
        // Changes only the orientation of the internal RecyclerView's layout manager. It does
        // nothing when child 0 is not a RecyclerView.
        View child = getView().getChildAt(0);
        if (!(child instanceof RecyclerView)) {
            return;
        }
        RecyclerView.LayoutManager manager = ((RecyclerView) child).getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).setOrientation(parseOrientation(orientation));
        }
    }

    @Override
    public void setSupportLoop(boolean supportLoop) {
        // The flag is ignored, and this pager offers no loop mode.
        return;
    }

    @Override
    public void unMountData() {
        // Detaches the adapter from ViewPager2 but leaves the adapter field set, so getAdapter
        // still returns it.
        mPager.setAdapter(null);
    }

    /**
     * Forwards each ViewPager2 callback to the wrapped listener. Each method reads the field once
     * into a local, and a null listener drops the event.
     */
    public static class PageChangeImpl extends ViewPager2.OnPageChangeCallback {

        public OnPageChangeListener listener;

        public PageChangeImpl(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            OnPageChangeListener l = listener;
            if (l != null) {
                l.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            OnPageChangeListener l = listener;
            if (l != null) {
                l.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            OnPageChangeListener l = listener;
            if (l != null) {
                l.onPageSelected(position);
            }
        }
    }
}
