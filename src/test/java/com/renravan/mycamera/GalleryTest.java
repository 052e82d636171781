/*
 * Drives the gallery through Robolectric activity controllers. Each test starts the camera screen,
 * clicks its gallery button and builds the started GalleryActivity from the recorded intent. The
 * helpers keep the lifecycle order of a real device. The gallery opens the detail view for the
 * newest photo by itself, so a test reaches the grid only by stopping the gallery, building the
 * detail from its started intent, then destroying the detail and restarting the same gallery
 * instance. The photo files are kept in fields so the tests can compare paths, check files on disk
 * and check media rows after deletes.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;
import com.renravan.mycamera.gallery.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/** The gallery: the photo grid, the detail pager, delete and share, from the gallery button. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Set by threePhotos. These stay null in a test that saves no photos.
     */
    private File older;
    private File middle;
    private File newest;

    /**
     * Saves three photos whose names sort older, middle, newest. Name order and saving order agree
     * unless a test changes a file's modified time.
     */
    private void threePhotos() throws Exception {
        older = Device.putPhoto("20261201_100000_000");
        middle = Device.putPhoto("20261202_100000_000");
        newest = Device.putPhoto("20261203_100000_000");
    }

    /** The camera screen's gallery button, and the gallery it starts. */
    private static ActivityController<GalleryActivity> openGallery(MainActivity camera) {
        camera.galleryButton.performClick();
        // The click only records an intent on the camera's shadow. No gallery exists until the
        // test builds one from that intent.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. Building from the recorded intent gives the
        // gallery the same extras the camera sent.
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        Device.settle();
        return gallery;
    }

    /** The detail view the gallery started, the gallery going to the background under it. */
    private static ActivityController<GalleryDetailPagerActivity> openedDetail(ActivityController<GalleryActivity> gallery) {
        // Each call takes one recorded intent, so it must follow exactly one start of the detail
        // view by the gallery: its opening start, a tapped cell, or a restart.
        Intent intent = shadowOf(gallery.get()).getNextStartedActivity();
        // The gallery is stopped before the detail is built, which is the order the system uses
        // once a new screen covers the caller.
        gallery.pause().stop();
        ActivityController<GalleryDetailPagerActivity> detail = Robolectric.buildActivity(GalleryDetailPagerActivity.class, intent).setup();
        Device.settle();
        return detail;
    }

    /** Back from the detail view to the gallery's grid. */
    private static void backTo(ActivityController<GalleryActivity> gallery, ActivityController<GalleryDetailPagerActivity> detail) throws InterruptedException {
        // Back goes through the detail's own handler before its lifecycle ends. The gallery gets
        // restart rather than create because it was only stopped, so later asserts keep using the
        // same GalleryActivity object.
        detail.get().onBackPressed();
        detail.pause().stop().destroy();
        gallery.restart().start().resume();
        Device.settle();
        // The sensors' first reading sets the panels' places: the phone is held upright.
        Device.hold(Device.UPRIGHT);
    }

    /** Three photos, the gallery opened from the camera and the newest photo shown, then the grid. */
    private ActivityController<GalleryActivity> threePhotosInTheGrid() throws Exception {
        threePhotos();
        ActivityController<GalleryActivity> gallery = openGallery(Device.start().get());
        // Passes through the detail view the gallery opens on its own and leaves the gallery
        // resumed on its grid.
        backTo(gallery, openedDetail(gallery));
        return gallery;
    }

    /** Select mode, then a tap on each cell. */
    private static void select(GalleryActivity grid, int... positions) {
        // Select mode must be switched on first. Without it an item click opens the detail view
        // instead of marking the cell, as the tapped-photo test shows.
        grid.findViewById(R.id.select_mode).performClick();
        for (int position : positions) {
            // getChildAt(position) takes the laid-out cells in adapter order from the top. With
            // three photos all of them are on screen. The position is also passed as the item id.
            grid.gridView.performItemClick(grid.gridView.getChildAt(position), position, position);
        }
    }

    @Test
    public void theGalleryButtonShowsTheNewestPhotoThenTheGridNewestFirst() throws Exception {
        threePhotos();
        MainActivity camera = Device.start().get();

        ActivityController<GalleryActivity> gallery = openGallery(camera);
        ActivityController<GalleryDetailPagerActivity> detail = openedDetail(gallery);
        // On its first opening the gallery shows the newest photo before the grid, not the grid
        // itself.
        assertEquals(newest.getPath(), detail.get().getCurrentPhotoPath());

        backTo(gallery, detail);
        GalleryActivity grid = gallery.get();
        assertEquals(View.VISIBLE, grid.gridView.getVisibility());
        String[] paths = grid.galleryAdapter.getPaths();
        // Newest first: index 0 is the last-saved photo, index 2 the first saved, and middle sits
        // at index 1.
        assertEquals(3, paths.length);
        assertEquals(newest.getPath(), paths[0]);
        assertEquals(older.getPath(), paths[2]);
    }

    @Test
    public void theGridPutsThePhotoSavedLastFirstWhateverItsName() throws Exception {
        threePhotos();
        // Adding 60000 ms puts older's modified time one minute past newest. It becomes the last
        // saved while its name still sorts first, so this separates ordering by time from ordering
        // by name.
        older.setLastModified(newest.lastModified() + 60000);

        ActivityController<GalleryActivity> gallery = openGallery(Device.start().get());
        backTo(gallery, openedDetail(gallery));

        assertEquals(older.getPath(), gallery.get().galleryAdapter.getPaths()[0]);
    }

    @Test
    public void withNoPhotosTheGalleryShowsItsEmptyState() throws Exception {
        MainActivity camera = Device.start().get();

        GalleryActivity gallery = openGallery(camera).get();

        // With no photos the gallery shows the empty image, hides the grid and starts no detail
        // view, so openedDetail cannot be used here.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_pic).getVisibility());
        assertEquals(View.GONE, gallery.gridView.getVisibility());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void aTappedPhotoOpensAndSwipesAndTheCameraButtonReturnsToTheCamera() throws Exception {
        ActivityController<GalleryActivity> gallery = threePhotosInTheGrid();

        GalleryActivity grid = gallery.get();
        // A null view is enough for the grid's item-click path. Position 1 is middle in
        // newest-first order.
        grid.gridView.performItemClick(null, 1, 1);
        ActivityController<GalleryDetailPagerActivity> detail = openedDetail(gallery);
        assertEquals(middle.getPath(), detail.get().getCurrentPhotoPath());

        ((android.support.v4.view.ViewPager) detail.get().findViewById(R.id.vp_detail_pager1)).setCurrentItem(2);
        // Page 2 is older, so the pager pages keep the grid's newest-first order.
        assertEquals(older.getPath(), detail.get().getCurrentPhotoPath());

        // The camera button finishes the detail view. When the gallery resumes it finishes as
        // well, and by then the static returnToCamera flag is false.
        detail.get().findViewById(R.id.iv_gallery_detail_camera1).performClick();
        assertTrue(detail.get().isFinishing());
        gallery.restart().start().resume();
        assertTrue(grid.isFinishing());
        assertFalse(MainActivity.returnToCamera);
    }

    @Test
    public void selectedPhotosAreDeletedAfterTheConfirmationAndCancelKeepsThem() throws Exception {
        ActivityController<GalleryActivity> gallery = threePhotosInTheGrid();
        GalleryActivity grid = gallery.get();

        // Cells 0 and 2 are newest and older. Middle stays unselected, so it must survive.
        select(grid, 0, 2);
        grid.findViewById(R.id.gallery_trash).performClick();
        assertEquals(View.VISIBLE, grid.deletePanel1.getVisibility());
        // bt_left1 is the cancel side of the delete panel: it hides the panel and keeps every
        // file.
        grid.findViewById(R.id.bt_left1).performClick();
        assertEquals(View.GONE, grid.deletePanel1.getVisibility());
        assertTrue(newest.exists());

        grid.findViewById(R.id.gallery_trash).performClick();
        // bt_right1 confirms the delete. The file and media-row checks come only after settle.
        grid.findViewById(R.id.bt_right1).performClick();
        Device.settle();
        assertFalse(newest.exists());
        assertFalse(older.exists());
        // Zero rows for the path shows the delete reached the media table as well as the file.
        assertEquals(0, Device.mediaRows(newest.getPath()));
        assertTrue(middle.exists());
        // Only middle is left in the adapter.
        assertEquals(1, grid.galleryAdapter.getCount());
    }

    @Test
    public void theDetailViewDeletesItsPhotoShowsTheNextAndClosesWhenNoneIsLeft() throws Exception {
        threePhotos();
        ActivityController<GalleryDetailPagerActivity> detail = openedDetail(openGallery(Device.start().get()));
        GalleryDetailPagerActivity pager = detail.get();

        // The pager opens on newest. Each confirmed delete removes the photo shown and moves on to
        // the next one, so the loop removes newest and then middle.
        for (File gone : new File[] {newest, middle}) {
            pager.findViewById(R.id.iv_gallery_detail_trash1).performClick();
            pager.findViewById(R.id.bt_right1).performClick();
            Device.settle();
            assertFalse(gone.exists());
            assertEquals(0, Device.mediaRows(gone.getPath()));
        }
        assertEquals(older.getPath(), pager.getCurrentPhotoPath());

        pager.findViewById(R.id.iv_gallery_detail_trash1).performClick();
        pager.findViewById(R.id.bt_right1).performClick();
        Device.settle();
        assertFalse(older.exists());
        // Deleting the last photo leaves nothing to page to, so the detail view finishes itself.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void sharingSendsTheSelectedPhotosOrTheShownOneToThePickedApp() throws Exception {
        threePhotos();
        // Stores Messages in the first share slot, shareNum_0. The grid check below shows it then
        // heads the share list.
        Device.prefs().edit().putString("shareNum_0", "Messages").commit();
        ActivityController<GalleryActivity> gallery = openGallery(Device.start().get());
        ActivityController<GalleryDetailPagerActivity> detail = openedDetail(gallery);

        detail.get().findViewById(R.id.iv_gallery_detail_share1).performClick();
        ListView apps = detail.get().findViewById(R.id.lv_share_app1);
        // populateItems makes the ListView create its rows, so getChildAt returns views without a
        // layout pass.
        shadowOf(apps).populateItems();
        apps.getChildAt(0).performClick();
        Intent sent = shadowOf(detail.get()).getNextStartedActivity();
        // One shown photo goes out as ACTION_SEND, with a file uri of newest as the single stream
        // extra.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.messages", sent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(newest), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        backTo(gallery, detail);
        GalleryActivity grid = gallery.get();
        // Two cells are selected, so the grid's share uses ACTION_SEND_MULTIPLE with a list of two
        // uris.
        select(grid, 0, 1);
        grid.findViewById(R.id.gallery_share).performClick();
        assertEquals(View.VISIBLE, grid.sharePanel1.getVisibility());
        shadowOf(grid.shareListView1).populateItems();
        assertEquals("Messages", ((TextView) grid.shareListView1.getChildAt(0).findViewById(R.id.tv_share_app_label)).getText().toString());
        // Row 1 is the second app in the list. Sending also closes the share panel.
        grid.shareListView1.getChildAt(1).performClick();
        sent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        ArrayList<Uri> photos = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());
        assertEquals(View.GONE, grid.sharePanel1.getVisibility());
    }

    @Test
    public void theSharePanelListsAnAppInstalledWhileTheGalleryWasAway() throws Exception {
        ActivityController<GalleryActivity> gallery = threePhotosInTheGrid();
        GalleryActivity grid = gallery.get();
        select(grid, 0);
        grid.findViewById(R.id.gallery_share).performClick();
        // Two apps before the gallery is stopped and three after it comes back, so the list is not
        // kept from its first opening.
        assertEquals(2, grid.shareListView1.getAdapter().getCount());
        grid.onBackPressed();

        gallery.pause().stop();
        Device.addShareApp("com.example.notes", "Notes");
        gallery.restart().start().resume();
        Device.settle();
        select(grid, 0);
        grid.findViewById(R.id.gallery_share).performClick();
        assertEquals(3, grid.shareListView1.getAdapter().getCount());
    }

    @Test
    public void inTheLandscapeLayoutTheTurnedPagerHandsATouchOnWhereItFell() {
        Device.prefs().edit().putBoolean("landscape", true).commit();
        // The pager is built on its own, with no activity, after the landscape flag is stored. The
        // layout call gives it a 300 by 400 box.
        VerticalViewPager pager = new VerticalViewPager(RuntimeEnvironment.getApplication());
        pager.layout(0, 0, 300, 400);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);

        // If the pager turned x and y to read a vertical swipe and left them that way, this down
        // event would read x 20 and y 10.
        pager.onInterceptTouchEvent(down);
        // The photo under the pager gets the touch at its own place, not turned.
        assertEquals(10, down.getX(), 0);
        assertEquals(20, down.getY(), 0);
    }

    @Test
    public void turningThePhoneMovesTheOpenSharePanelToItsTurnedPlace() throws Exception {
        ActivityController<GalleryActivity> gallery = threePhotosInTheGrid();
        GalleryActivity grid = gallery.get();
        select(grid, 0);
        grid.findViewById(R.id.gallery_share).performClick();
        assertEquals(View.VISIBLE, grid.sharePanel1.getVisibility());

        // The turn comes through the sensors. The open panel moves from sharePanel1 to sharePanel2
        // rather than both showing.
        Device.hold(Device.LEFT_SIDE_DOWN);

        assertEquals(View.VISIBLE, grid.sharePanel2.getVisibility());
        assertEquals(View.GONE, grid.sharePanel1.getVisibility());
    }

    /**
     * Native graphics give decoded bitmaps their real pixel sizes, which the asserts at the end
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turningThePhoneShowsTheDetailsTurnedPagerWithThePhotoTurnedUpright() throws Exception {
        threePhotos();
        GalleryDetailPagerActivity detail = openedDetail(openGallery(Device.start().get())).get();
        // An upright reading first sets the panels' places, so the next reading is a turn.
        Device.hold(Device.UPRIGHT);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vp_detail_pager1).getVisibility());

        Device.hold(Device.LEFT_SIDE_DOWN);
        ViewGroup turned = detail.findViewById(R.id.vp_detail_pager2);
        assertEquals(View.VISIBLE, turned.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.vp_detail_pager1).getVisibility());
        // The wait gives the page images time to load before the search.
        Device.wait(1000);
        Bitmap shown = null;
        // Stops at the first page whose image is a BitmapDrawable. If no page has one, shown stays
        // null and the width assert throws.
        for (int i = 0; i < turned.getChildCount() && shown == null; i++) {
            ImageView page = turned.getChildAt(i).findViewById(R.id.iv_detail_rotate);
            if (page.getDrawable() instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
            }
        }
        // The photo is 64 x 48; the turned pager shows it a quarter turn round.
        assertEquals(48, shown.getWidth());
        assertEquals(64, shown.getHeight());
    }
}
