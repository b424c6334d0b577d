/*
 * Queues success, error and end-of-stream events until a downstream sink is attached through
 * setSink, then replays them to it in the order they arrived. Every event method first queues and
 * then flushes, so once a sink is present events pass straight through and the queue stays empty.
 * After endOfStream has run, further events are dropped.
 */
package com.zenlavex.cache;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Buffers events until a real sink is attached, then forwards them in order.
 */
public class BufferedEventSink implements EventChannel.EventSink {
    /**
     * Set only after the end-of-stream marker has been queued and flushed, so the marker itself is
     * never dropped.
     */
    private boolean closed = false;
    /**
     * Holds plain success values alongside the private marker and error types, and flushEvents
     * tells them apart by their type.
     */
    private ArrayList<Object> pendingEvents = new ArrayList();
    private EventChannel.EventSink sink;

    private static class EndOfStreamMarker {
    }

    private static class ErrorEvent {
        Object details;
        String code;
        String message;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    /**
     * Does nothing while no sink is set, so queued events wait for setSink. With a sink present,
     * it replays every entry and then clears the list.
     */
    private void flushEvents() {
        if (this.sink != null) {
            Iterator<Object> iterator = this.pendingEvents.iterator();
            while (iterator.hasNext()) {
                Object event = iterator.next();
                if (event instanceof EndOfStreamMarker) {
                    this.sink.endOfStream();
                } else if (event instanceof ErrorEvent) {
                    ErrorEvent errorEvent = (ErrorEvent) event;
                    this.sink.error(errorEvent.code, errorEvent.message, errorEvent.details);
                } else {
                    this.sink.success(event);
                }
            }
            this.pendingEvents.clear();
        }
    }

    private void enqueueEvent(Object event) {
        if (!this.closed) {
            this.pendingEvents.add(event);
        }
    }

    /**
     * Passing a sink replays everything queued so far, including an end-of-stream marker queued
     * before any sink existed.
     */
    public void setSink(EventChannel.EventSink eventSink) {
        this.sink = eventSink;
        flushEvents();
    }

    @Override
    public void endOfStream() {
        enqueueEvent(new EndOfStreamMarker());
        flushEvents();
        this.closed = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        enqueueEvent(new ErrorEvent(errorCode, errorMessage, errorDetails));
        flushEvents();
    }

    @Override
    public void success(Object event) {
        enqueueEvent(event);
        flushEvents();
    }
}
