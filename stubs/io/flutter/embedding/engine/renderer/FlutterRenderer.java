// Stand-in for the Flutter embedding (io.flutter.embedding.engine.renderer.FlutterRenderer): hands out the
// SurfaceTextures that native players draw into (nothing composites them here).
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import io.flutter.view.TextureRegistry;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture texture = new SurfaceTexture(0);
        long id = nextTextureId.getAndIncrement();
        return new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (released) return;
                released = true;
                texture.release();
            }
        };
    }
}
