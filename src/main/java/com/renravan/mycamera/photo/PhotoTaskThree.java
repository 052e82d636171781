/*
 * Decodes one stored capture into a rotated, optionally filtered bitmap plus a copy turned a
 * further quarter, and shows both in the review panels. The work splits across the three AsyncTask
 * phases: the UI thread prepares the panels and focus, the worker thread fills activity bitmap
 * fields, and the UI thread reads them back. The shared activity.rotationMatrix is rebuilt before
 * each use. Out of memory is reported through the string result rather than thrown.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Background step for the third capture slot. It builds reviewBitmap9 and a quarter-turned
 * rotatedReviewBitmap9 from reviewData9, each with a copy no larger than 1024 px per side, and
 * shows them in the two panels.
 */
public class PhotoTaskThree extends AsyncTask<String, String, String> {
	/**
	 * The activity holds every input and output of this task; the task keeps no state of its own.
	 */
	final MainActivity activity;

	public PhotoTaskThree(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... info) {
		return processPhoto(info);
	}

	protected String processPhoto(String... info) {

		// Only OutOfMemoryError is caught below, so this default marks failure for that case
		// alone.
		String result = "outofmemory";

		try {
			// A new matrix, because postRotate concatenates onto an existing transform.
			activity.rotationMatrix = new Matrix();

			// Other modes decode nothing, so reviewBitmap9 must already hold a bitmap.
			if (info[0].equals("normal") || info[0].equals("continuous")) {
				activity.reviewBitmap9 = BitmapFactory.decodeByteArray(MainActivity.reviewData9, 0,
						MainActivity.reviewData9.length, activity.decodeOptions);
			}

			// Rotate the picture by the offset plus the recorded quarter turns
			if (activity.frontCamera) {
				if (activity.preferences.getBoolean("landscape", false)) {
					// Front landscape: offset minus 90 plus 90 per turn; offset 0 with three turns
					// gives -90 + 270 = 180.
					activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + ((activity.rotationState9.getQuarterTurns()) % 4) * 90);
				} else {
					activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + ((activity.rotationState9.getQuarterTurns()) % 4) * 90);
				}
			} else if (activity.preferences.getBoolean("landscape", false)) {
				// (5 - turns) % 4 gives 1, 0, 3, 2 for 0 to 3 turns, so the back camera turns
				// opposite to the front.
				activity.rotationMatrix.postRotate(activity.rotationOffset + (5 - activity.rotationState9.getQuarterTurns()) % 4 * 90);
			} else {
				activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (5 - activity.rotationState9.getQuarterTurns()) % 4 * 90);
			}
			// The turned bitmap replaces the decoded one; every later step reads this version.
			activity.reviewBitmap9 = Bitmap.createBitmap(activity.reviewBitmap9, 0, 0, activity.reviewBitmap9.getWidth(),
					activity.reviewBitmap9.getHeight(), activity.rotationMatrix, true);

			// Filtering stops the camera preview first, and this task does not restart it.
			if (activity.filterEnabled) {
				activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				activity.camera.stopPreview();
				activity.reviewBitmap9 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap9);
			}
			// Taken after the filter, so both bitmaps share it.
			activity.rotatedReviewBitmap9 = activity.reviewBitmap9;

			//Rotation
			if (activity.preferences.getBoolean("landscape", false)) {//横画像の時
				activity.rotationMatrix = new Matrix();
				// Quarter turn on a fresh matrix swaps the sides: a 4000x3000 bitmap becomes
				// 3000x4000.
				activity.rotationMatrix.postRotate(270);
				activity.rotatedReviewBitmap9 = Bitmap.createBitmap(activity.rotatedReviewBitmap9, 0, 0, activity.rotatedReviewBitmap9.getWidth(),
						activity.rotatedReviewBitmap9.getHeight(), activity.rotationMatrix, true);
			} else {//縦画像の時
				activity.rotationMatrix = new Matrix();
				activity.rotationMatrix.postRotate(90);
				activity.rotatedReviewBitmap9 = Bitmap.createBitmap(activity.rotatedReviewBitmap9, 0, 0, activity.rotatedReviewBitmap9.getWidth(),
						activity.rotatedReviewBitmap9.getHeight(), activity.rotationMatrix, true);
			}

			//Preview
			if (activity.reviewBitmap9.getWidth() > 1024 || activity.reviewBitmap9.getHeight() > 1024) {
				int imgHeight = 0;
				int imgWidth = 0;
				// Ties go here, so the else-if below always holds when reached; 4000x3000 gives
				// 1024x768.
				if (activity.reviewBitmap9.getWidth() >= activity.reviewBitmap9.getHeight()) {
					imgWidth = 1024;
					imgHeight = (int) (activity.reviewBitmap9.getHeight() / (activity.reviewBitmap9.getWidth() / 1024.0));
				} else if (activity.reviewBitmap9.getWidth() < activity.reviewBitmap9.getHeight()) {
					imgHeight = 1024;
					imgWidth = (int) (activity.reviewBitmap9.getWidth() / (activity.reviewBitmap9.getHeight() / 1024.0));
				}
				// Scaling without filtering; the field is written only for bitmaps over 1024 px on
				// a side.
				activity.scaledReviewBitmap9 = Bitmap.createScaledBitmap(activity.reviewBitmap9, imgWidth, imgHeight, false);
			}

			// A 3000x4000 turned copy scales to 768x1024.
			if (activity.rotatedReviewBitmap9.getWidth() > 1024 || activity.rotatedReviewBitmap9.getHeight() > 1024) {
				int imgHeight = 0;
				int imgWidth = 0;
				if (activity.rotatedReviewBitmap9.getWidth() >= activity.rotatedReviewBitmap9.getHeight()) {//横画像の時
					imgWidth = 1024;
					imgHeight = (int) (activity.rotatedReviewBitmap9.getHeight() / (activity.rotatedReviewBitmap9.getWidth() / 1024.0));
				} else if (activity.rotatedReviewBitmap9.getWidth() < activity.rotatedReviewBitmap9.getHeight()) {//縦画像の時
					imgHeight = 1024;
					imgWidth = (int) (activity.rotatedReviewBitmap9.getWidth() / (activity.rotatedReviewBitmap9.getHeight() / 1024.0));
				}
				activity.scaledRotatedReviewBitmap9 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap9, imgWidth, imgHeight, false);
			}

			// Raw bytes are released only once everything succeeded.
			MainActivity.reviewData9 = null;
			result = "save_ok";
		} catch(OutOfMemoryError e) {}
		return result;
	}

	@Override
	protected void onPreExecute() {
		activity.firstPaneOverlay.setAlpha(1.0f);
		activity.secondPaneOverlay.setAlpha(1.0f);
		// Clears both image views right after freeMemory so no earlier image remains in a panel.
		activity.freeMemory();
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);
		activity.processing = true;
		activity.updateShotCounter();
		// Dims at exactly 20 shots; counts above 20 leave the alpha alone.
		if (activity.shotCount == 20) {
			activity.shutterButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.shutterButton.setAlpha(1.0f);
		}
		activity.updateCaptureControls();
		if (!activity.touchFocusActive && !activity.continuousShooting) {
			activity.resetFocusArea();
			//Reset focus mode
			try {
				// Switches back to continuous-picture focus only if supported; exceptions are
				// swallowed.
				if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					activity.touchFocusActive = false;
					activity.focusInProgress = false;
					activity.camera.cancelAutoFocus();
					activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					activity.camera.setParameters(activity.cameraParameters);
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Cleared before branching, so the out-of-memory path also ends the busy state.
		activity.processing = false;
		if (result != null) {
			try {
				// Returns early: overlays stay opaque and afterSaveRunnable is not posted.
				if (result.equals("outofmemory")) {
					activity.showOutOfMemoryError();
					return;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		if (result == null) {
			activity.showOutOfMemoryError();
		} else {
			activity.firstPaneOverlay.setAlpha(0.0f);
			activity.secondPaneOverlay.setAlpha(0.0f);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			activity.secondPaneOverlay.setVisibility(View.GONE);
			//Display screen
			try {
				// Uses the same 1024 rule as processPhoto, so the scaled field is current whenever
				// it is chosen.
				if (activity.reviewBitmap9.getWidth() <= 1024 && activity.reviewBitmap9.getHeight() <= 1024) {
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap9);
				} else if (activity.reviewBitmap9.getWidth() > 1024 || activity.reviewBitmap9.getHeight() > 1024) {
					activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap9);
				}

				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
				if (activity.rotatedReviewBitmap9.getWidth() <= 1024 && activity.rotatedReviewBitmap9.getHeight() <= 1024) {
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap9);
				} else if (activity.rotatedReviewBitmap9.getWidth() > 1024 || activity.rotatedReviewBitmap9.getHeight() > 1024) {
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap9);
				}
				activity.secondPaneFirstButton.setEnabled(true);
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);
				activity.secondPaneFourthButton.setEnabled(true);
			} catch (Exception e) {
				// Any exception while filling the panels hides both frames and skips the button
				// enables after it.
				e.getStackTrace();
				activity.firstPaneFrame.setVisibility(View.GONE);
				activity.secondPaneFrame.setVisibility(View.GONE);
			}
			// Posted on both the normal and the caught-exception paths.
			activity.handler.postDelayed(activity.afterSaveRunnable, 0);
		}
	}
}
