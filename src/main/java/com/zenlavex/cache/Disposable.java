package com.zenlavex.cache;

import io.flutter.plugin.common.MethodChannel;

/**
 * A method-call handler that holds native resources; dispose releases them.
 */
public interface Disposable extends MethodChannel.MethodCallHandler {
    void dispose();
}
