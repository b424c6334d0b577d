/*
 * Implements the tabs proxy on the "MessageChannel" source of the event queue and acts as a relay
 * between the tab item and tab content cells. Both handlers subscribe with the Tabs node as
 * target, and each one turns an action from one side into a notify action published to the other
 * side. The connect steps send a connected notice that carries the Tabs node as fromTarget and
 * call back only on the payload's success. publishDefaultItem finally tells the tab item which tab
 * to select.
 */
package com.huawei.page.tabs.events;

import android.os.RemoteException;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.jmessage.api.MessageChannelPayload;
import com.huawei.jmessage.sources.MessageChannelSource;

/**
 * Events proxy that communicates based on Messagechannel
 */
public class TabsMCEvents extends TabsEvents {
    @Override
    public int subscribeTabItemEvents() {
        // Returns the queue's subscription id, which TabsEvents keeps so it can unsubscribe later.
        return eventQueue.subscribe("MessageChannel", tabs, this::onTabItemMessage);
    }

    @Override
    public int subscribeTabContentEvents() {
        return eventQueue.subscribe("MessageChannel", tabs, this::onTabContentMessage);
    }

    @Override
    public void connectTabItem(Callback callback) {
        FLMap args = Jsons.newJson();
        args.put("fromTarget", tabs);
        // onConnected runs only from the success handler, so the next handshake step waits on the
        // tab item's answer.
        MessageChannelPayload payload =
                new MessageChannelPayload.Builder("notify.tabitem.connected.action")
                        .args(args)
                        .success(aVoid -> {
                            callback.onConnected();
                            return null;
                        })
                        .build();
        eventQueue.publish("MessageChannel", payload, tabItemCell);
    }

    @Override
    public void connectTabContent(Callback callback) {
        FLMap args = Jsons.newJson();
        args.put("fromTarget", tabs);
        MessageChannelPayload payload =
                new MessageChannelPayload.Builder("notify.tabcontent.connected.action")
                        .args(args)
                        .success(aVoid -> {
                            callback.onConnected();
                            return null;
                        })
                        .build();
        eventQueue.publish("MessageChannel", payload, tabContentCell);
    }

    @Override
    public void publishDefaultItem(int defaultItemPosition) {
        // Tabs default item publish.
        FLMap args = Jsons.newJson();
        // Example: a default item of 1 publishes notify.tabitem.tabselected.action with position 1
        // to the tab item once both cells are connected.
        args.put("position", defaultItemPosition);
        MessageChannelPayload defaultPayload =
                new MessageChannelPayload.Builder(
                        "notify.tabitem.tabselected.action")
                        .args(args)
                        .build();
        eventQueue.publish("MessageChannel", defaultPayload, tabItemCell);
    }

    private void onTabItemMessage(EventCallback.Message message) throws RemoteException {
        if (message == null) {
            return;
        }
        String action = null;
        MessageChannelSource.Payload payload = message.getPayload(MessageChannelSource.Payload.class);
        if (payload != null) {
            action = payload.getMethod();
        }
        // Only tab selections from the tab item are relayed; a missing payload or any other action
        // is ignored.
        if (payload == null || !"tabitem.tabselected.action".equals(action)) {
            return;
        }
        // TabItem message processing.
        int position = payload.getArgument("position", Integer.class);

        // Example: selecting tab 2 sends notify.tabcontent.pageselected.action with position 2 to
        // the tab content, followed by a scroll state of 0.
        FLMap args = Jsons.newJson();
        args.put("position", position);
        MessageChannelPayload actionpayload =
                new MessageChannelPayload.Builder(
                        "notify.tabcontent.pageselected.action")
                        .args(args)
                        .build();
        // The page selection is published before the idle state, in that order, to the same tab
        // content cell.
        eventQueue.publish("MessageChannel", actionpayload, tabContentCell);

        FLMap argsState = Jsons.newJson();
        // 0 is the idle scroll state
        argsState.put("scrollState", 0);
        MessageChannelPayload scrollState =
                new MessageChannelPayload.Builder(
                        "notify.tabcontent.pagescrollstate.action")
                        .args(argsState)
                        .build();
        eventQueue.publish("MessageChannel", scrollState, tabContentCell);
    }

    private void onTabContentMessage(EventCallback.Message message) throws RemoteException {
        if (message == null) {
            return;
        }

        MessageChannelSource.Payload payload = message.getPayload(MessageChannelSource.Payload.class);
        String action = null;
        if (payload != null) {
            action = payload.getMethod();
        }
        // A missing payload ends processing, and actions not matched below are ignored.
        if (payload == null) {
            return;
        }

        // TabContent message processing.
        switch (action) {
            // A page change in the content selects the same position in the tab item; for example,
            // page 3 becomes notify.tabitem.tabselected.action with position 3.
            case "tabcontent.pageselected.action":
                int position = payload.getArgument("position", Integer.class);

                FLMap args = Jsons.newJson();
                args.put("position", position);
                MessageChannelPayload actionpayload =
                        new MessageChannelPayload.Builder(
                                "notify.tabitem.tabselected.action")
                                .args(args)
                                .build();
                eventQueue.publish("MessageChannel", actionpayload, tabItemCell);
                break;
            // The position, offset and pixel values are copied unchanged into
            // notify.tabitem.scroll.action for the tab item.
            case "tabcontent.pagescroll.action":
                // Scrolling distance of position.
                position = payload.getArgument("position", Integer.class);
                float positionOffset = payload.getArgument("positionOffset", Float.class);
                int positionOffsetPixels = payload.getArgument("positionOffsetPixels", Integer.class);

                FLMap scrollData = Jsons.newJson();
                scrollData.put("position", position);
                scrollData.put("positionOffset", positionOffset);
                scrollData.put("positionOffsetPixels", positionOffsetPixels);
                MessageChannelPayload finalPayload =
                        new MessageChannelPayload.Builder(
                                "notify.tabitem.scroll.action")
                                .args(scrollData)
                                .build();
                eventQueue.publish("MessageChannel", finalPayload, tabItemCell);
                break;
            // The content's scroll state is passed through to the tab item as
            // notify.tabitem.scrollstate.action.
            case "tabcontent.pagescrollstate.action":
                Integer scrollState = payload.getArgument("scrollState", Integer.class);

                FLMap scrollStateData = Jsons.newJson();
                scrollStateData.put("scrollState", scrollState);
                MessageChannelPayload scrollStatePayload =
                        new MessageChannelPayload.Builder(
                                "notify.tabitem.scrollstate.action")
                                .args(scrollStateData)
                                .build();
                eventQueue.publish("MessageChannel", scrollStatePayload, tabItemCell);
                break;
            default:
                // ignore message.
                break;
        }
    }
}
