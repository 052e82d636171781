/*
 * Shows a photo grid backed by GalleryImageAdapter, with share and delete panels whose placement
 * follows device orientation read from the accelerometer and magnetometer while the screen itself
 * stays fixed. onCreate picks the layout from the "landscape" pref and posts a delayed
 * GalleryResetRunnable. Each onResume looks up the views again and rebuilds the share targets from
 * the package manager, ordered by the labels saved under the shareNum_ prefs. It then shows either
 * the empty view or a fresh adapter, or goes straight to the detail pager when opened from the
 * camera. onSensorChanged moves lastOrientation between four states and redraws both panels, and
 * the back key closes an open panel before leaving.
 */
package com.renravan.mycamera.gallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.adapter.ShareAppAdapter;
import com.renravan.mycamera.callback2.ClearBusyFlagRunnable;
import com.renravan.mycamera.callback2.ClearPendingFlagRunnable;
import com.renravan.mycamera.callback2.OrientationUpdater;
import com.renravan.mycamera.callback2.SensorRegistrar;
import com.renravan.mycamera.share.ShareItem;
import com.renravan.mycamera.util.CameraDirResolver;
import com.renravan.mycamera.util.OrientationDetailType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own sensor listener. lastOrientation is private and is assigned only inside
 * onSensorChanged, so that method alone decides which panel of each pair is used.
 */
public class GalleryActivity extends Activity implements SensorEventListener {
   /**
    * Null until an onResume finds at least one photo. Each such resume replaces it with a new
    * adapter, so selection state does not survive a pause.
    */
   public GalleryImageAdapter galleryAdapter;
   public GridView gridView;
   /**
    * Labels read from shareNum_0 to shareNum_4 in slot order, with empty slots skipped, so it
    * holds between zero and five entries.
    */
   private ArrayList savedShareLabels;
   ImageView selectModeButton;
   private ImageView backButton;
   ImageView trashButton;
   ImageView shareButton;
   LinearLayout emptyView;
   private RelativeLayout galleryLayout;
   private LinearLayout topBar;
   /**
    * Built lazily by updateSharePanel and set back to null by loadShareSettings whenever
    * shareItems is replaced. Both list views share this single instance.
    */
   private ShareAppAdapter shareAdapter;
   public SensorManager sensorManager;
   /**
    * onPause reads these two flags to decide whether to unregister the listener, then clears both.
    */
   public boolean accelerometerRegistered;
   public boolean magnetometerRegistered;
   /**
    * Starts true and onPause sets it again, so onSensorChanged drops every reading until something
    * clears it.
    */
   public boolean isPaused = true;
   public float[] rotationMatrix = new float[16];
   public float[] remappedMatrix = new float[16];
   public float[] inclinationMatrix = new float[16];
   /**
    * Indices 1 and 2 are treated as radians by onSensorChanged, which converts them with
    * toDegreesInt before the range tests.
    */
   public float[] orientationAngles = new float[3];
   public float[] magneticReading = new float[3];
   public float[] accelerometerReading = new float[3];
   /**
    * While true, no orientation switch in onSensorChanged can fire. Each switch sets it and posts
    * a ClearBusyFlagRunnable 300 ms later, and onResume posts a ClearPendingFlagRunnable after 100
    * ms.
    */
   public boolean orientationChangePending = false;
   boolean orientationResetRequested = false;
   /**
    * While true, every switch in onSensorChanged is blocked, the same as a pending change.
    */
   boolean orientationLocked = false;
   /**
    * Decides which panel of each pair shows. It starts as LAND_RIGHT_TOP and the reset branch in
    * onSensorChanged returns it to the default for the fixed screen orientation.
    */
   private OrientationDetailType lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
   public SharedPreferences prefs;
   /**
    * Starts true and is replaced by the formCamera extra when the intent has extras. onResume
    * clears it once used, so only the first resume jumps to the detail pager.
    */
   private boolean fromCamera = true;
   /**
    * ShareItem list in display order. It is replaced in loadShareSettings, filled by
    * loadShareTargets and reordered in place by the two order methods.
    */
   public ArrayList shareItems;
   private SharedPreferences.Editor prefsEditor;
   /**
    * Reset to 0 and null when onResume closes an open share panel.
    */
   int selectedIndex = 0;
   ArrayList selectedItems = null;
   public boolean shareModeActive;
   public RelativeLayout sharePanel1;
   public RelativeLayout sharePanel2;
   public ListView shareListView1;
   public ListView shareListView2;
   public boolean deleteModeActive;
   public RelativeLayout deletePanel1;
   public RelativeLayout deletePanel2;
   public TextView deleteTitle1;
   public Button deleteLeftButton1;
   public Button deleteRightButton1;
   public TextView deleteTitle2;
   public Button deleteLeftButton2;
   public Button deleteRightButton2;
   /**
    * Each listener is built with this activity. onResume detaches or rebinds toolbarClickListener
    * on the toolbar buttons as the photo count changes.
    */
   AdapterView.OnItemClickListener checkToggleListener = new CheckToggleListener(this);
   AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
   View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
   View.OnClickListener panelHideListener = new PanelHideListener(this);
   View.OnClickListener deleteClickListener = new DeleteClickListener(this);
   private View.OnClickListener shareClickListener = new ShareClickListener(this);
   private View.OnClickListener resetSelectionListener = new ResetSelectionListener(this);
   public CameraDirResolver storagePaths;

   /**
    * Floors rather than truncates, so negatives round down: -0.5 rad is -28.65 degrees, which
    * gives -29, while 0.5 rad gives 28.
    */
   int toDegreesInt(float radians) {
      return (int)Math.floor(Math.toDegrees(radians));
   }

   /**
    * Reorders shareItems so targets matching saved labels come first in saved order, then the rest
    * in their original order, and saves the first five labels. Saved labels are applied only when
    * fewer than five exist. For example, saved ["B","A"] and targets [X, A, B] give [B, A, X],
    * written to slots 0 to 2.
    */
   private void applyShareOrder(ArrayList targets) {
      int maxSaved = 5;
      ArrayList remaining = new ArrayList();
      // The caller passes shareItems itself as targets, so the copy must be made before the clear
      // below, or the input would be emptied.
      remaining.addAll(targets);
      this.shareItems.clear();
      // loadShareTargets calls this method only when at least one of the five slots is empty, so
      // savedShareLabels then has fewer than five entries and this guard always passes on that
      // path.
      if(this.savedShareLabels.size() < maxSaved) {
         int index;
         for(index = 0; index < this.savedShareLabels.size(); ++index) {
            this.moveShareTargetToFront(remaining, ((String)this.savedShareLabels.get(index)));
         }
      }

      // Whatever moveShareTargetToFront did not remove follows the matched items, keeping the
      // package manager's order.
      this.shareItems.addAll(remaining);
      // Only slots below both five and the list size are written. With two targets, slots 0 and 1
      // are written and slots 2 to 4 keep their old values.
      for(int slot = 0; slot < maxSaved && slot < this.shareItems.size(); ++slot) {
         this.prefsEditor.putString("shareNum_" + slot, ((ShareItem)this.shareItems.get(slot)).getLabel());
      }

      // apply() commits the edits to memory at once and writes them to disk in the background, so
      // nothing here waits on storage.
      this.prefsEditor.apply();
   }

   /**
    * Same reordering and saving as applyShareOrder but without the size guard. loadShareTargets
    * uses it only when all five slots hold labels, so exactly five labels are moved to the front
    * in slot order.
    */
   private void applySavedShareOrder(ArrayList targets) {
      int maxSaved = 5;
      ArrayList remaining = new ArrayList();
      // The copy comes before the clear for the same reason as in applyShareOrder: targets is
      // shareItems.
      remaining.addAll(targets);
      this.shareItems.clear();
      int index;
      for(index = 0; index < this.savedShareLabels.size(); ++index) {
         this.moveShareTargetToFront(remaining, ((String)this.savedShareLabels.get(index)));
      }

      this.shareItems.addAll(remaining);
      for(index = 0; index < maxSaved && index < this.shareItems.size(); ++index) {
         this.prefsEditor.putString("shareNum_" + index, ((ShareItem)this.shareItems.get(index)).getLabel());
      }

      this.prefsEditor.apply();
   }

   /**
    * Must run before any panel update or button access, because every view field used by the other
    * methods is assigned here. onResume calls it on each resume, after the early finish check.
    */
   private void findViews() {
      this.galleryLayout = ((RelativeLayout)this.findViewById(R.id.rl_gallery));
      this.emptyView = ((LinearLayout)this.findViewById(R.id.empty_pic));
      this.gridView = ((GridView)this.findViewById(R.id.ImgGridView));
      this.gridView.setOnTouchListener(new TouchResetListener(this));
      this.selectModeButton = ((ImageView)this.findViewById(R.id.select_mode));
      this.selectModeButton.setSelected(false);
      this.selectModeButton.setImageResource(R.drawable.gallery_select_mode_base);

      // The select, back, trash and share buttons all share toolbarClickListener. onResume may
      // later remove it from every button except back.
      this.selectModeButton.setOnClickListener(this.toolbarClickListener);
      this.backButton = ((ImageView)this.findViewById(R.id.gallery_back));
      this.backButton.setOnClickListener(this.toolbarClickListener);
      this.trashButton = ((ImageView)this.findViewById(R.id.gallery_trash));
      this.trashButton.setOnClickListener(this.toolbarClickListener);
      this.shareButton = ((ImageView)this.findViewById(R.id.gallery_share));
      this.shareButton.setOnClickListener(this.toolbarClickListener);
      this.topBar = ((LinearLayout)this.findViewById(R.id.top));
      this.sharePanel1 = ((RelativeLayout)this.findViewById(R.id.ll_share_panel1));
      this.shareListView1 = ((ListView)this.findViewById(R.id.lv_share_app1));
      this.sharePanel2 = ((RelativeLayout)this.findViewById(R.id.ll_share_panel2));
      this.shareListView2 = ((ListView)this.findViewById(R.id.lv_share_app2));
      // Both share panels start hidden. Only updateSharePanel makes one of them visible.
      this.sharePanel1.setVisibility(View.GONE);
      this.sharePanel2.setVisibility(View.GONE);
      this.deletePanel1 = (RelativeLayout)this.findViewById(R.id.rl_delete_panel1);
      this.deleteTitle1 = (TextView)this.findViewById(R.id.tv_title1);
      this.deleteLeftButton1 = (Button)this.findViewById(R.id.bt_left1);
      this.deleteRightButton1 = (Button)this.findViewById(R.id.bt_right1);
      this.deletePanel2 = (RelativeLayout)this.findViewById(R.id.rl_delete_panel2);
      this.deleteTitle2 = (TextView)this.findViewById(R.id.tv_title2);
      this.deleteLeftButton2 = (Button)this.findViewById(R.id.bt_left2);
      this.deleteRightButton2 = (Button)this.findViewById(R.id.bt_right2);
      // Both delete panels start hidden. Only updateDeletePanel makes one of them visible.
      this.deletePanel1.setVisibility(View.GONE);
      this.deletePanel2.setVisibility(View.GONE);
   }

   /**
    * Rebuilds all share state from scratch on each resume. It reads the saved labels before
    * loadShareTargets, because the ordering step inside it moves targets according to
    * savedShareLabels.
    */
   private void loadShareSettings() {
      this.shareItems = new ArrayList();
      // The share panel's adapter is built again on its next opening, over the new list.
      this.shareAdapter = null;
      // The editor is kept in a field so the two order methods can write slots through it.
      this.prefsEditor = this.prefs.edit();
      this.savedShareLabels = new ArrayList();
      for(int slot = 0; slot < 5; ++slot) {
         String label = this.prefs.getString("shareNum_" + slot, "");
         if(!TextUtils.isEmpty(label)) {
            this.savedShareLabels.add(label);
         }
      }

      this.loadShareTargets();
   }

   /**
    * Lists every activity that answers an image ACTION_SEND and turns each one into a ShareItem
    * holding its icon, label, package and component. It then reorders the list by the saved
    * labels. Apps with several share activities give one item per activity.
    */
   private void loadShareTargets() {
      List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
      Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
      sendIntent.setType("image/*");
      PackageManager packageManager = this.getPackageManager();
      List<ResolveInfo> resolved = packageManager.queryIntentActivities(sendIntent, 0);

      for(int index = 0; index < resolved.size(); ++index) {
         activities.add(resolved.get(index).activityInfo);
      }

      for(ActivityInfo info : activities) {
         ShareItem item = new ShareItem();
         ComponentName component = new ComponentName(info.packageName, info.name);
         item.icon = info.loadIcon(packageManager);
         item.label = info.loadLabel(packageManager).toString();
         item.packageName = info.applicationInfo.packageName;
         item.component = component;
         this.shareItems.add(item);
      }

      // All five slots must be non-empty to take the saved-order path. If any slot is empty, for
      // example on first run when all are empty, the guarded path runs and the first five
      // resulting labels get written.
      if(!TextUtils.isEmpty(this.prefs.getString("shareNum_" + 0, "")) && !TextUtils.isEmpty(this.prefs.getString("shareNum_" + 1, "")) && !TextUtils.isEmpty(this.prefs.getString("shareNum_" + 2, "")) && !TextUtils.isEmpty(this.prefs.getString("shareNum_" + 3, "")) && !TextUtils.isEmpty(this.prefs.getString("shareNum_" + 4, ""))) {
         this.applySavedShareOrder(this.shareItems);
      }
      else {
         this.applyShareOrder(this.shareItems);
      }
   }

   /**
    * The first target whose label equals label is removed from targets and a copy is appended to
    * shareItems, so the order of calls decides the final order. When the component name contains
    * the package tested below, the copy gets a fixed label. Later saves then store that label
    * rather than the app's own.
    */
   private void moveShareTargetToFront(ArrayList targets, String label) {
      for(int index = 0; index < targets.size(); ++index) {
         if(((ShareItem)targets.get(index)).getLabel().equals(label)) {
            ShareItem item = new ShareItem();
            item.icon = ((ShareItem)targets.get(index)).getIcon();
            if(String.valueOf(((ShareItem)targets.get(index)).getComponent()).contains("com.google.android.apps.photos")) {
               item.label = "사진";
            }
            else {
               item.label = ((ShareItem)targets.get(index)).getLabel();
            }

            item.packageName = ((ShareItem)targets.get(index)).getPackageName();
            item.component = ((ShareItem)targets.get(index)).getComponent();
            this.shareItems.add(item);
            targets.remove(index);
            break;
         }
      }
   }

   /**
    * Passing false enters delete mode: the panels become clickable and focusable so taps land on
    * them rather than on views beneath, and the four toolbar buttons are disabled and dimmed to
    * 0.7 alpha. Passing true reverses every one of these settings.
    */
   private void setDeleteControlsEnabled(boolean enabled) {
      this.deletePanel1.setClickable(!enabled);
      this.deletePanel1.setFocusable(!enabled);
      this.deletePanel1.setFocusableInTouchMode(!enabled);
      this.deletePanel2.setClickable(!enabled);
      this.deletePanel2.setFocusable(!enabled);
      this.deletePanel2.setFocusableInTouchMode(!enabled);
      this.selectModeButton.setEnabled(enabled);
      this.backButton.setEnabled(enabled);
      this.trashButton.setEnabled(enabled);
      this.shareButton.setEnabled(enabled);
      float alpha = 1f;
      this.selectModeButton.setAlpha((enabled ? alpha : 0.7f));
      this.backButton.setAlpha((enabled ? alpha : 0.7f));
      this.trashButton.setAlpha((enabled ? alpha : 0.7f));
      ImageView button = this.shareButton;
      // The share button gets the same 1 or 0.7 alpha through the local variable, which is changed
      // in place.
      if(!enabled) {
         alpha = 0.7f;
      }

      button.setAlpha(alpha);
   }

   /**
    * One ShareAppAdapter is created on first use and shared by both list views. With the
    * "landscape" pref set, sharePanel1 shows for landscape orientations and sharePanel2 for portrait.
    * Without the pref the mapping is reversed. PORT_BOTTOM_TOP counts as portrait.
    */
   public void updateSharePanel() {
      if(this.shareModeActive) {
         this.setShareControlsEnabled(false);
         if(this.shareAdapter == null) {
            this.shareAdapter = new ShareAppAdapter(this, this.shareItems);
            this.shareListView1.setAdapter(this.shareAdapter);
            this.shareListView2.setAdapter(this.shareAdapter);
         }

         this.shareListView1.setDividerHeight(1);
         this.shareListView1.setSelector(this.getResources().getDrawable(R.drawable.popup_list_item_selector));
         // FOCUS_AFTER_DESCENDANTS: list rows get focus before the list itself.
         this.shareListView1.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
         this.shareListView2.setDividerHeight(1);
         this.shareListView2.setSelector(this.getResources().getDrawable(R.drawable.popup_list_item_selector));
         this.shareListView2.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
         if(this.prefs.getBoolean("landscape", false)) {
            if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) {
               this.sharePanel1.setVisibility(View.VISIBLE);
               this.sharePanel2.setVisibility(View.GONE);
               this.sharePanel1.bringToFront();
            }
            else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) {
               this.sharePanel1.setVisibility(View.GONE);
               this.sharePanel2.setVisibility(View.VISIBLE);
               this.sharePanel2.bringToFront();
            }
         }
         else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) {
            this.sharePanel1.setVisibility(View.GONE);
            this.sharePanel2.setVisibility(View.VISIBLE);
            this.sharePanel2.bringToFront();
         }
         else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) {
            this.sharePanel1.setVisibility(View.VISIBLE);
            this.sharePanel2.setVisibility(View.GONE);
            this.sharePanel1.bringToFront();
         }
      }
      else {
         this.setShareControlsEnabled(true);
         this.sharePanel1.setVisibility(View.GONE);
         this.sharePanel2.setVisibility(View.GONE);
      }
   }

   /**
    * Uses the same orientation-to-panel mapping as updateSharePanel: with the "landscape" pref,
    * deletePanel1 is for landscape states and deletePanel2 for portrait states, reversed without
    * the pref. When delete mode is off, the toolbar is re-enabled and both panels are hidden.
    */
   public void updateDeletePanel() {
      if(this.deleteModeActive) {
         this.setDeleteControlsEnabled(false);
         if(this.prefs.getBoolean("landscape", false)) {
            if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) {
               this.deletePanel1.setVisibility(View.VISIBLE);
               this.deletePanel2.setVisibility(View.GONE);
               this.deletePanel1.bringToFront();
            }
            else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) {
               this.deletePanel1.setVisibility(View.GONE);
               this.deletePanel2.setVisibility(View.VISIBLE);
               this.deletePanel2.bringToFront();
            }
         }
         else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP) {
            this.deletePanel1.setVisibility(View.GONE);
            this.deletePanel2.setVisibility(View.VISIBLE);
            this.deletePanel2.bringToFront();
         }
         else if(this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP || this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP) {
            this.deletePanel1.setVisibility(View.VISIBLE);
            this.deletePanel2.setVisibility(View.GONE);
            this.deletePanel1.bringToFront();
         }
      }
      else {
         this.setDeleteControlsEnabled(true);
         this.deletePanel1.setVisibility(View.GONE);
         this.deletePanel2.setVisibility(View.GONE);
      }
   }

   /**
    * Mirrors setDeleteControlsEnabled for the share panels. Passing false makes the panels
    * clickable and disables and dims the four toolbar buttons to 0.7 alpha, and true restores them
    * to full alpha.
    */
   private void setShareControlsEnabled(boolean enabled) {
      this.sharePanel1.setClickable(!enabled);
      this.sharePanel1.setFocusable(!enabled);
      this.sharePanel1.setFocusableInTouchMode(!enabled);
      this.sharePanel2.setClickable(!enabled);
      this.sharePanel2.setFocusable(!enabled);
      this.sharePanel2.setFocusableInTouchMode(!enabled);
      this.selectModeButton.setEnabled(enabled);
      this.backButton.setEnabled(enabled);
      this.trashButton.setEnabled(enabled);
      this.shareButton.setEnabled(enabled);
      this.selectModeButton.setAlpha((!enabled?0.7f:1f));
      this.backButton.setAlpha((!enabled?0.7f:1f));
      View button = this.trashButton;
      float fullAlpha = 1f;
      float shareAlpha = 0.7f;
      float trashAlpha = enabled ? fullAlpha : 0.7f;
      button.setAlpha(trashAlpha);
      button = this.shareButton;
      if(enabled) {
         shareAlpha = fullAlpha;
      }

      button.setAlpha(shareAlpha);
   }

   /**
    * Passes the chosen position with the adapter's full path list, so the pager can page through
    * every photo. galleryAdapter must be set first, which onResume does only when photos exist.
    */
   public void openDetail(int position) {
      Intent intent = new Intent(this, GalleryDetailPagerActivity.class);
      intent.putExtra("position", position);
      intent.putExtra("array", this.galleryAdapter.getPaths());
      this.startActivity(intent);
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   /**
    * Closes the share panel first, then the delete panel, and only leaves the activity when
    * neither is open. One press never closes both panels.
    */
   @Override
   public void onBackPressed() {
      if(this.shareModeActive) {
         this.shareModeActive = false;
         this.updateSharePanel();
      }
      else if(this.deleteModeActive) {
         this.deleteModeActive = false;
         this.updateDeletePanel();
      }
      else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // FLAG_FULLSCREEN hides the status bar.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // All prefs read in this class, including "landscape", "save" and the shareNum_ slots, come
      // from this one file.
      this.prefs = this.getSharedPreferences("camera", MODE_PRIVATE);
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         // getBoolean returns false when the key is absent. With no extras at all, the field keeps
         // its default of true.
         this.fromCamera = extras.getBoolean("formCamera");
      }

      // Orientation is fixed from the "landscape" pref, so
      // rotating the device never recreates the activity. Panel placement follows the sensor
      // instead.
      if(this.prefs.getBoolean("landscape", false)) {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         this.setContentView(R.layout.activity_gallery_landscape);
      }
      else {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         this.setContentView(R.layout.activity_gallery_portrait);
      }

      this.storagePaths = new CameraDirResolver(this);
      // The runnable runs 50 ms after creation on the main thread's queue.
      new Handler().postDelayed(new GalleryResetRunnable(this), 50);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   /**
    * Stores the latest reading of each sensor type, then, on every event after a pause ends,
    * recomputes orientationAngles and tests for a switch. Each switch moves lastOrientation to a
    * new state only from a different state and only when not locked or pending, then redraws both
    * panels and schedules the pending flag to be cleared.
    */
   @Override
   public void onSensorChanged(SensorEvent event) {
      if (this.isPaused) {
         return;
      }

      switch (event.sensor.getType()) {
         case Sensor.TYPE_ACCELEROMETER:
            // Both sensor arrays are copied because the framework may reuse the SensorEvent and
            // its values array for later events.
            this.accelerometerReading = event.values.clone();
            break;
         case Sensor.TYPE_MAGNETIC_FIELD:
            this.magneticReading = event.values.clone();
            break;
      }

      // Calculate orientation
      if (this.magneticReading != null && this.accelerometerReading != null) {

         // Both runnables are run inline on this thread, not posted, so the angles they leave are
         // read by the tests below in the same call.
         new OrientationUpdater(this).run();

         new LandscapeCheckRunnable(this).run();

         // The reset puts lastOrientation back to LAND_RIGHT_TOP under the "landscape" pref or
         // PORT_TOP_TOP without it, and redraws both panels before any switch is tested.
         if (this.orientationResetRequested) {
            this.orientationResetRequested = false;

            if (this.prefs.getBoolean("landscape", false)) {
               this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
            } else {
               this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
            }

            this.updateSharePanel();
            this.updateDeletePanel();
         }

         // Every switch needs angle 1 strictly between 0 and 90 degrees, and angle 2 then picks
         // the target. From -135 to -45 gives LAND_RIGHT_TOP, from -45 to 45 gives PORT_TOP_TOP,
         // from 45 to 135 gives LAND_LEFT_TOP, and beyond 135 on either side gives
         // PORT_BOTTOM_TOP. All bounds are exclusive, so exactly -45, 45, -135 or 135 leaves the
         // state unchanged. For example, 30 and -90 move PORT_TOP_TOP to LAND_RIGHT_TOP.
         if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) < -45
                 && this.toDegreesInt(this.orientationAngles[2]) > -135
                 && this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Portrait to Right Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            // A new Handler on this thread's looper runs the runnable 300 ms later, so further
            // switches are blocked until it runs.
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) < -45
                 && this.toDegreesInt(this.orientationAngles[2]) > -135
                 && this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Right Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) < -45
                 && this.toDegreesInt(this.orientationAngles[2]) > -135
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Right Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > -45
                 && this.toDegreesInt(this.orientationAngles[2]) < 45
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Portrait
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > -45
                 && this.toDegreesInt(this.orientationAngles[2]) < 45
                 && this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Portrait
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > -45
                 && this.toDegreesInt(this.orientationAngles[2]) < 45
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Portrait
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP;
            this.orientationChangePending = true;
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > 45
                 && this.toDegreesInt(this.orientationAngles[2]) < 135
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Left Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > 45
                 && this.toDegreesInt(this.orientationAngles[2]) < 135
                 && this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Left Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && this.toDegreesInt(this.orientationAngles[2]) > 45
                 && this.toDegreesInt(this.orientationAngles[2]) < 135
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Left Top
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && (this.toDegreesInt(this.orientationAngles[2]) < -135
                 || this.toDegreesInt(this.orientationAngles[2]) > 135)
                 && this.lastOrientation
                 == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Port Bottom
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else if (this.toDegreesInt(this.orientationAngles[1]) > 0
                 && this.toDegreesInt(this.orientationAngles[1]) < 90
                 && (this.toDegreesInt(this.orientationAngles[2]) < -135
                 || this.toDegreesInt(this.orientationAngles[2]) > 135)
                 && this.lastOrientation == OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP
                 && !this.orientationLocked && !this.orientationChangePending) {
            // Port Bottom
            this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
            this.orientationChangePending = true;
            this.updateSharePanel();
            this.updateDeletePanel();
            new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
         } else {
            // PORT_BOTTOM_TOP is reached from LAND_RIGHT_TOP, PORT_TOP_TOP or LAND_LEFT_TOP. When
            // the current state already matches the target range, none of the branches fires.
            if (this.toDegreesInt(this.orientationAngles[1]) > 0
                    && this.toDegreesInt(this.orientationAngles[1]) < 90
                    && (this.toDegreesInt(this.orientationAngles[2]) < -135
                    || this.toDegreesInt(this.orientationAngles[2]) > 135)
                    && this.lastOrientation
                    == OrientationDetailType.ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP
                    && !this.orientationLocked && !this.orientationChangePending) {
               // Port Bottom
               this.lastOrientation = OrientationDetailType.ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP;
               this.orientationChangePending = true;
               this.updateSharePanel();
               this.updateDeletePanel();
               new Handler().postDelayed(new ClearBusyFlagRunnable(this), 300);
            }
         }
      }
   }

   // Called when this application becomes foreground again.
   @Override
   protected void onResume() {
      super.onResume();
      // The manager is fetched once and kept across resumes. onPause reuses it to unregister.
      if (sensorManager == null) {
         sensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
      }
      new Handler().postDelayed(new ClearPendingFlagRunnable(this), 100);
      // Registration runs on a separate thread, so it may finish after the view setup below.
      new Thread(new SensorRegistrar(this)).start();
      // When MainActivity.returnToCamera is set, it is cleared and the activity finishes before
      // any view is looked up. By then the flag runnable and the sensor thread above have already
      // been started.
      if (MainActivity.returnToCamera) {
         MainActivity.returnToCamera = false;
         finish();
         return;
      }
      // Views and share targets are fetched again on every resume, so a share panel opened earlier
      // works with a fresh list and adapter.
      findViews();
      loadShareSettings();
      // With no photos, the empty view replaces the grid and the select, trash and share buttons
      // lose their listener, leaving back as the only working toolbar button. fromCamera is
      // cleared so the detail pager is not opened over an empty list.
      if (countPhotos() == 0) {
         this.emptyView.setVisibility(View.VISIBLE);
         this.gridView.setVisibility(View.GONE);
         this.selectModeButton.setOnClickListener(null);
         this.trashButton.setOnClickListener(null);
         this.shareButton.setOnClickListener(null);
         fromCamera = false;
      } else {
         // The trash and share listeners are restored in case an earlier empty resume removed
         // them. findViews has already rebound the select button.
         this.trashButton.setOnClickListener(this.toolbarClickListener);
         this.shareButton.setOnClickListener(this.toolbarClickListener);
         this.emptyView.setVisibility(View.GONE);
         this.gridView.setVisibility(View.VISIBLE);
         this.galleryAdapter = new GalleryImageAdapter(this);
         this.gridView.setAdapter(this.galleryAdapter);
         this.gridView.setOnItemClickListener(this.itemClickListener);
         // The new adapter is told to clear any selection and the grid is redrawn, so each resume
         // starts with nothing selected.
         this.galleryAdapter.clearSelection();
         this.gridView.invalidateViews();
      }

      // An open share panel is closed on resume and the saved selection is cleared. The delete
      // panel is left as it was.
      if (this.shareModeActive) {
         this.shareModeActive = false;
         updateSharePanel();
         this.selectedIndex = 0;
         this.selectedItems = null;
      }

      // A camera launch hides the grid layout and opens the pager at index 0. The flag is cleared
      // first, so returning here shows the grid.
      if (this.fromCamera) {
         this.fromCamera = false;
         this.galleryLayout.setVisibility(View.GONE);
         openDetail(0);
      } else {
         this.galleryLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Counts entries whose name contains "jpg" anywhere, not only as a suffix. The "save" pref
    * picks the folder: the default value 2 selects the resolver's default directory and any other
    * value its camera directory. A missing folder, an unreadable folder or any exception gives 0.
    */
   public int countPhotos() {
      int fileCount = 0;
      if (this.prefs.getInt("save", 2) == 2) {
         File defaultDir = new File(this.storagePaths.getDefaultDir());
         if (defaultDir != null) {
            try {
               // listFiles returns null when the path is not a readable directory, and this check
               // turns that case into a count of 0.
               if (defaultDir.listFiles() != null) {
                  File[] photoFiles = defaultDir.listFiles();
                  int totalFiles = photoFiles.length;
                  for (int i = 0; i < totalFiles; i++) {
                     if (photoFiles[i].getName().contains("jpg")) {
                        fileCount++;
                     }
                  }
               }
            } catch (Exception ex) {
               fileCount = 0;
            }
         }
      } else {
         File cameraDir = new File(this.storagePaths.getCameraDir());
         if (cameraDir != null) {
            try {
               if (cameraDir.listFiles() != null) {
                  File[] galleryFiles = cameraDir.listFiles();
                  int count = galleryFiles.length;
                  for (int i = 0; i < count; i++) {
                     if (galleryFiles[i].getName().contains("jpg")) {
                        fileCount++;
                     }
                  }
               }
            } catch (Exception ex) {
               fileCount = 0;
            }
         }
      }
      return fileCount;
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   /**
    * Sets isPaused before unregistering, so any event that still arrives is dropped by
    * onSensorChanged. Both registration flags are cleared so a later pause does not unregister
    * twice.
    */
   @Override
   protected void onPause() {
      super.onPause();
      this.isPaused = true;
      try {
         // Unregistering happens only when at least one sensor was marked registered. Any
         // exception is caught here and not rethrown, so the pause always completes.
         if (this.accelerometerRegistered || this.magnetometerRegistered) {
            this.sensorManager.unregisterListener(this);
            this.accelerometerRegistered = false;
            this.magnetometerRegistered = false;
         }
      } catch (Exception e) {
         e.getStackTrace();
      }
   }
}
