/*
 * Covers what the user sees on launch and after a swipe, the toolbar and theme that the base
 * activity sets up, the ParentHelper cache and Glide's module registration. Every screen here is
 * started through the launcher intent by the base class.
 */
package com.mivorio.dev741887.app967555;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;

import java.util.List;

public class GalleryTest extends GalleryTestBase {

    @Test
    public void opensOnFirstPhotoWithTitleCaptionAndPhoto() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        String[] files = activity.getResources().getStringArray(R.array.Gallery201005_photo_files);
        // One page for each entry of the photo files array.
        assertEquals(files.length, activity.pager.getAdapter().getCount());
        assertEquals(0, activity.pager.getCurrentItem());
        View page = shownPage(activity);
        // waitForPhoto() polls, because Glide delivers the image later.
        assertNotNull(waitForPhoto(page).getDrawable());
        // Titles and captions come from parallel arrays indexed by page position.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery201005_photo_titles)[0], text(page, R.id.title));
        assertEquals(activity.getResources().getStringArray(R.array.Gallery201005_photo_captions)[0], text(page, R.id.caption));
    }

    @Test
    public void indexPositionOpensThatPhoto() throws Exception {
        // The index_position extra selects the starting page.
        Gallery201005_Content activity = launch(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery201005_photo_titles)[2], text(shownPage(activity), R.id.title));
    }

    @Test
    public void swipeShowsNextPhoto() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        activity.pager.setCurrentItem(1, true);
        // The smooth scroll runs on the main looper's clock, which idle() advances.
        idle();
        assertEquals(1, activity.pager.getCurrentItem());
        View page = shownPage(activity);
        assertEquals(activity.getResources().getStringArray(R.array.Gallery201005_photo_titles)[1], text(page, R.id.title));
        assertEquals(activity.getResources().getStringArray(R.array.Gallery201005_photo_captions)[1], text(page, R.id.caption));
    }

    @Test
    public void toolbarIsTitledActionBarWithoutUpArrowAndDetailStyle() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery201005_activity_title), toolbar.getTitle().toString());
        // The action bar is the toolbar itself, so both report the same title.
        assertEquals(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
        // The up flag is clear because this screen reports no reachable parent.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The window background resolves to black, which comes from the detail style applied in
        // onCreate().
        assertEquals(activity.getResources().getColor(android.R.color.black), background.data);
    }

    /**
     * An anonymous subclass that is never started; it exists only to feed chosen class names to
     * ParentHelper.
     */
    private static MivorioActivity withParents(final String... classNames) {
        return new Gallery201005_Content() {
            @Override
            public String[] getParentClassNamesArray() {
                return classNames;
            }
        };
    }

    @Test
    public void parentHelperFindsLoadableParentAndRemembersPerKey() {
        MivorioActivity.ParentHelper helper = new MivorioActivity.ParentHelper();
        // The first name fails to load and java.lang.String loads, so key a is answered true and
        // that answer is stored.
        assertTrue(helper.isReachable(withParents("no.such.Screen", "java.lang.String"), "a"));
        // Same key a: the stored true is returned without loading anything, even though this name
        // alone would fail.
        assertTrue(helper.isReachable(withParents("no.such.Screen"), "a"));
        // The new key b is computed afresh, and its only name fails.
        assertFalse(helper.isReachable(withParents("no.such.Screen"), "b"));
    }

    @Test
    public void glideReadsGlideConfigurationFromManifest() {
        // ManifestParser collects the GlideModule entries declared in the application's manifest
        // metadata; exactly one, GlideConfiguration, is expected.
        List<GlideModule> modules = new ManifestParser(org.robolectric.RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }
}
