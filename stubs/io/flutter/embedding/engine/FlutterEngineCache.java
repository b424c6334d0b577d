// Stand-in for the Flutter embedding (io.flutter.embedding.engine.FlutterEngineCache): engines kept by id, which
// activities and fragments started with a cached engine id show.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine == null) cachedEngines.remove(engineId);
        else cachedEngines.put(engineId, engine);
    }
}
