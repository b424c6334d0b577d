/*
 * Base node of the flexible layout that holds a root view, a parent and a ready flag. Listeners
 * added before the node is ready wait in a list and fire when setReady(true) is called. Listeners
 * added after that fire at once. unbind clears the ready flag when a cell is recycled.
 */
package com.huawei.flexiblelayout.card;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.adapter.Visitor;
import com.huawei.flexiblelayout.data.FLDataGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FLCell<T> {

    public boolean ready;
    public View rootView;
    public final List<OnReadyListener> readyListeners = new ArrayList<>();
    public FLParent parent;


    public abstract View build(FLContext flContext, T data, ViewGroup parent);

    /**
     * 绑定节点内容
     *
     * @param mContext
     *            上下文
     * @param mParent
     *            所属数据组
     * @param data
     *            数据
     */
    public abstract void bind(FLContext mContext, FLDataGroup mParent, T data);

    /**
     * 缓存回收时重置，子类可重写
     */
    public void unbind(FLContext flContext) {
        // Marking the cell not ready also drops any listeners still waiting.
        setReady(false);
    }

    public boolean visit(Visitor visitor) {
        // Passes the cell to the visitor and returns the visitor's result unchanged.
        return visitor.onVisitCard(this);
    }

    public abstract T getData();

    public abstract String getType();

    public FLParent getParent() {
        return parent;
    }

    public void setParent(FLParent parent) {
        this.parent = parent;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            for (OnReadyListener listener : readyListeners) {
                listener.onReady(this);
            }
        }
        // The list is cleared for both true and false, so each registered listener fires at most
        // once.
        readyListeners.clear();
    }

    public void addOnReadyListener(OnReadyListener listener) {
        if (isReady()) {
            listener.onReady(this);
        } else {
            readyListeners.add(listener);
        }
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract void setVisibility(int visibility);

    public static interface OnReadyListener {
        void onReady(FLCell card);
    }
}
