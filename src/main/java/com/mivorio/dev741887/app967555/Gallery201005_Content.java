/*
 * Full-screen photo viewer that pages through three matching string-array resources (file names,
 * titles, captions), with each file read from one fixed asset folder. The pager adapter creates
 * one viewer fragment per position and keeps a weak reference to each one by position, so the
 * caption toggle can reach fragments that are still alive. The page-change callbacks push the
 * shared captionsVisible flag to the visible pages. Sharing sends a content URI to the asset
 * through a file provider. Setting a wallpaper first needs storage write permission, then either
 * streams the asset to WallpaperManager or copies it to external Pictures storage, finds or adds
 * it in MediaStore and offers an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when wallpaperPending is set.
 */
package com.mivorio.dev741887.app967555;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Gallery201005_Content shows a full screen gallery with swipe left/right to navigate the gallery
 */
public class Gallery201005_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager adapter over the photo arrays; fragments maps a page position to a weak reference of
     * the fragment last instantiated there, so onOptionsItemSelected can update live pages without
     * keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the file array alone; getItem indexes titles and captions
            // at the same position, so those arrays need at least as many entries.
            return (Gallery201005_Content.this.getResources()
                    .getStringArray(R.array.Gallery201005_photo_files)).length;
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = Gallery201005_Content.this.getResources();
            if (res != null) {
                String[] paths = res.getStringArray(R.array.Gallery201005_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery201005_photo_titles);
                String[] descriptions = res.getStringArray(R.array.Gallery201005_photo_captions);
                if (paths != null && titles != null && descriptions != null) {
                    // Each fragment gets its asset path (fixed folder plus file name), title,
                    // caption, the shared caption manager and the caption state at creation time;
                    // later toggles reach an existing page only through setCaptionsVisible.
                    fragment = PhotoViewerFragment.newInstance("Gallery201005/gallery_967555_741887_201005/" + paths[position],
                            titles[position], descriptions[position],
                            captionsVisible,
                            captionManager);
                }
            }
            // Null is returned only when the resources or one of the arrays are unavailable.
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The superclass has already removed the page, so the weak reference for this position
            // is cleared; the map entry stays, and its get() then yields null for the caption
            // loop.
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or builds
            // one through getItem; either way it replaces any earlier weak reference, which is
            // also how updateFragment looks pages up.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) o;
                WeakReference<Fragment> oldRef = fragments.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return o;
        }
    }
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    private boolean scrollToIntentIndex = true;

    /**
     * Read once per activity instance; it gates the wallpaper menu item, the context menu item and
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a stream goes to WallpaperManager and cleared on IOException or by
     * WallpaperReceiver, so the success toast shows only while a set started here is pending.
     */
    private boolean wallpaperPending = false;
    /**
     * onCreate overwrites this initial copy of captionsEnabled with the saved state or the
     * default.
     */
    private boolean captionsVisible = captionsEnabled;
    private CaptionManager captionManager = null;

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.ParentHelper helper = new MivorioActivity.ParentHelper();

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts and passes any other
        // style id through, e.g. DetailOverrides_UnpinnedNoImage becomes
        // DetailOverrides_PinnedNoImage.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery201005_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery201005_activity_title);
        // Saved state wins over the default, and a missing "CaptionState" key means captions are
        // visible.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }
        // Created before the adapter is attached, because getItem passes this manager into every
        // fragment it builds.
        captionManager = CaptionManager.create(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy so the receiver does not outlive the
        // activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Set a pager margin at the default paging (16dp)
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity listens to page changes so the caption state is applied again as pages come
        // into view.
        pager.setOnPageChangeListener(this);

        if (scrollToIntentIndex) {
            // The "index_position" extra picks the starting page with no animation; with no extras
            // or no key, targetIndex stays -1 and the pager is left where it is.
            Bundle extras = getIntent().getExtras();
            int targetIndex = -1;
            if (extras != null) {
                targetIndex = extras.getInt("index_position", -1);
            }
            if (targetIndex != -1) {
                pager.setCurrentItem(targetIndex, false);
            }
        }

        // The content banner is requested here and again from onDelayedAdLoad.
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Wraps an image/jpeg ACTION_SEND in a chooser whose stream URI is the provider authority
     * followed by the asset-relative path from getPhotoPath; returns null when sharing is off or
     * the position has no path.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent i = null;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String url = getPhotoPath(position);
            if (url != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev741887.app967555.provider.FileAssetProvider/" + url));
                i = shareIntent;
            }
            if (i != null) {
                i = Intent.createChooser(i, getString(R.string.share_using));
            }
            return i;
        }
        return null;
    }

    /**
     * Builds the asset-relative path for a position; a position outside the array or an empty
     * entry gives "", which callers treat as no photo, e.g. position 3 with three files returns
     * "".
     */
    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] paths = res.getStringArray(R.array.Gallery201005_photo_files);
        String url = "";
        if (position >= 0 && position < paths.length && paths[position] != "") {
            url = "Gallery201005/gallery_967555_741887_201005/" + paths[position];
        }
        return url;
    }

    private void updateFragment(int position, boolean showCaptions, boolean animated) {
        // The bounds check lets callers pass position + 1 on the last page without going past the
        // adapter.
        if (position >= 0 && position < pagerAdapter.getCount()) {

            // Used as a lookup: the adapter returns the fragment it holds for the position or
            // builds it, and records the weak reference either way.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);

            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animated);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Applies the current caption state to the page at position and to the page after it.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.e = null;
        // Only the selected page is refreshed here; onPageScrolled already covers the page after
        // it during the swipe.
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates the option menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Menu resource
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Caption and wallpaper items come from the menu resource and are removed when their
        // feature is off; share is added in code as an always-shown action with its own icon.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // Flips the shared flag and animates the change on the current page, then the loop
                // sets it without animation on every other page whose weak reference is still
                // live; pages built later read captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int currentPos = pager.getCurrentItem();
                updateFragment(currentPos, captionsVisible, true);
                // update all fragments except the current fragment since it has already handled its own caption state
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // A position with no map entry, or with a cleared reference, gives null and is
                    // skipped.
                    PhotoViewerFragment f = (PhotoViewerFragment) (pagerAdapter.fragments.get(i) != null
                            ? pagerAdapter.fragments.get(i).get() : null);
                    if (i != currentPos && f != null) {
                        f.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAsWallpaper() {
        // Request code 2 is the one onRequestPermissionsResult handles; the direct request below
        // passes the same value as a literal.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                // Both dialog buttons share this listener, which requests the permission only for
                // BUTTON_POSITIVE, so cancel just closes the dialog.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery201005_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, positiveListener)
                        .setNegativeButton(android.R.string.cancel, positiveListener)
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults (an interrupted request) or a denial does nothing, and
                // code 2 is handled here without reaching the superclass.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context items are told apart by group id, 1 for wallpaper and 3 for share, and
            // matched in onContextItemSelected; every item id is 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        Intent i = null;
        if (position != -1) {
            // Both actions use the pager's current page; group 2 is accepted and does nothing, and
            // other groups go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    // wallpaper
                    if (wallpaperEnabled) {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // share
                    if (shareEnabled) {
                        i = createShareIntent(position);

                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Copies the photo's asset to a Pictures subfolder under a name that does not replace an
     * existing file, asks the media scanner to index it and returns its file URI. It returns null
     * when there is no path or the copy throws IOException.
     */
    private Uri buildWallpaperUri(int position, boolean useWallpaperName) {
        String url = getPhotoPath(position);
        Uri destinationUri = null;
        String dest = null;
        File destinationFile = null;
        if (url != "") {
            Uri sourceUri = Uri.parse(url);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last dot, e.g. "a.b.png" gives
                // ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                if (useWallpaperName) {
                    // With useWallpaperName, repeated calls for a .jpg photo produce
                    // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
                    baseName = "wallpaper";
                    if (fileName == null || "".equals(fileName)) {
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                File folder;
                // API 8 and later use the public Pictures directory; older versions build a
                // Pictures path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Garden Wallpaper HD");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Garden Wallpaper HD");
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String directory = folder.getAbsolutePath();
                if (directory != null) {
                    // The free name is chosen from the files in the folder at this moment, before
                    // the copy writes anything.
                    dest = uniqueFileUrl(directory, baseName, extension);
                }
                if (dest != null) {
                    destinationUri = Uri.parse(dest);
                    if (destinationUri != null) {
                        // The file URI string is parsed back and its path used as the copy target.
                        destinationFile = new File(destinationUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws FileNotFoundException, which is an
                        // IOException and ends in the catch below.
                        AssetFileDescriptor fd = am.openFd(url);
                        copyAsset(fd, destinationFile);

                        // Asks the media scanner to index the new file, which applyWallpaper then
                        // looks up in MediaStore.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No uri is returned for a missing or partial copy.
                        destinationFile.delete();
                        // The partial file is deleted and the null uri tells applyWallpaper to
                        // stop.
                        destinationUri = null;
                    }
                }
            }
        }
        return destinationUri;
    }

    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct stream path runs only below API 9 when WallpaperHelper.isStreamOnly() is
            // false; every other case copies the photo out and offers a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isStreamOnly()) {
                String url = getPhotoPath(position);
                if (url == "") {
                    return;
                }
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows shows
                    // the success toast; the stream is closed in finally even when setStream
                    // throws, and on IOException the flag is reset and a failure toast shown.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(url);
                    try {
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else {
                String url = getPhotoPath(position);
                if (url == "") {
                    return;
                }
                // The copy is saved under the base name "wallpaper" in the shared picture folder.
                Uri destinationUri = buildWallpaperUri(position, true);
                if (destinationUri != null) {

                    File file = new File(destinationUri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Looks up the MediaStore row whose DATA column equals the copy's absolute
                    // path. The scan request above runs asynchronously, so the row may not exist
                    // yet, and an existing file is then inserted directly.
                    String[] projection = {MediaStore.Images.Media._ID};
                    // Match on the file path
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[]{filePath};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    Uri result = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // We found the ID
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The row id is appended to the external images content URI to form the
                        // URI the chooser receives.
                        result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        // File exists but is not in MediaStore
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch ran.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (result != null) {

                        // Send intent to choose wallpaper
                        Intent intentWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app to use
                        // the image, and the read and write grants go with the intent so that app
                        // can open the MediaStore URI.
                        intentWallpaper.setDataAndType(result, "image/*");
                        intentWallpaper.putExtra("mimeType", "image/*");
                        intentWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent newIntent = Intent.createChooser(intentWallpaper, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent only.
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(newIntent);
                        } catch (ActivityNotFoundException e) {
                            // With no activity for the chooser, the helper's picker is used when
                            // available; otherwise the same direct stream as the older-API path
                            // sets the wallpaper.
                            if (WallpaperHelper.canOpenPicker()) {
                                WallpaperHelper.openPicker(this);
                            } else {
                                try {
                                    if (url != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(url);
                                            try {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast; it shows success only while this activity
     * has a set pending, then clears the flag so one set gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies an asset in 8192-byte chunks until read returns -1, writing only len bytes so a short
     * last chunk is copied exactly; errors are printed and rethrown so buildWallpaperUri can
     * delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fd, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Tries the name with no suffix first, then counts up 1, 2, … until no file exists, e.g. with
     * wallpaper.jpg and wallpaper1.jpg present it returns the file URI for wallpaper2.jpg in that
     * directory.
     */
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String suffix = "";
        int uniqueNumber = 0;
        File file = new File(directory, baseName + suffix + extension);
        while (file.exists()) {
            uniqueNumber++;
            suffix = String.valueOf(uniqueNumber);
            file = new File(directory, baseName + suffix + extension);
        }
        return "file://" + directory + File.separator + baseName + suffix + extension;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved under "CaptionState", which onCreate and onRestoreInstanceState both read back
            // with a default of true.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This runs after onCreate and sets the same saved value again before the superclass
            // restores view state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Set to 2 at the start of each setAsWallpaper call and passed to the rationale dialog's
     * permission request.
     */
    private int permissionRequestCode;
}
