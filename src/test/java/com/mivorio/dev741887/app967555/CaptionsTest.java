/*
 * Checks the caption toggle of the options menu. It must act on every page the pager keeps alive,
 * persist across activity recreation and reach pages created after the toggle. Pages are read
 * directly from the adapter's fragments, so offscreen neighbours can be checked as well.
 */
package com.mivorio.dev741887.app967555;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CaptionsTest extends GalleryTestBase {

    @Test
    public void toggleHidesThenShowsCaptionsOfLivePages() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        // Captions start out shown.
        assertTrue(captionShown(page(activity, 0)));
        selectOption(activity, R.id.captions);
        assertFalse(captionShown(page(activity, 0)));
        // Page 1 is offscreen but already built, because the pager keeps one page on each side of
        // the current one.
        assertFalse(captionShown(page(activity, 1)));
        selectOption(activity, R.id.captions);
        assertTrue(captionShown(page(activity, 0)));
        assertTrue(captionShown(page(activity, 1)));
    }

    @Test
    public void hiddenCaptionsSurviveRecreation() throws Exception {
        // Opening at position 1 makes pages 0, 1 and 2 all exist.
        ActivityController<? extends Gallery201005_Content> controller = launch(1);
        selectOption(controller.get(), R.id.captions);
        controller.recreate();
        idle();
        Gallery201005_Content activity = controller.get();
        assertEquals(1, activity.pager.getCurrentItem());
        // Every rebuilt page reads its hidden state back from its arguments.
        for (int position = 0; position < 3; position++) {
            assertFalse(captionShown(page(activity, position)));
        }
    }

    @Test
    public void swipeAfterToggleKeepsCaptionsHidden() throws Exception {
        Gallery201005_Content activity = launch(null).get();
        selectOption(activity, R.id.captions);
        // The swipe to position 1 creates page 2 after the toggle, and that page must still start
        // hidden.
        activity.pager.setCurrentItem(1, true);
        idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertFalse(captionShown(page(activity, 1)));
        assertFalse(captionShown(page(activity, 2)));
    }
}
