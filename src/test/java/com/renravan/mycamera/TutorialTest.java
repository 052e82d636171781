/*
 * Robolectric tests of the tutorial overlay that MainActivity shows at start. The first test
 * covers the pager: the last page's view shows only on item 3, and closing with the box ticked
 * writes false under the "tutorial" preference, so a fresh start keeps the overlay gone. The
 * second covers a plain close: the preference still reads true and the next start shows the
 * overlay again. The third checks that the page indicator widens when it gets more pages. Every
 * test starts the activity through Device and reads preferences through Device.prefs().
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial over the camera screen at start. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theTutorialShowsAtStartItsLastPageOffersTheBoxAndTickedItStaysClosed() throws Exception {
        MainActivity camera = Device.start().get();
        // A fresh start shows the overlay but not the last-page view, since the pager begins away
        // from item 3.
        assertEquals(View.VISIBLE, camera.tutorialLayout.getVisibility());
        assertEquals(View.INVISIBLE, camera.tutorialLastPageView.getVisibility());

        ViewPager pager = camera.findViewById(R.id.vp_tutorial);
        // Item 3 is the last of the four pages laid out at start; Device.settle() runs before the
        // check so the page change has reached the activity.
        pager.setCurrentItem(3);
        Device.settle();
        assertEquals(View.VISIBLE, camera.tutorialLastPageView.getVisibility());
        // Going back one page hides the view again; this check passes with no settle call in
        // between.
        pager.setCurrentItem(2);
        assertEquals(View.INVISIBLE, camera.tutorialLastPageView.getVisibility());
        // The test returns to the last page before ticking the box, because that page is where the
        // box is offered.
        pager.setCurrentItem(3);

        camera.tutorialHideCheckBox.setChecked(true);
        camera.tutorialCloseButton.performClick();
        // getBoolean defaults to true, so this passes only if false was written, and it is written
        // by the click itself, before the wait.
        assertFalse(Device.prefs().getBoolean("tutorial", true));
        // The 250 ms wait comes before the GONE check, because hiding the overlay is not done at
        // the click.
        Device.wait(250);
        assertEquals(View.GONE, camera.tutorialLayout.getVisibility());

        // A second start reads the stored false, so the overlay is GONE from the outset.
        assertEquals(View.GONE, Device.start().get().tutorialLayout.getVisibility());
    }

    @Test
    public void closedWithoutTheBoxTheTutorialShowsAgainAtTheNextStart() throws Exception {
        MainActivity camera = Device.start().get();

        camera.tutorialCloseButton.performClick();
        Device.wait(250);
        assertEquals(View.GONE, camera.tutorialLayout.getVisibility());

        // With a default of true, this passes when the key is absent or true, so a close without
        // the box must not store false.
        assertTrue(Device.prefs().getBoolean("tutorial", true));
        assertEquals(View.VISIBLE, Device.start().get().tutorialLayout.getVisibility());
    }

    @Test
    public void thePageMarksWidenWhenThePagesGrowInNumber() throws Exception {
        MainActivity camera = Device.start().get();
        // Width as laid out at start, with four marks.
        int width = camera.tutorialPageIndicator.getWidth();

        camera.tutorialPageIndicator.setPageCount(6, 0);
        // Settling lets the new count go through layout before the width is read again.
        Device.settle();
        // Six marks take more room than the four laid out at start.
        assertTrue(camera.tutorialPageIndicator.getWidth() > width);
    }
}
