/*
 * Checks sharing from the options menu end to end: the chooser, the SEND intent it wraps and
 * reading the photo back through FileAssetProvider. It also checks that the provider fails on a
 * missing asset.
 */
package com.mivorio.dev741887.app967555;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

public class ShareTest extends GalleryTestBase {
    /**
     * The provider's authority is its fully qualified class name, and the asset path follows the
     * slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev741887.app967555.provider.FileAssetProvider/";

    @Test
    public void shareFromMenuStreamsShownPhotoThroughProvider() throws Exception {
        Gallery201005_Content activity = launch(1).get();
        selectOption(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = assetPath(activity, 1);
        // The stream uri is the authority plus the asset path; the provider drops the leading
        // slash to find the asset again.
        assertEquals(Uri.parse(PROVIDER + asset), stream);
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        // The bytes read through the resolver must equal the asset's own bytes.
        assertArrayEquals(read(activity.getAssets().open(asset)), read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingAssetFailsToOpen() throws Exception {
        // An unknown asset path surfaces as FileNotFoundException from the resolver.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery201005/none.jpg"));
    }
}
