/*
 * Base for proxies that link a tab item cell and a tab content cell through a shared EventQueue,
 * which is obtained from the "jmessage" component at construction. subscribe stores the Tabs node
 * and both cells and registers the two subclass handlers. connect then runs a fixed handshake: it
 * waits until the tab item is ready and connects it, then waits for the tab content and connects
 * it, and then publishes the default item position. subscribe and setDefaultItem must therefore
 * run before connect, as Tabs.setData does.
 */
package com.huawei.page.tabs.events;

import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.page.tabs.Tabs;

/**
 * Event Proxy
 */
public abstract class TabsEvents {
    public static final String TAG = "TabsEvents";
    /**
     * Event interaction method
     */
    public interface InteractionType {
        /**
         * message-channel method
         */
        String MESSAGE_CHANNEL = "messagechannel";
    }

    /**
     * Event callback interface
     */
    public interface Callback {
        /**
         * The connected event callback is set for proxy initialization, and the proxy initialization logic
         * is executed after this event is triggered
         */
        void onConnected();
    }

    /**
     * Subscription ids from the queue; 0 means not subscribed.
     */
    public int tabItemSubscriberId = 0;
    public int tabContentSubscriberId = 0;
    public Tabs tabs;
    public FLCell tabItemCell;
    public FLCell tabContentCell;
    public final EventQueue eventQueue;
    public int defaultItemPosition;

    public TabsEvents() {
        eventQueue = ComponentRepository.getRepository().lookup("jmessage").create(EventQueue.class, "mq");
    }

    public void subscribe(Tabs tabs, FLCell tabItemCell, FLCell tabContentCell) {
        // Subscribing twice, or without a queue, is refused and only logged, which leaves the
        // earlier state in place.
        if (tabItemSubscriberId != 0
                || tabContentSubscriberId != 0
                || eventQueue == null) {
            Log.w(TAG, "subscribe, mSubscriberTabItemId = " + tabItemSubscriberId
                    + ", mSubscriberTabContentId = " + tabContentSubscriberId
                    + ", mEventQueue = " + eventQueue);
            return;
        }
        this.tabs = tabs;
        this.tabItemCell = tabItemCell;
        this.tabContentCell = tabContentCell;
        tabItemSubscriberId = subscribeTabItemEvents();
        tabContentSubscriberId = subscribeTabContentEvents();
    }

    public void unsubscribe() {
        // Does nothing unless both ids are set; afterwards both are 0 again, so subscribe can run
        // anew.
        if (tabItemSubscriberId == 0 || tabContentSubscriberId == 0) {
            return;
        }
        if (eventQueue != null) {
            eventQueue.unsubscribe(tabItemSubscriberId);
            tabItemSubscriberId = 0;
            eventQueue.unsubscribe(tabContentSubscriberId);
            tabContentSubscriberId = 0;
        }
    }

    public void setDefaultItem(int defaultItemPosition) {
        this.defaultItemPosition = defaultItemPosition;
    }

    public void connect() {
        tabItemCell.addOnReadyListener(this::onTabItemReady);
    }

    private void onTabItemReady(FLCell cell) {
        // Each step starts the next one only from the subclass's onConnected callback, so the tab
        // content is not contacted until the tab item confirms.
        connectTabItem(this::awaitTabContentReady);
    }

    private void awaitTabContentReady() {
        tabContentCell.addOnReadyListener(this::onTabContentReady);
    }

    private void onTabContentReady(FLCell cell) {
        connectTabContent(this::publishDefaultItemOnConnected);
    }

    private void publishDefaultItemOnConnected() {
        publishDefaultItem(defaultItemPosition);
    }

    public abstract int subscribeTabItemEvents();

    public abstract int subscribeTabContentEvents();

    public abstract void connectTabItem(Callback callback);

    public abstract void connectTabContent(Callback callback);

    public abstract void publishDefaultItem(int defaultItemPosition);
}
