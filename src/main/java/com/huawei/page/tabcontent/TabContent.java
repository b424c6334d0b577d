/*
 * Flexible-layout node of type tabcontent that shows its child cards as pages in a pager.
 * buildView must run before setData: it creates the child FLayout, the pager (from
 * FLTabContentService when that supplies one, otherwise a ViewPager2-backed default) and the pager
 * layout, which gets its adapter through AdapterBuilderImpl. setData then applies the pager
 * options, builds or reuses a data source, binds the child layout and jumps to the default item.
 * unbind releases the layout and the event subscription. Scroll and selection events from the
 * pager are forwarded to the TabContentEvents chosen by interaction type.
 */
package com.huawei.page.tabcontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.adapter.Visitor;
import com.huawei.flexiblelayout.card.FLNode;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.services.exposure.impl.FLayoutContainer;
import com.huawei.page.tabcontent.adapter.AdapterBuilder;
import com.huawei.page.tabcontent.adapter.DefaultTabContentAdapter;
import com.huawei.page.tabcontent.adapter.TabContentAdapter;
import com.huawei.page.tabcontent.events.TabContentEvents;
import com.huawei.page.tabcontent.events.TabContentEventsFactory;
import com.huawei.page.tabcontent.service.FLTabContentService;
import com.huawei.page.tabcontent.view.DefaultTabContentPager;
import com.huawei.page.tabcontent.view.TabContentPager;
import com.huawei.page.tabcontent.view.impl.TabContentPagerLayout;

import java.lang.ref.WeakReference;

public class TabContent extends FLNode<TabContentData> implements FLayoutContainer {

    public static final String LOG_TAG = "TabContent";

    public static final String TYPE = "tabcontent";

    /**
     * Child layout created from the parent context's layout; setData binds it to the pager layout.
     */
    public FLayout layout;

    public FLContext flContext;

    public TabContentPager pager;

    public TabContentPagerLayout pagerLayout;

    public TabContentEvents events;

    public FLEngine engine;

    public FLTabContentService tabContentService;

    /**
     * When set through setInteractionType before setData, overrides the interaction type carried
     * in the data.
     */
    public String interactionType;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public ViewGroup buildView(FLContext flContext, TabContentData data) {
        this.flContext = flContext;
        this.engine = FLEngine.getInstance(flContext.getContext());
        this.tabContentService = this.engine.getService(FLTabContentService.class);
        this.layout = createLayout(flContext);
        this.pager = createPager(flContext);
        this.pagerLayout = new TabContentPagerLayout(pager, new AdapterBuilderImpl(this));
        // The same pager view was already set as this node's root view in createPager.
        return pager.getView();
    }

    @Override
    public View buildChildView(FLContext flContext, TabContentData data, ViewGroup root) {
        // Returns null: pages are rendered by the child layout through the pager, not as child
        // views.
        return null;
    }

    private TabContentPager createPager(FLContext flContext) {
        TabContentPager pager = null;
        if (this.tabContentService != null) {
            pager = this.tabContentService.onCreateView(flContext);
        }
        if (pager == null) {
            ViewPager2 viewPager = new ViewPager2(flContext.getContext());
            pager = new DefaultTabContentPager(viewPager);
        }
        setRootView(pager.getView());
        // events is assigned in setData, so pager callbacks that arrive before then are dropped by
        // the null checks.
        pager.addPageChangeListener(new TabContentPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (events != null) {
                    events.pageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int positionOffset, float positionOffsetPixels, int scrollPixels) {
                if (events != null) {
                    events.pageScrolled(positionOffset, positionOffsetPixels, scrollPixels);
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (events != null) {
                    events.pageSelected(position);
                }
            }
        });
        return pager;
    }

    @Override
    public FLayout getFLayout() {
        return layout;
    }

    private FLayout createLayout(FLContext parent) {
        FLayout fLayout = parent.getFLayout().createChildFLayout();
        // Shares the parent's layout delegate with the child layout.
        fLayout.registerLayoutDelegate(parent.getFLayout().getLayoutDelegate());
        this.layout = fLayout;
        return fLayout;
    }

    @Override
    public void setData(FLContext flContext, FLDataGroup parent, TabContentData data) {
        if (data == null) {
            Log.w(LOG_TAG, "setData failed, nodeData is null");
            return;
        }

        if (!TextUtils.isEmpty(interactionType)) {
            data.setInteractionType(interactionType);
        }

        // Events are recreated on each setData. The factory may return null, in which case nothing
        // subscribes and pager events are ignored.
        this.events = TabContentEventsFactory.createEvents(data.getInteractionType());
        if (this.events != null) {

            // The callback wraps this node's own pager, so the subscribed events can move it.
            this.events.subscribe(this,
                    new TabContentCallbackImpl(this.pager, data.isSmoothScroll()));
        }

        this.pager.setOrientation(data.getOrientation());
        this.pager.setOffscreenPageLimit(data.getOffscreenPageLimit());
        this.pager.setSupportLoop(data.isSupportLoop());
        FLDataSource dataSource = data.getDataSource();
        // A data source already stored on the data is reused. Otherwise one is built and cached on
        // the data, so a later setData with the same data skips the build.
        if (dataSource != null) {
            layout.setDataSource(dataSource);
        } else {
            dataSource = buildDataSource(data);
            data.setDataSource(dataSource);
            layout.setDataSource(dataSource);
        }

        layout.bind(pagerLayout);

        // Jumps without animation, after bind has attached the data source.
        this.pager.setCurrentItem(data.getDefaultItem(), false);
    }

    /**
     * Collects the children into data groups, reusing one group per id so children of the same tab
     * item share it.
     */
    private FLDataSource buildDataSource(TabContentData data) {
        FLDataSource dataSource = new FLDataSource();
        for (int i = 0; i < data.getSize(); i++) {
            FLCardData card = data.getChild(i);
            // Default group id when the card has no enclosing data group. Example: cards A and B
            // inside tab group 7 both go to group 7 with that group's data, while a loose card C
            // gets its own group keyed by its hash code with empty params.
            int id = card.hashCode();
            FLMap params = Jsons.newJson();
            FLDataGroup tabItem = FLDataSource.findDataGroup(card);
            if (tabItem != null) {
                id = tabItem.getId();
                params = tabItem.getData();
            }
            FLDataGroup group = dataSource.getDataGroupById(id);
            if (group == null) {
                group = FLDataGroup.create().id(id).data(params).build();
                dataSource.addGroup(group);
            }
            // Node data is added as is; other cards are wrapped in a new node, so every group
            // entry is an FLNodeData.
            if (card instanceof FLNodeData) {
                group.addData((FLNodeData) card);
            } else {
                FLNodeData fLNodeData = FLayoutSpec.node().build();
                fLNodeData.addChild(card);
                group.addData(fLNodeData);
            }
        }
        return dataSource;
    }

    @Override
    public boolean visit(Visitor visitor) {
        // Only this node is offered to the visitor; its child pages are not traversed here.
        if (!visitor.onVisitNode(this)) {
            return false;
        }
        return true;
    }

    @Override
    public void unbind(FLContext flContext) {
        super.unbind(flContext);
        // Clears the layout's data source before unbinding, while the data keeps its cached source
        // for the next setData.
        layout.setDataSource(null);
        layout.unbind();
        if (this.events != null) {
            this.events.unsubscribe();
        }
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    @Override
    public void setVisibility(int visibility) {
        if (getRootView() != null){
            // Hidden or missing data forces GONE whatever visibility is requested. Example:
            // isVisible false with VISIBLE requested gives GONE.
            int tempVisibility = getData() == null || !getData().isVisible() ?
                    View.GONE : visibility;
            getRootView().setVisibility(tempVisibility);
        }
    }

    /**
     * Drives this node's pager from subscribed events: it copies scroll offsets live, remembers
     * the last selected position, and snaps to that position once scrolling goes idle.
     */
    public static class TabContentCallbackImpl implements TabContentEvents.TabContentCallback {

        public int pageIndex;

        public final TabContentPager pager;

        public final boolean smoothScroll;

        public TabContentCallbackImpl(TabContentPager pager, boolean smoothScroll) {
            this.pager = pager;
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                this.pager.setCurrentItem(pageIndex, smoothScroll);
            }
        }

        @Override
        public void onPageScrolled(int positionOffset, float positionOffsetPixels, int scrollPixels) {
            this.pager.scrollTo(positionOffset, positionOffsetPixels, scrollPixels);
        }

        @Override
        public void onPageSelected(int position) {
            this.pageIndex = position;
        }

    }

    public static class AdapterBuilderImpl implements AdapterBuilder {

        /**
         * Weak reference so the builder does not keep the node alive; once the node is collected,
         * newAdapter returns null.
         */
        public WeakReference<TabContent> contentRef;

        public AdapterBuilderImpl(TabContent content) {
            this.contentRef = new WeakReference<>(content);
        }

        @Override
        public TabContentAdapter newAdapter(Context context, FLDataSource dataSource) {
            TabContent content = contentRef.get();
            if (content == null) {
                return null;
            }
            FLTabContentService tabContentService = getService(content);
            TabContentAdapter adapter = null;
            // A service-provided adapter takes precedence. The default adapter over the given data
            // source is used when there is no service or the service returns null.
            if (tabContentService != null) {
                adapter = tabContentService.onCreateAdapter(getFLContext(content), getLayout(content),
                        content.getData());
            }
            if (adapter == null) {
                adapter = new DefaultTabContentAdapter(dataSource);
            }
            return adapter;
        }

    }

    public static FLTabContentService getService(TabContent content){
        return content.tabContentService;
    }

    public static FLContext getFLContext(TabContent content){
        return content.flContext;
    }

    public static FLayout getLayout(TabContent content){
        return content.layout;
    }

    public static TabContentEvents getEvents(TabContent content){
        return content.events;
    }

}
