/*
 * Builds the list of apps that answer an image ACTION_SEND, moves the saved ones to the front, and
 * shows the list in a DragAndDropListView whose rows are dragged by a handle. The saved order is
 * read from the preferences file named camera.
 */
package com.renravan.mycamera.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.renravan.mycamera.R;

import java.util.ArrayList;

/**
 * The share order screen, opened from the share panel's setting row: the apps that take an
 * image, those of the saved order first. A row dragged by its handle moves, and ShareAdapter
 * saves the new order for the camera's and the gallery's share lists.
 */
public class ShareSettingActivity extends Activity {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ShareAdapter adapter;

    /**
     * The apps that take an image, those of the saved share order ("shareNum_0".."shareNum_4")
     * first.
     */
    public static ArrayList loadShareItems(Context context, SharedPreferences preferences) {
        ArrayList shareItems = new ArrayList();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo resolved : packageManager.queryIntentActivities(send, 0)) {
            ShareItem item = new ShareItem();
            item.icon = resolved.activityInfo.loadIcon(packageManager);
            item.label = resolved.activityInfo.loadLabel(packageManager).toString();
            item.packageName = resolved.activityInfo.applicationInfo.packageName;
            // The component names the exact activity, so an app with several send activities gets
            // one item for each.
            item.component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            shareItems.add(item);
        }
        // Example: with [A, B, C, D] and saved labels C then A, slot 0 moves C to the front,
        // giving [C, A, B, D], and slot 1 finds A already in place. The search starts at slot, so
        // placed items are not moved again. A saved label that no app has leaves its slot to
        // whatever is already there.
        for (int slot = 0; slot < 5; slot++) {
            String label = preferences.getString("shareNum_" + slot, "");
            for (int index = slot; index < shareItems.size(); index++) {
                if (((ShareItem) shareItems.get(index)).getLabel().equals(label)) {
                    shareItems.add(slot, shareItems.remove(index));
                    break;
                }
            }
        }
        return shareItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The same file loadShareItems reads the saved order from.
        preferences = getSharedPreferences("camera", MODE_PRIVATE);
        editor = preferences.edit();
        setContentView(R.layout.activity_share_setting);

        adapter = new ShareAdapter(this, loadShareItems(this, preferences));
        DragAndDropListView listView = (DragAndDropListView) findViewById(R.id.lv_share_setting);
        listView.setAdapter(adapter);
        // Rows move by their ll_drag_icon handle, and each finished drop reaches ShareDragListener.
        DragItemController dragItemController = new DragItemController(listView, R.id.ll_drag_icon);
        listView.setDraggingItemManager(dragItemController);
        listView.setOnTouchListener(dragItemController);
        // startDrag refuses every drag until this is set.
        listView.setDragEnabled(true);
        listView.setListStatesListener(new ShareDragListener(this));
    }
}
