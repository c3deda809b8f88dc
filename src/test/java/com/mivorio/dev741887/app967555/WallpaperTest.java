/*
 * Exercises the set-as-wallpaper option through each of its branches. With the storage permission
 * granted, the photo is copied into a folder in Pictures, scanned and offered to a Set as chooser
 * on its MediaStore row. Without the permission a request appears, or first a rationale dialog.
 * With storage unmounted and no handler for the chooser, the wallpaper is set from a stream. The
 * last test checks the photo's long-press menu.
 */
package com.mivorio.dev741887.app967555;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

public class WallpaperTest extends GalleryTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The folder under the public Pictures directory where the copies are written.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Garden Wallpaper HD");
    }

    @Test
    public void grantedCopiesPhotoAndStartsSetAsChooserOnMediaStoreRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that the copy branch runs instead of a permission request.
        shadowOf(app).grantPermissions(WRITE);
        Gallery201005_Content activity = launch(2).get();
        selectOption(activity, R.id.set_as_wallpaper);

        File copy = new File(folder(), "wallpaper.jpg");
        // The copy holds exactly the bytes of the shown asset.
        assertArrayEquals(read(activity.getAssets().open(assetPath(activity, 2))), read(new FileInputStream(copy)));
        // The first broadcast asks the media scanner to index the copy, by its path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The ATTACH_DATA intent points at a row under the external images MediaStore uri.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        selectOption(activity, R.id.set_as_wallpaper);
        // Choosing the option again does not overwrite the first copy: the next copy is named
        // wallpaper1.jpg.
        assertTrue(new File(folder(), "wallpaper1.jpg").exists());
    }

    @Test
    public void mediaStoreRowFoundByPathIsOfferedAndItsCursorClosed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery201005_Content activity = launch(null).get();
        Row row = new Row();
        // Queries on the external images uri now return this one-row cursor.
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        selectOption(activity, R.id.set_as_wallpaper);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The row's _id 7 is appended to the MediaStore uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        // The cursor must be closed once the id has been read.
        assertTrue(row.closed);
    }

    /** One MediaStore row with _id 7. */
    private static final class Row extends BaseCursor {
        /**
         * Set by close(), so the test can check it.
         */
        boolean closed;

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String columnName) {
            // Every column resolves to index 0, so the _id lookup succeeds whatever column name is
            // asked for.
            return 0;
        }

        @Override
        public int getInt(int columnIndex) {
            return 7;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void notGrantedRequestsPermissionWithCode2() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        selectOption(activity, R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission the option asks for it, with request code 2.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    @Test
    public void rationaleDialogOkRequestsPermission() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        // When a rationale is due, a dialog comes before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        selectOption(activity, R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK then makes the same request, with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void failingChooserOnUnmountedStorageSetsStreamAndToastsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // starting the chooser fails here.
        shadowOf(app).checkActivities(true);
        // Unmounted storage selects the stream-only path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Gallery201005_Content activity = launch(null).get();
        // Glide has closed its asset streams once both pages show; the wallpaper's is closed too.
        waitForPhoto(page(activity, 0));
        waitForPhoto(page(activity, 1));
        AssetManager assets = activity.getResources().getAssets();
        // The asset manager's private reference count. It must be the same after the wallpaper is
        // set, which shows that the wallpaper's asset stream was closed.
        int refs = ReflectionHelpers.getField(assets, "mNumRefs");
        selectOption(activity, R.id.set_as_wallpaper);
        assertEquals(refs, (int) ReflectionHelpers.getField(assets, "mNumRefs"));
        // The shadow WallpaperManager now holds a system bitmap, so the wallpaper was set from the
        // stream.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Two change broadcasts give a single toast, so the success message is shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressMenuHasWallpaperAndShareGroups() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu builds the menu through the photo's registration in its fragment.
        shownPage(activity).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        // The wallpaper item and the share item sit in groups 1 and 3.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        // The activity handles the share selection, returns true and starts the share chooser.
        assertTrue(activity.onContextItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
