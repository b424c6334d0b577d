/*
 * The base for tab content paging events carried over a message queue. It holds two groups of
 * action names and parameter keys, Subscribe and Send, plus a callback interface for page
 * selection, scroll state and scroll offset. The constructor looks up an EventQueue through the
 * component repository. Subclasses publish the three kinds of event and implement
 * subscribe(callback), which returns a subscriber id. The id doubles as subscription state: zero
 * means not subscribed, so subscribe(target, callback) and unsubscribe must alternate.
 */
package com.huawei.page.tabcontent.events;

import com.huawei.flexiblelayout.log.Log;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;

public abstract class TabContentEvents {

    public interface Subscribe {

        String SELECTED_ACTION = "notify.tabcontent.pageselected.action";

        String CONNECTED_ACTION = "notify.tabcontent.connected.action";

        String STATE_ACTION = "notify.tabcontent.pagescrollstate.action";

        String SCROLL_ACTION = "notify.tabcontent.pagescroll.action";

        interface Param {

            String POSITION = "position";

            String OFFSET = "positionOffset";

            String OFFSET_PIXELS = "positionOffsetPixels";

            String SCROLL_STATE = "scrollState";

            String FROM_TARGET = "fromTarget";
        }
    }

    public interface Send {

        String SELECTED_ACTION = "tabcontent.pageselected.action";

        String STATE_ACTION = "tabcontent.pagescrollstate.action";

        String SCROLL_ACTION = "tabcontent.pagescroll.action";

        interface Param {

            String POSITION = "position";

            String OFFSET = "positionOffset";

            String OFFSET_PIXELS = "positionOffsetPixels";

            String SCROLL_STATE = "scrollState";
        }
    }

    public interface TabContentCallback {

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float offset, int offsetPixels);
    }

    public interface InteractionType {
        String MESSAGE_CHANNEL = "messagechannel";
    }

    public static final String TAG = "TabContentEvents";

    public final EventQueue eventQueue;
    /**
     * Zero means no active subscription. Any other value is the id returned by the abstract
     * subscribe, and unsubscribe hands it back to eventQueue.
     */
    public int subscriberId;

    /**
     * Set only when a subscription starts, and left as is by unsubscribe.
     */
    public Object mTarget;

    public TabContentEvents() {
        eventQueue = ComponentRepository.getRepository().lookup("jmessage").create(EventQueue.class, "mq");
        subscriberId = 0;
    }

    public abstract void pageSelected(int position);

    public abstract void pageScrollStateChanged(int scrollState);

    public abstract void pageScrolled(int position, float offset, int offsetPixels);

    public abstract int subscribe(TabContentCallback callback);

    /**
     * Registers only when nothing is subscribed and a queue exists; otherwise it just logs, so a
     * second call before unsubscribe is ignored. mTarget is set before the abstract subscribe
     * runs, so implementations can read it. If that subscribe returns 0, the next call will try
     * again.
     */
    public void subscribe(Object target, TabContentCallback callback) {
        if (subscriberId == 0 && eventQueue != null) {
            mTarget = target;
            subscriberId = subscribe(callback);
        } else {
            Log.w(TAG, "subscribe, mSubscriberId = " + subscriberId + ", mEventQueue = " + eventQueue);
        }
    }

    public void unsubscribe() {
        // Does nothing when not subscribed. Resetting the id to zero lets a later subscribe
        // register again.
        if (subscriberId != 0 && eventQueue != null) {
            eventQueue.unsubscribe(subscriberId);
            subscriberId = 0;
        }
    }
}
