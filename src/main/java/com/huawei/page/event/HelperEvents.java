/*
 * Publishes page-state events (failed, loading, no data, no network, success) on the
 * "MessageChannel" topic of an event queue, each addressed to a target object the caller supplies.
 * Each public method logs a warning and returns when the target is null; otherwise it builds a
 * payload from its action string and argument map and passes it to publish. Each payload registers
 * onReceive as its success handler, so a reply whose first argument equals the retry action calls
 * back into the Callback given at construction.
 */
package com.huawei.page.event;

import android.os.RemoteException;

import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.json.Jsons;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.jmessage.api.MessageChannelPayload;

public class HelperEvents {
    public static final String TAG = "HelperEvents";

    public Callback callback;

    public EventQueue eventQueue;

    public HelperEvents(Callback callback) {
        this.callback = callback;
        // The queue is looked up once here and shared by every later publish; publish drops events
        // whenever it is null.
        this.eventQueue = ComponentRepository.getRepository()
                .lookup("jmessage")
                .create(EventQueue.class, "mq");
    }

    /**
     * The two codes go into the payload under the Send.Param keys, e.g. failed(page, 3, 0) sends
     * args {"error.code.key": 3, "response.code.key": 0} with the failed action.
     */
    public void failed(Object source, int error, int resp) {
        if (source == null) {
            Log.w(TAG, "failed, target == null");
            return;
        }

        FLMap args = Jsons.newJson();
        args.put(Send.Param.ERROR_CODE, error);
        args.put(Send.Param.RESPONSE_CODE, resp);
        publish(source, createPayload(Send.Action.FAILED, args));
    }

    public void loading(Object source) {
        if (source == null) {
            Log.w(TAG, "loading, target == null");
            return;
        }

        publish(source, createPayload(Send.Action.LOADING, Jsons.newJson()));
    }

    public void noData(Object source) {
        if (source == null) {
            Log.w(TAG, "noData, target == null");
            return;
        }

        publish(source, createPayload(Send.Action.NODATA, Jsons.newJson()));
    }

    public void noNetwork(Object source) {
        if (source == null) {
            Log.w(TAG, "noNetwork, target == null");
            return;
        }

        publish(source, createPayload(Send.Action.NONETWORK, Jsons.newJson()));
    }

    public void success(Object source) {
        if (source == null) {
            Log.w(TAG, "success, target == null");
            return;
        }

        publish(source, createPayload(Send.Action.SUCCESS, Jsons.newJson()));
    }

    /**
     * Every payload, whatever its action, gets the same reply handler, so a retry can be requested
     * in response to any of the published states.
     */
    private MessageChannelPayload createPayload(String action, FLMap args) {
        return new MessageChannelPayload.Builder(action)
                .args(args)
                .success(this::onReceive)
                .build();
    }

    /**
     * Returns null on every path; only a non-empty array whose first element equals the retry
     * action string triggers callback.onLoadRetry, and the remaining elements are ignored.
     */
    private Object onReceive(Object[] args) throws RemoteException {
        if (args == null || args.length <= 0) {
            return null;
        }

        Object action = args[0];
        if (!(action instanceof String)) {
            return null;
        }

        if (Receive.Action.RETRY.equals(action)) {
            callback.onLoadRetry();
        }

        return null;
    }

    /**
     * Unlike the public methods, this skips silently without logging, which also covers a queue
     * that the repository lookup left null.
     */
    private void publish(Object target, MessageChannelPayload payload) {
        if (target == null || eventQueue == null) {
            return;
        }

        eventQueue.publish("MessageChannel", payload, target);
    }

    /**
     * The owner implements this to restart loading when the receiver of an event asks for a retry.
     */
    public interface Callback {
        void onLoadRetry();
    }

    public interface Send {
        interface Action {
            String FAILED = "flpage.failed.action";
            String LOADING = "flpage.loading.action";
            String NODATA = "flpage.nodata.action";
            String NONETWORK = "flpage.nonetwork.action";
            String SUCCESS = "flpage.succ.action";
        }

        interface Param {
            String ERROR_CODE = "error.code.key";
            String RESPONSE_CODE = "response.code.key";
        }
    }

    public interface Receive {
        interface Action {
            String RETRY = "notify.flpage.retry.action";
        }
    }
}
