// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry): hands v1
// plugins a PluginRegistry.Registrar backed by a v2 FlutterEngine.
package io.flutter.embedding.engine.plugins.shim;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final Aggregate aggregate = new Aggregate();

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(aggregate);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Context context() {
                return aggregate.binding.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return aggregate.binding.getBinaryMessenger();
            }

            @Override
            public TextureRegistry textures() {
                return aggregate.binding.getTextureRegistry();
            }

            @Override
            public String lookupKeyForAsset(String asset) {
                return "flutter_assets/" + asset;
            }

            @Override
            public String lookupKeyForAsset(String asset, String packageName) {
                return lookupKeyForAsset("packages/" + packageName + "/" + asset);
            }
        };
    }

    private static final class Aggregate implements FlutterPlugin {
        private FlutterPluginBinding binding;

        @Override
        public void onAttachedToEngine(FlutterPluginBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onDetachedFromEngine(FlutterPluginBinding binding) {
        }
    }
}
