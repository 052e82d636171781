/*
 * Opens the share panel. The first click inflates it from a ViewStub, builds the share list with
 * drag-to-reorder and schedules HideShareViewTask. Every opening disables the settings panel and
 * main buttons and slides the share panel in from the left while the settings list slides out.
 * After 400 ms, HideShareOverlayTask hides the settings panel. Unlike the scene button, there is
 * no busy or saving check here, and no close-on-second-click.
 */
package com.renravan.mycamera.controls;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.adapter.ShareListAdapter;
import com.renravan.mycamera.share.DragAndDropListView;
import com.renravan.mycamera.share.DragItemController;

public class ShareButtonListener implements View.OnClickListener {
    
    final MainActivity activity;
    
    public ShareButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 공유 항목 요소 설정
     */
    private void setupShareList() {
        // The adapter is built over activity.shareItems, and ShareListStatesListener later
        // reorders it through moveItem.
        activity.shareListAdapter = new ShareListAdapter(activity, activity.shareItems);
        activity.shareListView.setAdapter(activity.shareListAdapter);

        // Dragging starts from the R.id.ll_drag_icon handle in each row, not from a long press.
        // The list scrolls while an item is dragged.
        DragItemController dragController = new DragItemController(activity.shareListView, R.id.ll_drag_icon);
        dragController.setDragOnLongPress(false);
        dragController.setScrollWhileDragging(true);
        dragController.setDragInitMode(0);

        // The same controller serves as the list's drag manager and its touch listener.
        activity.shareListView.setDraggingItemManager(dragController);
        activity.shareListView.setOnTouchListener(dragController);
        activity.shareListView.setDragEnabled(true);
        activity.shareListView.setListStatesListener(new ShareListStatesListener(this));
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePanelLoaded == false) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.vs_share);
            View shareLayoutView = viewStub.inflate();

            activity.shareLayout = (LinearLayout) shareLayoutView.findViewById(R.id.sv_share);
            activity.shareListView = (DragAndDropListView) shareLayoutView.findViewById(R.id.lv_share);

            setupShareList();

            if (activity.preferences.getBoolean("landscape", false)) {
                activity.shareLayout.setLayoutParams(new RelativeLayout.LayoutParams(activity.panelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            // As in the scene panel, the width used for this offset may still be 0 right after
            // inflation.
            activity.shareLayout.setVisibility(View.INVISIBLE);

            activity.shareLayout.setTranslationX(activity.shareLayout.getWidth() * -1);
            activity.shareLayout.setTranslationY(0);

            // 1초 후에 뷰를 사라지게 함
            new Handler().postDelayed(new HideShareViewTask(this), 1000);

            // HideShareViewTask sets the panel GONE 1000 ms after this first inflation, unless it
            // is open by then.
            activity.sharePanelLoaded = true;
        }

        // From here on the code runs on every opening.
        activity.settingsOpen = false;

        activity.shareLayout.bringToFront();
        activity.shareLayout.setTranslationX(0);
        activity.shareLayout.setTranslationY(0);

        activity.settingsPanel.setEnabled(false);
        activity.setMainButtonsEnabled(false);

        activity.shareLayout.setVisibility(View.VISIBLE);

        activity.sharePanelOpen = true;

        // 애니메이션으로 이동
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(activity.shareLayout, "translationX",
                activity.shareLayout.getWidth() * -1, 0);
        slideIn.setDuration(400);
        slideIn.start();

        // 상세 이미지 뷰 애니메이션 처리
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(activity.settingsList, "translationX", 0,
                activity.settingsList.getWidth() * -1);
        slideOut.setDuration(400);
        slideOut.start();

        // 애니메이션 종료 후 처리
        new Handler().postDelayed(new HideShareOverlayTask(this), 400);
    }
    
}
