/*
 * Turns an FLCardData into a view and then fills it. build records the data's type, asks the
 * subclass for its view tree, keeps it as the root view and applies CSS to it. bind stores the
 * data, tells the optional layout delegate, attaches the click action to the root view, lets the
 * subclass fill in content and marks the card ready. build should run before bind, because the
 * click action binds to the root view that build sets.
 */
package com.huawei.flexiblelayout.card;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.action.BaseAction;
import com.huawei.flexiblelayout.css.CSSLink;
import com.huawei.flexiblelayout.css.CSSRule;
import com.huawei.flexiblelayout.css.CSSView;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.parser.csslink.CSSLinkManager;

/**
 * FLCard类型节点
 */
public abstract class FLCard<T extends FLCardData> extends FLCell<T> {
    public T data;
    public String type;

    @Override
    public final View build(FLContext flContext, T data, ViewGroup parent) {
        type = data.getType();
        View view = build(flContext, parent);
        setRootView(view);
        // Styling runs after setRootView, on the view the subclass returned.
        applyCssLink(view, data);
        return view;
    }

    @Override
    public final void bind(FLContext flContext, FLDataGroup parent, T data) {
        this.data = data;
        if (flContext.getFLayout().getLayoutDelegate() != null) {
            // The delegate is optional, so binding works without it.
            flContext.getFLayout().getLayoutDelegate().onCardBind(flContext, this, data);
        }
        setClickAction(flContext);
        setData(flContext, parent, data);
        // Ready comes last so that waiting listeners see fully bound data.
        setReady(true);
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getType() {
        // Before build sets the type, this returns an empty string rather than null.
        return type == null ? "" : type;
    }

    /**
     * 卡片数据绑定，由子类实现
     */
    public abstract void setData(FLContext flContext, FLDataGroup parent, T data);

    /**
     * 搭建View树
     */
    public abstract View build(FLContext mContext, ViewGroup parent);

    /**
     * 设置卡片的整个view的点击事件监听
     */
    public void setClickAction(FLContext mContext) {
        BaseAction.bindTo(mContext, getRootView(), this);
    }

    private void applyCssLink(View view, FLCardData data) {
        CSSRule cssRule = data.getCssRule();
        CSSLink parentCssLink = cssRule == null ? null : cssRule.getParent();
        if (parentCssLink == null) {
            // A link carried by the rule wins; otherwise one is looked up by the card data.
            parentCssLink = CSSLinkManager.getInstance().findCssLink(data);
        }
        // With neither a rule nor a link, no CSS is rendered.
        if (cssRule != null || parentCssLink != null) {
            CSSView.wrap(view, cssRule).cssLink(parentCssLink).render();
        }
    }

    @Override
    public void setVisibility(int visibility) {

        if (getRootView() != null) {
            // Without data, or when the data is not visible, the view becomes GONE whatever value
            // was asked for.
            visibility = (data != null && data.isVisible() == true) ? visibility : View.GONE;
            getRootView().setVisibility(visibility);
        }
    }
}
