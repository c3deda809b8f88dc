/*
 * Shared helpers for the Robolectric tests. launch() builds a fully set-up activity, idle()
 * advances the paused main looper, and the page helpers read views out of the pager adapter's
 * fragments. Every helper that changes the UI ends with idle(), so posted work, scrolls and fades
 * have run before any assertion. Glide is torn down after each test, so the next test builds it
 * again.
 */
package com.mivorio.dev741887.app967555;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Starts the gallery as Android does, from the package's launcher intent, and reads its pages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryTestBase {

    /** Glide's singleton would outlive the test's application inside the sandbox. */
    @After
    public void tearDownGlide() throws Exception {
        // Looked up by reflection and made accessible, so the call works however the method is
        // declared.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    static ActivityController<? extends Gallery201005_Content> launch(Integer index) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Resolving the launcher activity through the package manager starts the same screen that
        // the home screen would start.
        Intent intent = pm.getLaunchIntentForPackage("com.mivorio.dev741887.app967555");
        // Without an index no extra is added, and the screen opens on its default page.
        if (index != null) {
            intent.putExtra("index_position", index);
        }
        Class<? extends Gallery201005_Content> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery201005_Content.class);
        // setup() drives the activity through create, start and resume until it is visible.
        ActivityController<? extends Gallery201005_Content> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task due within the next second of looper time, which is enough for the short
        // animation fades and the pager's scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static View page(Gallery201005_Content activity, int position) {
        // The position must belong to a page the adapter has built, for example the current page
        // or a neighbour.
        return activity.pagerAdapter.fragments.get(position).get().getView();
    }

    static View shownPage(Gallery201005_Content activity) {
        return page(activity, activity.pager.getCurrentItem());
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean captionShown(View page) {
        View panel = page.findViewById(R.id.captionPanel);
        // Shown means both visible and fully opaque, so a panel that is faded out or still fading
        // counts as not shown.
        return panel.getVisibility() == View.VISIBLE && panel.getAlpha() == 1f;
    }

    /** Selects an item of the options menu that the toolbar holds. */
    static void selectOption(Gallery201005_Content activity, int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Runs the item's action as if it were chosen from the menu; idling afterwards lets the
        // resulting fades and started work finish.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static String assetPath(Gallery201005_Content activity, int position) {
        // The asset folder plus the file name at that position of the photo files array, which is
        // the same path the share uri ends with.
        return "Gallery201005/gallery_967555_741887_201005/"
                + activity.getResources().getStringArray(R.array.Gallery201005_photo_files)[position];
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read() returns -1 at the end of the stream.
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        // The stream is closed here, so callers pass it in and never close it themselves.
        in.close();
        return out.toByteArray();
    }

    /** Glide loads on its own threads and delivers on the main looper. */
    static ImageView waitForPhoto(View page) throws InterruptedException {
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Waits at most 10 seconds, sleeping 20 ms so Glide's threads can progress and idling so
        // their results reach the view. On timeout the view is returned anyway, and the caller
        // decides what a missing drawable means.
        long deadline = System.currentTimeMillis() + 10000;
        while (photo.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        return photo;
    }
}
