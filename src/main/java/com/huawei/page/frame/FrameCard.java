/*
 * Shows a page inside a card. build makes a FrameLayout holding a Frame view and creates a child
 * FLayout, and each bind loads the page by its id and renders it into that child layout. Pages in
 * PageRepository load from there, while others are fetched through the engine's FLPageLoadService
 * with loading shown first. A sibling cell found by XPath is laid over the frame and, through
 * FrameStateHelper, gets loading, success, failure, no-data and no-network events once ready; the
 * frame is hidden for every state but success. build must run before bindData, which uses the
 * container, frame and child layout it creates.
 */
package com.huawei.page.frame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.appgallery.agd.agdpro.LogHelper;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.card.interation.CellFinder;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.services.exposure.impl.FLayoutContainer;
import com.huawei.hmf.tasks.Task;
import com.huawei.page.Frame;
import com.huawei.page.PageInstanceManager;
import com.huawei.page.event.HelperEvents;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.parser.FLPageBundle;
import com.huawei.page.parser.FLPageBundleLoader;
import com.huawei.page.parser.impl.PageRepository;
import com.huawei.page.request.service.FLPageLoadService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * As an FLayoutContainer it exposes the child FLayout through getFLayout and lets callers wait for
 * it through getBoundFLayout.
 */
public class FrameCard extends FLCard implements FLayoutContainer {

    public static final String TYPE = "frame";
    
    public static final String TAG = "FrameCard";

    public final BoundLayoutHolder boundLayout = new BoundLayoutHolder();

    /**
     * Relative XPath that CellFinder resolves from this card in attachCell; it selects an element
     * with id 'stateful' under the parent.
     */
    public String cellXPath = "../*[@id='stateful']";

    // 创建FrameLayout作为容器.
    public FrameLayout container;

    /**
     * 负责加载页面.
     */
    public Frame frame;

    public FrameData frameData;

    public FLContext flContext;

    /**
     * Created only when a cell with a root view is found; every call site checks it for null.
     */
    public FrameStateHelper helper;

    // 创建child-layout作为子容器.
    public FLayout childLayout;

    /**
     * Once set it is never searched again, even when its root view was null and no helper was
     * made.
     */
    public FLCell<?> cell;

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public View build(FLContext FLContext, ViewGroup parent) {
        this.flContext = FLContext;

        container = new FrameLayout(FLContext.getContext());
        container.setVisibility(View.VISIBLE);
        // -1 is MATCH_PARENT, so the container fills its parent in both directions.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frame = new Frame(FLContext.getContext());
        container.addView(frame);

        // The page is rendered into this child layout, which provideFLayout hands to every
        // PageInstanceManager.
        childLayout = FLContext.getFLayout().createChildFLayout();
        return container;
    }

    @Override
    public void setData(FLContext FLContext, FLDataGroup dataGroup, FLCardData cardData) {
        // cardData must be FrameData; any other type throws ClassCastException here.
        bindData(FLContext, dataGroup, (FrameData) cardData);
    }

    @Override
    public BoundFLayout getBoundFLayout() {
        return boundLayout;
    }

    @Override
    public FLayout getFLayout() {
        return childLayout;
    }

    private void attachCell() {
        if (cell == null) {
            CellFinder finder = new CellFinder(this);
            cell = finder.findByXPath(cellXPath);
            if (cell != null && cell.getRootView() != null) {
                // Added after the frame, so the cell's view is drawn above it in the FrameLayout.
                container.addView(cell.getRootView());
                helper = new FrameStateHelper(this);
            }
        }
    }

    private FLPageBundleLoader createBundleLoader(Context context, FrameData frameData) {
        String pageId = frameData.getPageId();
        // Repository pages skip the loading state; only the network path shows it.
        if (PageRepository.has(pageId)) {
            return createRepositoryLoader(pageId);
        } else {
            if (helper != null) {
                FrameStateHelper.showLoading(helper);
            }
            // The load service is looked up from the child layout's engine, scoped to that layout.
            FLPageLoadService engineService = childLayout.getEngine().getService(FLPageLoadService.class, childLayout);
            return FLPageBundleLoader.createBundleFromNetworkLoader(context, pageId, engineService, frameData);
        }
    }

    private FLPageBundleLoader createRepositoryLoader(String pageId) {
        return new FLPageBundleLoader() {
            @Override
            public Task<FLPageBundle> loadBundle() {
                return PageRepository.getPage(pageId);
            }
        };
    }

    private void setContainerVisibility(int visibility) {
        if (frame != null) {
            frame.setVisibility(visibility);
        }
    }

    public void bindData(final FLContext flContext, FLDataGroup dataGroup, final FrameData frameData) {
        // frameData is stored so a later retry through renderCurrent reloads the same page, and
        // attachCell runs before rendering so the helper exists when createBundleLoader decides
        // whether to show loading.
        this.frameData = frameData;
        attachCell();
        renderPage(flContext, frameData);
    }

    private void renderCurrent() {
        // Reached from FrameStateHelper through renderCard; reuses the context and data from the
        // last bind.
        renderPage(flContext, frameData);
    }

    /**
     * 加载并渲染页面
     */
    private void renderPage(final FLContext flContext, final FrameData frameData) {
        // A new manager and bundle loader are built on every render, while the layout creator
        // always returns the same child layout.
        PageInstanceManager.Builder builder = PageInstanceManager.builder(flContext.getContext())
                .setFLayoutCreator(this::provideFLayout)
                .setPageBundleLoader(createBundleLoader(flContext.getContext(), frameData));
        builder.setEventListener(new PageInstanceManager.PageInstanceEventListener() {
            @Override
            public void onSuccess() {
                if (getHelper(FrameCard.this) != null) {
                    FrameStateHelper.showSuccess(getHelper(FrameCard.this));
                }
                // Runs and drops whenBound listeners, provided the child layout has a view by now.
                getBoundLayout(FrameCard.this).notifyListeners();
            }

            @Override
            public void onFailure(Exception ex) {
                FrameStateHelper stateHelper = getHelper(FrameCard.this);
                // Without a helper there is no cell to show the error, so the failure is only
                // logged.
                if (stateHelper == null) {
                    LogHelper.logWarning(ex, LogHelper.newMessage("loadPage onFailure, errorCode: "), TAG);
                    return;
                }
                if (ex instanceof FLPageException) {
                    FLPageException pageException = (FLPageException) ex;
                    int errorCode = pageException.getErrorCode();
                    int responseCode = pageException.getResponseCode();
                    // Code 3 maps to the no-network state, 8 to no-data, and any other code to the
                    // failure state with both codes; e.g. code 5 with response 500 calls
                    // showFailure(helper, 5, 500).
                    switch (errorCode) {
                        case 3:
                            FrameStateHelper.showNoNetwork(getHelper(FrameCard.this));
                            break;
                        case 8:
                            FrameStateHelper.showNoData(getHelper(FrameCard.this));
                            break;
                        default:
                            FrameStateHelper.showFailure(getHelper(FrameCard.this), errorCode, responseCode);
                            break;
                    }
                    Log.w(TAG, "loadPage onFailure, errorCode: " + errorCode
                            +", responseCode:" + responseCode + ", message:" + ex.getMessage()
                            + ", pageId: " + frameData.getPageId());
                } else {
                    // Exceptions other than FLPageException carry no codes, so -1 and 0 are
                    // passed.
                    FrameStateHelper.showFailure(getHelper(FrameCard.this), -1, 0);
                }
            }
        });
        frame.render(builder.build());
    }

    private FLayout provideFLayout() {
        return childLayout;
    }

    /**
     * Turns load results into HelperEvents calls on the stateful cell and sets the frame's
     * visibility. It holds the card weakly, so each show method does nothing once the card has
     * been collected, and also nothing when the cell is null.
     */
    public static class FrameStateHelper {
        public final WeakReference<FrameCard> cardRef;

        public final FLCell cell;

        public final HelperEvents events;

        public FrameStateHelper(FrameCard card) {
            cardRef = new WeakReference<>(card);
            // showLoadingAndRender is the callback handed to HelperEvents; it shows loading and
            // renders the card's current page again.
            events = new HelperEvents(this::showLoadingAndRender);
            // The cell is captured once here and named in every event this helper sends.
            cell = getCell(card);
        }

        private void showLoadingAndRender() {
            FrameCard frameCard = cardRef.get();
            if (frameCard != null) {
                showLoadingWhenReady();
                renderCard(frameCard);
            }
        }

        public static void showLoading(FrameStateHelper helper) {
            helper.showLoadingWhenReady();
        }

        public static void showSuccess(FrameStateHelper helper) {
            helper.showSuccessWhenReady();
        }

        public static void showFailure(FrameStateHelper helper, int errorCode, int responseCode) {
            helper.showFailureWhenReady(errorCode, responseCode);
        }

        private void reportFailure(int errorCode, int responseCode, FLCell cell) {
            events.failed(this.cell, errorCode, responseCode);
        }

        private void reportLoading(FLCell cell) {
            events.loading(this.cell);
        }

        private void reportSuccess(FLCell cell) {
            events.success(this.cell);
        }

        /**
         * The frame is hidden at once, while the event waits in addOnReadyListener until the cell
         * is ready.
         */
        private void showFailureWhenReady(final int errorCode, final int responseCode) {
            FrameCard card = cardRef.get();
            if (card != null) {
                if (cell != null) {
                    cell.addOnReadyListener(cell -> reportFailure(errorCode, responseCode, cell));
                    setCardVisibility(card, View.INVISIBLE);
                }
            }
        }

        private void showLoadingWhenReady() {
            FrameCard card = cardRef.get();
            if (card != null) {
                if (cell != null) {
                    cell.addOnReadyListener(this::reportLoading);
                    setCardVisibility(card, View.INVISIBLE);
                }
            }
        }

        private void showSuccessWhenReady() {
            FrameCard card = cardRef.get();
            if (card != null) {
                if (cell != null) {
                    cell.addOnReadyListener(this::reportSuccess);
                    // Success is the only state that makes the frame visible again.
                    setCardVisibility(card, View.VISIBLE);
                }
            }
        }

        private void reportNoData(FLCell cell) {
            events.noData(this.cell);
        }

        public static void showNoData(FrameStateHelper helper) {
            helper.showNoDataWhenReady();
        }

        private void showNoDataWhenReady() {
            FrameCard card = cardRef.get();
            if (card != null) {
                if (cell != null) {
                    cell.addOnReadyListener(this::reportNoData);
                    setCardVisibility(card, View.INVISIBLE);
                }
            }
        }

        private void reportNoNetwork(FLCell cell) {
            events.noNetwork(this.cell);
        }

        public static void showNoNetwork(FrameStateHelper helper) {
            helper.showNoNetworkWhenReady();
        }

        private void showNoNetworkWhenReady() {
            FrameCard card = cardRef.get();
            if (card != null) {
                if (cell != null) {
                    cell.addOnReadyListener(this::reportNoNetwork);
                    setCardVisibility(card, View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Static accessors let the nested helper and holder reach a given card's state and its private
     * methods.
     */
    public static FrameStateHelper getHelper(FrameCard card) {
        return card.helper;
    }

    public static FLCell getCell(FrameCard card) {
        return card.cell;
    }

    public static BoundLayoutHolder getBoundLayout(FrameCard card) {
        return card.boundLayout;
    }

    public static FLayout getChildLayout(FrameCard card) {
        return card.childLayout;
    }

    /**
     * Reaches the private setContainerVisibility, which changes only the frame, not the container
     * or the cell view.
     */
    public static void setCardVisibility(FrameCard card, int visibility) {
        card.setContainerVisibility(visibility);
    }

    public static void renderCard(FrameCard card) {
        card.renderCurrent();
    }

    /**
     * Queues listeners waiting for the child layout. whenBound runs every queued listener at once
     * if the layout already has a view, otherwise they wait for the next successful page load.
     */
    public class BoundLayoutHolder implements BoundFLayout {
        public final List<Listener> listeners = new ArrayList<>();

        private void notifyListeners() {
            if (getChildLayout(FrameCard.this) != null && getChildLayout(FrameCard.this).getView() != null) {
                for (Listener listener : listeners) {
                    listener.onBind(getChildLayout(FrameCard.this));
                }
                // The list is cleared only after all listeners ran; while the view is missing
                // nothing is cleared, so waiting listeners survive failed loads and each runs
                // once.
                listeners.clear();
            }
        }

        @Override
        public void whenBound(Listener listener) {
            listeners.add(listener);
            notifyListeners();
        }
    }
}
