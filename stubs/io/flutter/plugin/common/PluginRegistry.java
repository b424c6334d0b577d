// Stand-in for the Flutter embedding (io.flutter.plugin.common.PluginRegistry): the v1 plugin registry and its
// Registrar, as handed to v1 plugins by io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry.
package io.flutter.plugin.common;

import android.content.Context;
import io.flutter.view.TextureRegistry;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Context context();

        BinaryMessenger messenger();

        TextureRegistry textures();

        String lookupKeyForAsset(String asset);

        String lookupKeyForAsset(String asset, String packageName);
    }
}
