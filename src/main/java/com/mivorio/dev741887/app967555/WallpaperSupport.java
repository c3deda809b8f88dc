/*
 * Reports wallpaper support as disabled by platform level alone and checks nothing else.
 */
package com.mivorio.dev741887.app967555;

import android.os.Build;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True where the platform has no WallpaperManager (before API 5).
     */
    public static boolean isDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
