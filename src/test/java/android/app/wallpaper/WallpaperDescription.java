// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method signature, so at
// SDK 35 (android-all 15 has no such class) WallpaperManager cannot even initialise. This empty class lets the
// shadow load; nothing calls it below SDK 36.
package android.app.wallpaper;

public final class WallpaperDescription {
}
