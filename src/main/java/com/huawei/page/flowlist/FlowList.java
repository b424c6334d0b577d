/*
 * Hosts a paged list of cards inside a FrameLayout, backed by a child FLayout that is bound to a
 * RecyclerView. buildView creates the child layout, the container and the ListLoader, and must run
 * first. setData then copies the paging state from FlowListData and sets up the RecyclerView. It
 * also looks up the optional sibling "loadmore" and "stateful" cells, and either shows an existing
 * data source or resets to page 1 and requests it. Loader results come back through
 * FlowListLoaderCallback, which appends data, advances pageNum and hasMoreState, and drives the
 * stateful cell only for page 1. Most nested helpers hold the list through a WeakReference and
 * reach its private state through the static accessor methods near the end.
 */
package com.huawei.page.flowlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.adapter.AdapterBuilder;
import com.huawei.flexiblelayout.adapter.CardAdapter;
import com.huawei.flexiblelayout.adapter.FLLinearLayoutManager;
import com.huawei.flexiblelayout.adapter.LayoutManagerHelper;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.FLNode;
import com.huawei.flexiblelayout.card.interation.CellFinder;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.FLayoutSpec;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.flexiblelayout.services.ServiceToken;
import com.huawei.flexiblelayout.services.ServiceTokenProvider;
import com.huawei.flexiblelayout.services.exposure.impl.FLayoutContainer;
import com.huawei.flexiblelayout.services.lazyrender.FLLazyRenderService;
import com.huawei.flexiblelayout.services.lazyrender.impl.FLLazyRenderServiceImpl;
import com.huawei.flexiblelayout.services.loadmore.LoadMoreListener;
import com.huawei.flexiblelayout.services.loadmore.LoadMoreService;
import com.huawei.flexiblelayout.services.loadmore.LoadMoreTaskHandler;
import com.huawei.flexiblelayout.services.loadmore.LoadedCallback;
import com.huawei.flexiblelayout.services.loadmore.impl.LoadMoreServiceImpl;
import com.huawei.flexiblelayout.view.LayoutView;
import com.huawei.flexiblelayout.view.RecyclerViewLayout;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.page.ListLoader;
import com.huawei.page.OrientationInterceptor;
import com.huawei.page.PositionTracker;
import com.huawei.page.event.HelperEvents;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.flowlist.service.FLFlowListService;
import com.huawei.page.request.api.ListResponse;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONArray;

/**
 * getServiceToken hands out the child layout's token, so services registered against layout, such
 * as load-more and lazy render, are found through this node.
 */
public class FlowList extends FLNode<FlowListData> implements ServiceTokenProvider, FLayoutContainer {
    public static final String TYPE = "flowlist";
    public static final String TAG = "FlowList";

    public FLayout layout;
    public FLDataSource dataSource;
    public FLDataGroup dataGroup;

    /**
     * The next page number to request. readState overwrites it from the data, and only value 1
     * makes loader events drive the stateful view.
     */
    public int pageNum = 1;
    public String dataId;
    public boolean autoLoad;
    /**
     * Value 1 means more pages exist; any other value means none. setHasMore keeps this field and
     * the data in step.
     */
    public int hasMoreState;

    /**
     * Only the exact value 1 counts, so 0 and 2 both give false.
     */
    private boolean hasMore() {
        return hasMoreState == 1;
    }

    public FrameLayout container;
    public Context context;
    public FlowListData data;
    public RecyclerView recyclerView;
    public RecyclerViewLayout recyclerViewLayout;
    public FLEngine engine;
    public ListLoader listLoader;
    public ScrollPositionSaver scrollSaver;
    public PositionTracker positionTracker;

    // 有状态视图:加载中，加载失败，没数据，没网络
    public FLCell<?> statefulCell;
    /**
     * Created only when a stateful cell with a root view was found, so every use checks it for
     * null first.
     */
    public StatefulViewHelper statefulHelper;

    // 加载更多
    public FLCell<?> loadMoreCell;

    public FLContext flContext;
    public FLFlowListService flowListService;

    /**
     * Passed into HelperEvents. A retry requests the page at the list's current pageNum through
     * requestPage, and does nothing once the list has been collected.
     */
    public static class RetryCallback implements HelperEvents.Callback {
        public final WeakReference<FlowList> listRef;

        public RetryCallback(FlowList list) {
            this.listRef = new WeakReference<>(list);
        }

        @Override
        public void onLoadRetry() {
            FlowList that = listRef.get();
            if (that != null) {
                requestNextPage(that);
            }
        }
    }

    /**
     * Used by RecyclerViewLayout to create the adapter. It returns null when the list, its data or
     * its layout is gone; otherwise it returns the service's adapter or a plain CardAdapter over
     * ds.
     */
    public static class FlowListAdapterBuilder implements AdapterBuilder {

        public WeakReference<FlowList> listRef;
        public FLContext flContext;

        public FlowListAdapterBuilder(FLContext flContext, FlowList list) {
            this.listRef = new WeakReference<>(list);
            this.flContext = flContext;
        }

        @Override
        public RecyclerView.Adapter newAdapter(Context context, FLDataSource ds) {
            FlowList that = listRef.get();
            if (that == null) {
                Log.e(TAG, "flowList == null");
                return null;
            }
            FlowListData nodeData = dataOf(that);
            if (nodeData == null) {
                Log.e(TAG, "nodeData == null");
                return null;
            }
            FLayout fLayout = layoutOf(that);
            if (fLayout == null) {
                Log.e(TAG, "fLayout == null");
                return null;
            }
            FLFlowListService flowListService = serviceOf(that);
            if (flowListService == null) {
                return new CardAdapter(ds);
            }
            // The service may decline by returning null, in which case the default CardAdapter is
            // used as well.
            CardAdapter adapter = flowListService.onCreateAdapter(flContext, fLayout, nodeData);
            if (adapter == null) {
                return new CardAdapter(ds);
            }
            return adapter;
        }
    }

    /**
     * Registered with the LoadMoreService of the child layout, and reports each load-more attempt
     * back through the LoadedCallback.
     */
    public static class LoadMoreHandler implements LoadMoreListener {
        public final WeakReference<FlowList> listRef;

        public LoadMoreHandler(FlowList list) {
            this.listRef = new WeakReference<>(list);
        }

        @Override
        public void onLoad(FLayout f, FLMap data, FLNodeData nodeData, LoadedCallback callback) {
            FlowList that = listRef.get();
            if (that == null) {
                return;
            }
            // Fails with code 8 when hasMoreState is not 1, so no request is made for a page past
            // the end.
            if (!canLoadMore(that)) {
                callback.fail(new FLPageException(8, "load more: not has more"));
                return;
            }
            Task<ListResponse> task = requestNextPage(that);
            // If no task is produced, the callback is never invoked.
            if (task == null) {
                return;
            }
            task.addOnSuccessListener((ListResponse response) -> {
                JSONArray layoutData = response.getLayoutData();
                // An empty page counts as a failure only when keepLoadMore is set. With 0 items
                // and keepLoadMore true the callback fails; with keepLoadMore false it succeeds.
                if ((layoutData == null || layoutData.length() == 0) && isKeepingLoadMore(that)) {
                    callback.fail(new FLPageException(8, "load more: success but no data"));
                } else {
                    callback.success();
                }
            }).addOnFailureListener(e -> callback.fail(e));
        }
    }

    /**
     * setData depends on flContext, layout, container and listLoader, so this must run before it.
     * The RecyclerView is added to the returned container later, in setupRecyclerView.
     */
    @Override
    public ViewGroup buildView(FLContext flContext, FlowListData nodeData) {
        this.flContext = flContext;
        context = flContext.getContext();
        engine = FLEngine.getInstance(context);
        flowListService = engine.getService(FLFlowListService.class);
        createChildLayout(flContext);
        createContainer(context);
        listLoader = new ListLoader(this.flContext, layout, new FlowListLoaderCallback(this));
        return container;
    }

    private void createChildLayout(FLContext flContext) {
        layout = flContext.getFLayout().createChildFLayout();
        // The child layout reuses the parent layout's delegate.
        layout.registerLayoutDelegate(flContext.getFLayout().getLayoutDelegate());
    }

    private void createContainer(Context context) {
        container = new FrameLayout(context);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
    }

    /**
     * Null-safe for the listener, but recyclerView must already exist.
     */
    private void removeScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }


    /**
     * When scrolling stops, it writes the first visible position, or the last one when the end is
     * reached, into the data's totalCount and 0 into currentIndex. restorePosition later reads
     * these two as position and offset.
     */
    public static class ScrollPositionSaver extends RecyclerView.OnScrollListener {
        public final FlowListData data;
        public final PositionTracker tracker;

        public ScrollPositionSaver(FlowListData data, PositionTracker tracker) {
            this.data = data;
            this.tracker = tracker;
        }

        /**
         * bindScrollSaver compares this with the current data object to decide whether the saver
         * must be replaced.
         */
        public FlowListData getData2() {
            return data;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                savePosition(data);
            }
        }

        private void savePosition(FlowListData data) {
            if (tracker == null) {
                Log.w(TAG, "savePosition, recyclerview created by developers sets a non LayoutManager");
                return;
            }
            int firstPosition = tracker.getFirstVisiblePosition();
            int lastPosition = tracker.getLastVisiblePosition();
            // With 20 items and the last visible at 19, position 19 is saved. With the last
            // visible at 15 and the first at 10, position 10 is saved. With 0 items, atEndEnd is
            // false and the first position is saved.
            boolean atEndEnd = tracker.getItemCount() > 0 && lastPosition == tracker.getItemCount() - 1;
            if (atEndEnd) {
                data.setTotalCount(lastPosition);
            } else {
                data.setTotalCount(firstPosition);
            }
            // The saved offset is always 0, so restoring scrolls to the saved item with no offset.
            data.setCurrentIndex(0);
        }
    }

    private void setupRecyclerView(FLContext flContext, FLayout fl, FlowListData nodeData) {
        // recyclerView is null on the first bind and after unbind, so the view is created once per
        // bind. The service gets the first chance to supply it, and the fallback is a full-size
        // RecyclerView.
        if (recyclerView == null) {
            if (flowListService != null) {
                recyclerView = flowListService.onCreateView(flContext, this);
            }
            if (recyclerView == null) {
                recyclerView = new RecyclerView(flContext.getContext());
                RecyclerView.LayoutParams lps = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT);
                recyclerView.setLayoutParams(lps);
            }

            // registerLazyRender runs earlier in setData, so the controller built here finds the
            // service that is registered for this layout.
            if (this.data != null && this.data.lazyRender()) {
                LazyRenderController controller = new LazyRenderController(context, layout);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            controller.onScrollIdle();
                        } else {
                            controller.onScrolling();
                        }
                    }
                });
            }

            container.addView(recyclerView);
            // The adapter builder holds this list weakly. The preload count comes from the data's
            // loadmoreAdvance.
            recyclerViewLayout = new RecyclerViewLayout(recyclerView, new FlowListAdapterBuilder(this.flContext, this));
            recyclerViewLayout.setPreLoadNumber(nodeData.getLoadmoreAdvance());
        }

        // A layout manager supplied with the view is kept. Only the default linear one gets RTL
        // direction, when the default locale is right-to-left.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new FLLinearLayoutManager(flContext.getContext()));
            if (isRtl()) {
                recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // Rebuilt on each setData, and used by updateLayoutParams and restorePosition.
        positionTracker = new PositionTracker(recyclerView);
        updateLayoutParams(nodeData);
        addTouchInterceptor(nodeData);

        if (flowListService != null) {
            // Called on every setData, not only when the view was first created.
            flowListService.onViewCreated(flContext, fl, recyclerView);
        }
    }

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    private void updateLayoutParams(FlowListData data) {
        // Width is always MATCH_PARENT. Height is MATCH_PARENT when the child layout scrolls
        // vertically, else WRAP_CONTENT.
        positionTracker.setOrientation(data.isVertical() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (lp != null) {
            lp.width = getDefaultWidth(layout);
            lp.height = getDefaultHeight(layout);
        } else {
            lp = new ViewGroup.LayoutParams(
                    getDefaultWidth(layout),
                    getDefaultHeight(layout));
        }
        recyclerView.setLayoutParams(lp);
    }

    private void addTouchInterceptor(FlowListData data) {
        // Only the exact scrollEvent value "intercept" adds an OrientationInterceptor, using the
        // orientation that the layout manager currently has.
        if (TextUtils.equals(data.getScrollEvent(), "intercept")) {
            int orientation = LayoutManagerHelper.getOrientation(recyclerView);
            recyclerView.addOnItemTouchListener(new OrientationInterceptor(orientation));
        }
    }


    @Override
    public View buildChildView(FLContext flContext, FlowListData nodeData, ViewGroup parent) {
        return null;
    }

    private void applyDataSource() {
        // The source is set on the layout before refreshItems, which reads its size.
        layout.setDataSource(dataSource);
        refreshItems();
    }

    public void refresh(FLDataSource dataSource) {
        // A null argument becomes a new empty source, so the list is reloaded from page 1 instead
        // of shown from memory.
        reloadDataSource(dataSource == null ? new FLDataSource() : dataSource);
    }

    @Override
    public void setData(FLContext flContext, FLDataGroup group, FlowListData nodeData) {
        data = nodeData;
        dataGroup = group;

        readState();

        listLoader.setData(data);
        registerLazyRender(nodeData);
        setupRecyclerView(flContext, layout, nodeData);
        setupExtraCells();
        bindScrollSaver(data);
        dataSource = nodeData.getDataSource();
        // An existing source is shown with its saved position; without one, the list resets to
        // page 1 and requests it.
        if (dataSource != null) {
            applyDataSource();
        } else {
            resetAndLoad(nodeData);
        }
        layout.bind(recyclerViewLayout);
    }

    @Override
    public void setVisibility(int visibility) {
        if (getRootView() == null) {
            return;
        }
        if (null != data) {
            // A data node marked not visible forces GONE whatever was asked. With no data, the
            // visibility stays unchanged.
            visibility = data.isVisible() ? visibility : View.GONE;
            getRootView().setVisibility(visibility);
        }
    }

    @Override
    public void unbind(FLContext flContext) {
        super.unbind(flContext);
        listLoader.cancel();

        layout.setDataSource(null);
        layout.unbind();
        container.removeAllViews();
        if (data != null && data.lazyRender()) {
            engine.unregisterService(FLLazyRenderService.class, layout);
        }

        if (loadMoreCell != null) {
            engine.unregisterService(LoadMoreService.class, layout);
        }
        recyclerView = null;
        scrollSaver = null;
        statefulCell = null;
        loadMoreCell = null;
        statefulHelper = null;
    }

    private void readState() {
        // Restores paging fields from the data, so a rebind continues at the saved page and
        // hasMore state.
        pageNum = data.getPageNum();
        dataId = data.getDataId();
        hasMoreState = data.getHasMore();
        autoLoad = data.getSupportPreload();
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public FLayout getFLayout() {
        return layout;
    }

    @Override
    public FlowListData getData() {
        return data;
    }

    @Override
    public int getDefaultWidth(FLayout fLayout) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDefaultHeight(FLayout fLayout) {
        if (fLayout.getScrollDirection() == LayoutView.ScrollDirection.VERTICAL) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    private void registerLazyRender(FlowListData data) {
        // Unregistering first lets a rebind replace the service instead of stacking a second one.
        if (data.lazyRender()) {
            engine.unregisterService(FLLazyRenderService.class, layout);
            FLLazyRenderServiceImpl lazyRenderService = new FLLazyRenderServiceImpl();
            engine.registerService(FLLazyRenderService.class, lazyRenderService, layout);
        }
    }

    private void setHasMore(int hasMore) {
        // Writes through to the data so that a later readState sees the same value.
        hasMoreState = hasMore;
        data.setHasMore(hasMore);
    }

    private void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        data.setPageNum(pageNum);
    }

    /**
     * When more pages exist or keepLoadMore is set, and a load-more cell was found, a new group is
     * added at the end of the source. A node is used as is; a card is wrapped in a new node that
     * carries a LoadMoreTaskHandler.
     */
    private void appendLoadMoreCell(FLDataSource dataSource) {
        if (hasMore() || keepLoadMore()) {
            if (loadMoreCell != null) {
                FLDataGroup group = FLDataGroup.create().build();
                Object cellData = loadMoreCell.getData();
                FLNodeData loadMoreData = null;
                if (cellData instanceof FLNodeData) {
                    loadMoreData = (FLNodeData) cellData;
                } else if (cellData instanceof FLCardData) {
                    loadMoreData = FLayoutSpec.node()
                            .taskHandler(new LoadMoreTaskHandler(Jsons.newJson()))
                            .build();
                    loadMoreData.addChild((FLCardData) cellData);
                }
                group.addData(loadMoreData);
                dataSource.addGroup(group);
            }
        }
    }

    private boolean keepLoadMore() {
        return data.keepLoadMore();
    }

    /**
     * For a non-empty source it shows the list, marks success and restores the scroll. On the
     * first show (cacheData false) it appends the load-more cell and advances the page. For
     * example, pageNum 1 becomes 2, and page 2 is prefetched when autoLoad and hasMore hold. An
     * empty source shows an error if one is stored, else no-data.
     */
    private void refreshItems() {

        if (dataSource.getSize() > 0) {
            setListVisibility(View.VISIBLE);
            if (statefulHelper != null) {
                StatefulViewHelper.triggerSuccess(statefulHelper);
            }
            restorePosition(data);
            if (!data.isCacheData()) {
                appendLoadMoreCell(dataSource);
                // Pre-increment, so the stored value is the page after the one shown.
                setPageNum(++pageNum);
                // Marking it cached stops a later refresh of the same source from appending
                // another load-more cell or advancing the page again.
                data.setCacheData(true);
            }
            prefetchPage(dataId, pageNum);
        } else {
            if (statefulHelper != null) {
                if (data.getPageException() == null) {
                    StatefulViewHelper.triggerNoData(statefulHelper);
                } else {
                    StatefulViewHelper.triggerError(statefulHelper, data.getPageException());
                }
            }
        }
    }

    private void setListVisibility(int visibility) {
        if (recyclerView != null) {
            recyclerView.setVisibility(visibility);
        }
    }

    private void setupExtraCells() {
        // 检查是否需要加载更多的支持
        if (loadMoreCell == null) {
            loadMoreCell = new CellFinder(this).findByXPath(CellXPaths.LOAD_MORE_XPATH);
            if (loadMoreCell != null) {
                // The service is scoped to the child layout, and LoadMoreHandler answers its load
                // requests.
                engine.registerService(LoadMoreService.class, new LoadMoreServiceImpl(), layout);
                engine.getService(LoadMoreService.class, layout).registerLoadMoreListener(new LoadMoreHandler(this));
            }
        }

        // 有状态视图查找
        if (statefulCell == null) {
            statefulCell = new CellFinder(this).findByXPath(CellXPaths.STATEFUL_XPATH);
            // Added after the RecyclerView, so in the FrameLayout the stateful view sits above the
            // list.
            if (statefulCell != null && statefulCell.getRootView() != null) {
                container.addView(statefulCell.getRootView());
                statefulHelper = new StatefulViewHelper(this);
            }
        }
    }

    private Task<ListResponse> requestPage() {
        // Uses the current fields, so it requests whatever pageNum holds at call time.
        return requestList(dataId, autoLoad, pageNum);
    }

    private Task<ListResponse> requestList(String dataId, boolean isPreload, int pageNo) {
        // An empty or null dataId gives an already-failed task with code 4, and the loader is
        // never called.
        if (TextUtils.isEmpty(dataId)) {
            String msg = "request error, dataId is empty";
            Log.w(TAG, msg);
            return Tasks.fromException(new FLPageException(4, msg));
        }
        return listLoader.request(dataId, pageNo, isPreload);
    }

    private void prefetchPage(String dataId, int pageNum) {
        // Prefetches only when preload is supported and more pages exist.
        if (autoLoad && hasMore()) {
            listLoader.preload(dataId, pageNum);
        }
    }

    /**
     * Resetting the stored exception and the saved position makes refreshItems scroll back to
     * position 0. cacheData is reset only for a different source, so the load-more cell is appended
     * to it again.
     */
    private void reloadDataSource(FLDataSource dataSource) {
        data.setPageException(null);
        data.setTotalCount(0);
        // The same source is kept and re-shown from the data's stored state. Since totalCount is
        // now 0, it scrolls to the top.
        if (dataSource == this.dataSource) {
            readState();
            refreshItems();
            return;
        }
        if (listLoader != null) {
            listLoader.cancel();
        }
        this.dataSource.clear();
        layout.unbind();
        data.setCacheData(false);
        data.setDataSource(dataSource);
        // setData runs again with the new source, rebuilding everything that depends on it.
        setData(flContext, dataGroup, data);
    }

    /**
     * Starts from page 1 with an empty source registered on both the layout and the data. The
     * returned task is ignored, because results arrive through FlowListLoaderCallback.
     */
    private void resetAndLoad(FlowListData data) {
        setPageNum(1);
        dataSource = new FLDataSource();
        layout.setDataSource(dataSource);
        data.setDataSource(dataSource);
        requestList(dataId, autoLoad, pageNum);
    }

    /**
     * A new saver is made when the data object changes or after unbind. The old listener is removed first so
     * only one saver writes the position.
     */
    private void bindScrollSaver(FlowListData data) {
        ScrollPositionSaver saver = this.scrollSaver;
        if (saver == null || saver.getData2() != data) {
            removeScrollListener(this.scrollSaver);
            this.scrollSaver = new ScrollPositionSaver(data, positionTracker);
            recyclerView.addOnScrollListener(scrollSaver);
        }
    }

    private void restorePosition(FlowListData nodeData) {
        if (nodeData != null) {
            // totalCount holds the position saved by ScrollPositionSaver and currentIndex holds
            // the offset.
            positionTracker.scrollToPositionWithOffset(nodeData.getTotalCount(), nodeData.getCurrentIndex());
        }
    }

    /**
     * Each schedule method registers a show method as the cell's ready listener and sets the
     * list's visibility. Loading, error, no-data and no-network hide the list with INVISIBLE;
     * success makes it VISIBLE. Every schedule method does nothing when the list is gone or there
     * is no cell.
     */
    public static class StatefulViewHelper {

        public final HelperEvents helperEvents;
        public final WeakReference<FlowList> listRef;
        public final FLCell cell;

        public StatefulViewHelper(FlowList list) {
            this.listRef = new WeakReference<>(list);
            this.helperEvents = new HelperEvents(new RetryCallback(list));
            this.cell = statefulCellOf(list);
        }

        // To schedule a loading status
        private void scheduleLoading() {
            FlowList list = listRef.get();
            if (list == null || cell == null) {
                return;
            }
            cell.addOnReadyListener(this::showLoading);
            notifyVisibility(list, View.INVISIBLE);
        }

        // To show a loading status
        private void showLoading(FLCell cell) {
            helperEvents.loading(this.cell);
        }

        // To schedule an error status
        private void scheduleError(FLPageException pe) {
            FlowList list = listRef.get();
            if (list == null || cell == null) {
                return;
            }

            cell.addOnReadyListener(cell -> showError(pe, cell));
            notifyVisibility(list, View.INVISIBLE);
            FlowListData data = dataOf(list);
            // The stored exception is what refreshItems later uses to choose the error state over
            // the no-data state.
            data.setPageException(pe);
        }

        // To show an error status
        private void showError(FLPageException pe, FLCell cell) {
            helperEvents.failed(this.cell, pe.getErrorCode(), pe.getResponseCode());
        }

        static public void triggerSuccess(StatefulViewHelper helper) {
            helper.scheduleSuccess();
        }

        static public void triggerError(StatefulViewHelper helper, FLPageException pe) {
            helper.scheduleError(pe);
        }

        // To schedule a no data status
        private void scheduleNoData() {
            FlowList list = listRef.get();
            if (list == null || cell == null) {
                return;
            }
            cell.addOnReadyListener(this::showNoData);
            notifyVisibility(list, View.INVISIBLE);
        }

        // To show no data status
        private void showNoData(FLCell cell) {
            helperEvents.noData(this.cell);
        }

        static public void triggerNoData(StatefulViewHelper helper) {
            helper.scheduleNoData();
        }

        // To schedule no network status
        private void scheduleNoNetwork() {
            FlowList list = listRef.get();
            if (list == null || cell == null) {
                return;
            }
            cell.addOnReadyListener(this::showNoNetwork);
            notifyVisibility(list, View.INVISIBLE);
        }

        // To show no network status
        private void showNoNetwork(FLCell cell) {
            helperEvents.noNetwork(this.cell);
        }

        static public void triggerNoNetwork(StatefulViewHelper helper) {
            helper.scheduleNoNetwork();
        }

        static public void triggerLoading(StatefulViewHelper helper) {
            helper.scheduleLoading();
        }

        // To schedule hide helper view
        private void scheduleSuccess() {
            FlowList list = listRef.get();
            if (list == null || cell == null) {
                return;
            }
            cell.addOnReadyListener(this::showSuccess);
            notifyVisibility(list, View.VISIBLE);
            FlowListData data = dataOf(list);
            // Clearing the exception lets an empty refresh show no-data rather than the old error.
            data.setPageException(null);
        }

        // To show success
        private void showSuccess(FLCell cell) {
            helperEvents.success(this.cell);
        }

    }

    public interface CellXPaths {
        /**
         * Both paths are relative to the parent, so they match sibling cells by id.
         */
        String STATEFUL_XPATH = "../*[@id='stateful']";
        String LOAD_MORE_XPATH = "../*[@id='loadmore']";
    }

    /**
     * Forwards each loader event, with its page number, to the list while the list is still
     * reachable.
     */
    public static class FlowListLoaderCallback implements ListLoader.LoaderCallback {

        public final WeakReference<FlowList> listRef;

        public FlowListLoaderCallback(FlowList list) {
            listRef = new WeakReference<>(list);
        }

        @Override
        public void onNoData(int pageNum) {
            FlowList list = listRef.get();
            if (list != null) {
                notifyNoData(list, pageNum);
            }
        }

        @Override
        public void onResponse(FLDataStream dataStream, ListResponse response, int pageNum) {
            FlowList list = listRef.get();
            if (list != null) {
                applyResponse(list, dataStream, response, pageNum);
            }
        }

        @Override
        public void onError(FLPageException exception, int pageNum) {
            FlowList list = listRef.get();
            if (list != null) {
                onRequestFailed(list, exception, pageNum);
            }
        }

        @Override
        public void onNoNetwork(int pageNum) {
            FlowList list = listRef.get();
            if (list != null) {
                notifyNoNetwork(list, pageNum);
            }
        }

        @Override
        public void onLoading(int pageNum) {
            FlowList list = listRef.get();
            if (list != null) {
                notifyLoading(list, pageNum);
            }
        }
    }

    private static FLFlowListService serviceOf(FlowList list) {
        return list.flowListService;
    }

    private static FlowListData dataOf(FlowList list) {
        return list.data;
    }

    private static boolean isKeepingLoadMore(FlowList that) {
        return that.keepLoadMore();
    }

    private static boolean canLoadMore(FlowList list) {
        return list.hasMore();
    }

    private static Task<ListResponse> requestNextPage(FlowList list) {
        return list.requestPage();
    }

    private static FLCell statefulCellOf(FlowList list) {
        return list.statefulCell;
    }

    private static FLayout layoutOf(FlowList list) {
        return list.layout;
    }

    static private void notifyNoData(FlowList that, int pageNum) {
        that.showNoData(pageNum);
    }

    private void showNoData(int pageNum) {
        // Only page 1 changes the stateful view, and only when a helper exists.
        if (!isFirstPage(pageNum) || null == statefulHelper) {
            return;
        }
        StatefulViewHelper.triggerNoData(statefulHelper);
    }

    static private void applyResponse(FlowList that, FLDataStream dataStream,
                                      ListResponse response, int pageNum) {
        that.handleResponse(dataStream, response, pageNum);
    }

    private void handleResponse(FLDataStream dataStream, ListResponse response, int pageNum) {
        // Success is signalled for page 1 even when the layout turns out to be destroyed just
        // after.
        if (isFirstPage(pageNum) && null != statefulHelper) {
            StatefulViewHelper.triggerSuccess(statefulHelper);
        }
        if (layout.isDestroyed()) {
            Log.w(TAG, "flowlist apply error, layout is destroyed");
            return;
        }
        // A response can arrive before any source exists, so one is created and shared by the data
        // and the layout.
        if (dataSource == null) {
            dataSource = new FLDataSource();
            data.setDataSource(dataSource);
            layout.setDataSource(dataSource);
        }
        setHasMore(response.hasMore());
        // The next page advances only while more exist. A page 2 response with hasMore gives
        // pageNum 3; without it, pageNum stays 2.
        setPageNum(hasMore() ? pageNum + 1 : pageNum);
        data.setCacheData(true);
        if (dataStream != null) {
            dataStream.apply(dataSource);
            // The load-more cell is appended after each applied page, so it follows the newest
            // data.
            appendLoadMoreCell(dataSource);
        }
    }

    static private void onRequestFailed(FlowList that, FLPageException exception, int pageNo) {
        that.handleError(exception, pageNo);
    }

    private void handleError(FLPageException exception, int pageNo) {
        // Failures of later pages do not touch the stateful view; LoadMoreHandler reports those
        // through its callback.
        if (isFirstPage(pageNo) && null != statefulHelper) {
            StatefulViewHelper.triggerError(statefulHelper, exception);
        }
    }

    static private void notifyLoading(FlowList that, int pageNum) {
        that.showLoading(pageNum);
    }

    private void showLoading(int pageNum) {
        if (!isFirstPage(pageNum) || null == statefulHelper) {
            return;
        }
        StatefulViewHelper.triggerLoading(statefulHelper);
    }

    static private void notifyNoNetwork(FlowList that, int pageNum) {
        that.showNoNetwork(pageNum);
    }

    private void showNoNetwork(int pageNum) {
        if (!isFirstPage(pageNum) || null == statefulHelper) {
            return;
        }
        StatefulViewHelper.triggerNoNetwork(statefulHelper);
    }

    static private void notifyVisibility(FlowList that, int visibility) {
        that.setListVisibility(visibility);
    }

    private boolean isFirstPage(int pageNum) {
        // Only page 1 counts as the first page; pages 0 or 2 do not.
        return pageNum == 1;
    }

    @Override
    public ServiceToken getServiceToken() {
        return layout.getServiceToken();
    }

    /**
     * While scrolling it turns lazy rendering on. When the list goes idle it turns it off and asks
     * the service to render.
     */
    public static class LazyRenderController {
        public FLLazyRenderService service;
        public FLLazyRenderService.LazyRenderParam param;

        public LazyRenderController(Context context, FLayout layout) {
            service = FLEngine.getInstance(context).getService(
                    FLLazyRenderService.class, layout);
            if (service != null) {
                // param is set only when the service exists, and both methods return early without
                // a service.
                param = service.getLazyRenderParam();
            }
        }

        public void onScrolling() {
            if (service == null) {
                return;
            }
            param.setLazyRender(true);
        }

        public void onScrollIdle() {
            if (service == null) {
                return;
            }
            param.setLazyRender(false);
            service.notifyRender();
        }
    }

}
