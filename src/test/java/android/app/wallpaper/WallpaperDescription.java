package android.app.wallpaper;

/** Test-only: Robolectric 4.18.1's ShadowWallpaperManager refers to this Android 16 class, missing from the SDK 35 jar. */
public final class WallpaperDescription {
}
