/*
 * Checks how the share order moves through the app's screens. The camera's settings menu opens a
 * share panel, whose setting row starts the share settings screen, and the gallery opens a detail
 * view with its own share list. The helpers click along that path. Each started activity is built
 * from the intent that the screen before it recorded, and the device is settled after each step.
 * Rows are reordered with real touch events on a row's drag handle. The saved order is read back
 * from the shareNum_N preferences, one label for each place.
 */
package com.renravan.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;
import com.renravan.mycamera.share.ShareItem;
import com.renravan.mycamera.share.ShareSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The share order: the camera's share panel and the share settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The settings menu, then its share row: the share panel slides in. */
    private static void openSharePanel(MainActivity camera) {
        camera.settingButtonFrame.performClick();
        // The settle comes between the two clicks, so the menu is open when its share row is
        // clicked.
        Device.settle();
        camera.findViewById(R.id.ll_set_share).performClick();
        Device.settle();
    }

    /** The share panel's setting row, and the screen it starts. */
    private static ShareSettingActivity openShareSetting(MainActivity camera) {
        openSharePanel(camera);
        camera.shareSettingLayout.performClick();
        // Robolectric only records the start. The intent is checked to name the settings screen
        // and is then used to build it, so whatever the panel put in the intent reaches the
        // screen.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShareSettingActivity.class.getName(), intent.getComponent().getClassName());
        ShareSettingActivity screen = Robolectric.buildActivity(ShareSettingActivity.class, intent).setup().get();
        Device.settle();
        return screen;
    }

    /** The gallery button: the gallery opens, and it opens the detail view on the newest photo. */
    private static GalleryActivity openGallery(MainActivity camera) {
        camera.galleryButton.performClick();
        // Built from the intent the gallery button recorded, in the same way that openShareSetting
        // builds its screen.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        Device.settle();
        return gallery;
    }

    private static GalleryDetailPagerActivity openedDetail(GalleryActivity gallery) {
        // This reads the next intent the gallery recorded during its setup. It therefore needs
        // openGallery just before it, with no other start recorded in between.
        GalleryDetailPagerActivity detail = Robolectric.buildActivity(GalleryDetailPagerActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        Device.settle();
        return detail;
    }

    /** A finger on the row's drag handle, moved onto another row and lifted there. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.ll_drag_icon);
        // x is the centre of the handle and y the middle of the row, both measured in the list.
        // The finger then moves only up or down, to the middle of the target row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float targetY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        // All three events share one down time and are 50 ms apart, so the list reads them as one
        // gesture.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, targetY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, targetY, 0));
        Device.settle();
    }

    private static String label(ListView list, int position, int labelId) {
        // getChildAt counts the rows on screen. position therefore matches an adapter position
        // only while the list is scrolled to its top.
        return ((TextView) list.getChildAt(position).findViewById(labelId)).getText().toString();
    }

    @Test
    public void draggingInTheSharePanelReordersSavesAndRelabelsTheQuickShare() throws Exception {
        MainActivity camera = Device.start().get();
        // Before any drag, the quick-share button shows the first app in the order, Mail.
        assertEquals("Mail", camera.shareTargetText.getText().toString());

        openSharePanel(camera);
        assertEquals(View.VISIBLE, camera.sharePanel.getVisibility());
        assertEquals("Mail", label(camera.shareListView, 0, R.id.tv_share_label));
        // The first row is dropped onto the second. The assertions below show the dropped row
        // taking the target's place: Messages then Mail, in the list, in the stored order and on
        // the quick-share button.
        drag(camera.shareListView, 0, 1);

        assertEquals("Messages", label(camera.shareListView, 0, R.id.tv_share_label));
        assertEquals("Mail", label(camera.shareListView, 1, R.id.tv_share_label));
        assertEquals("Messages", Device.prefs().getString("shareNum_0", ""));
        assertEquals("Mail", Device.prefs().getString("shareNum_1", ""));
        // With only two share apps there is no third place, so shareNum_2 is never written.
        assertEquals("", Device.prefs().getString("shareNum_2", ""));
        assertEquals("Messages", camera.shareTargetText.getText().toString());
    }

    @Test
    public void theShareSettingScreenSavesTheOrderThatTheGallerysSharePanelListsFirst() throws Exception {
        Device.putPhoto("20261203_100000_000");
        MainActivity camera = Device.start().get();
        ShareSettingActivity screen = openShareSetting(camera);
        ListView list = screen.findViewById(R.id.lv_share_setting);
        assertEquals("Mail", label(list, 0, R.id.app_name));

        // This drag runs upwards, from the second row to the first, and gives the same result as
        // the panel test's downward drag.
        drag(list, 1, 0);
        assertEquals("Messages", label(list, 0, R.id.app_name));
        assertEquals("Messages", Device.prefs().getString("shareNum_0", ""));
        assertEquals("Mail", Device.prefs().getString("shareNum_1", ""));

        // The settings screen is closed before the gallery opens, so the detail view can only get
        // Messages-first from the saved preferences.
        screen.finish();
        GalleryActivity gallery = openGallery(camera);
        GalleryDetailPagerActivity detail = openedDetail(gallery);
        detail.findViewById(R.id.iv_gallery_detail_share1).performClick();
        ListView apps = detail.findViewById(R.id.lv_share_app1);
        // populateItems makes the list build its rows from the adapter, so getChildAt finds them
        // without a layout pass.
        shadowOf(apps).populateItems();
        assertEquals("Messages", label(apps, 0, R.id.tv_share_app_label));
    }

    @Test
    public void twoAppsWithOneLabelBothStayListedAndKeepTheirSavedPlaces() throws Exception {
        Device.putPhoto("20261203_100000_000");
        MainActivity camera = Device.start().get();
        // Installed after Mail and Messages, the second Mail is listed last.
        Device.addShareApp("com.example.othermail", "Mail");
        ShareSettingActivity screen = openShareSetting(camera);
        ListView list = screen.findViewById(R.id.lv_share_setting);

        // Trace, with each dropped row taking the target's place: Mail, Messages, Mail(other)
        // becomes Messages, Mail(other), Mail. The next drag then gives Mail(other), Messages,
        // Mail, which matches the three stored labels.
        drag(list, 0, 2);
        drag(list, 1, 0);
        assertEquals("Mail", Device.prefs().getString("shareNum_0", ""));
        assertEquals("Messages", Device.prefs().getString("shareNum_1", ""));
        assertEquals("Mail", Device.prefs().getString("shareNum_2", ""));

        // A new settings screen built without an intent reloads the order from preferences.
        // Different package names at places 0 and 2 show that the two Mails were kept apart, not
        // merged by their label.
        ListView listed = Robolectric.buildActivity(ShareSettingActivity.class).setup().get().findViewById(R.id.lv_share_setting);
        Device.settle();
        assertEquals("Mail", label(listed, 0, R.id.app_name));
        assertEquals("Messages", label(listed, 1, R.id.app_name));
        assertEquals("Mail", label(listed, 2, R.id.app_name));
        assertNotEquals(((ShareItem) listed.getAdapter().getItem(0)).getPackageName(),
                ((ShareItem) listed.getAdapter().getItem(2)).getPackageName());

        // The gallery's share panels list them in the saved order and save it back unchanged.
        GalleryActivity gallery = openGallery(camera);
        GalleryDetailPagerActivity detail = openedDetail(gallery);
        // Both lists are checked, the gallery's and the detail view's, because each is built on
        // its own from the saved order.
        for (List<?> items : Arrays.asList(gallery.shareItems, detail.shareTargets)) {
            assertEquals("Mail", ((ShareItem) items.get(0)).getLabel());
            assertEquals("Messages", ((ShareItem) items.get(1)).getLabel());
            assertEquals("Mail", ((ShareItem) items.get(2)).getLabel());
        }
        assertEquals("Messages", Device.prefs().getString("shareNum_1", ""));
        assertEquals("Mail", Device.prefs().getString("shareNum_2", ""));
    }
}
