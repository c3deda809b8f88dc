/*
 * Decides, from the external storage state alone, whether the wallpaper can only be set from a
 * stream or whether the system picker can be offered, and starts that picker. canOpenPicker() is
 * exactly the negation of isStreamOnly(), so any state other than MEDIA_MOUNTED, read-only
 * included, counts as stream only.
 */
package com.mivorio.dev741887.app967555;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when external storage is not mounted: no copy can be made, only a stream can set the
     * wallpaper.
     */
    public static boolean isStreamOnly() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The copy lies in Pictures, where the system picker finds it.
     */
    public static boolean canOpenPicker() {
        return !isStreamOnly();
    }

    public static void openPicker(Activity activity) {
        // Wrapping ACTION_SET_WALLPAPER in a chooser lists every app that handles it, under the
        // app's own title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
