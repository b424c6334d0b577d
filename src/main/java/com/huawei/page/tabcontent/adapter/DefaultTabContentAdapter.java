/*
 * An adapter that turns a flexible-layout data source into tab content pages. Each page view is
 * forced to fill its parent, so one card takes up a whole page. Each DataChangedObserver is
 * wrapped in a RecyclerView.AdapterDataObserver, and the wrapper is recorded in observerMap so the
 * same observer can be unregistered later. notifyDataChanged reaches the wrappers through
 * notifyDataSetChanged.
 */
package com.huawei.page.tabcontent.adapter;

import android.util.ArrayMap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.adapter.CardAdapter;
import com.huawei.flexiblelayout.adapter.ViewHolder;
import com.huawei.flexiblelayout.data.FLDataSource;

import java.util.Map;

public class DefaultTabContentAdapter extends CardAdapter implements TabContentAdapter {

    public static final String TAG = "DefTabDataAdapter";

    /**
     * Links each outside observer to the wrapper registered with RecyclerView, and removal looks
     * the wrapper up here. Adding the same observer twice overwrites its entry, so only the latest
     * wrapper can be found by removeDataChangedObserver.
     */
    public final Map<DataChangedObserver, RecyclerView.AdapterDataObserver> observerMap;
    public final FLDataSource data;

    public DefaultTabContentAdapter(FLDataSource source) {
        super(source);
        this.data = source;
        observerMap = new ArrayMap<>();
    }

    @Override
    public void addDataChangedObserver(DataChangedObserver observer) {
        AdapterDataObserverImpl impl = new AdapterDataObserverImpl(observer);
        observerMap.put(observer, impl);
        registerAdapterDataObserver(impl);
    }

    @Override
    public FLDataSource getData() {
        return data;
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // A page must fill the pager. Params that already exist are edited in place, and a view
        // without params gets new MATCH_PARENT params.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void removeDataChangedObserver(DataChangedObserver observer) {
        // The map entry is removed and its wrapper unregistered. For an observer that was never
        // added, remove returns null, and that null is what gets passed on.
        unregisterAdapterDataObserver(observerMap.remove(observer));
    }

    public static class AdapterDataObserverImpl extends RecyclerView.AdapterDataObserver {

        public DataChangedObserver observer;

        public AdapterDataObserverImpl(DataChangedObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            if (observer != null) {
                observer.onChanged();
            }
        }
    }
}
