package com.mivorio.dev741887.app967555;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareTest extends GalleryTestBase {
    private static final String PROVIDER = "content://com.mivorio.dev741887.app967555.provider.FileAssetProvider/";

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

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
        String asset = "Gallery201005/gallery_967555_741887_201005/"
                + activity.getResources().getStringArray(R.array.Gallery201005_photo_files)[1];
        assertEquals(Uri.parse(PROVIDER + asset), stream);
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        assertArrayEquals(read(activity.getAssets().open(asset)), read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingAssetFailsToOpen() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery201005/none.jpg"));
    }
}
