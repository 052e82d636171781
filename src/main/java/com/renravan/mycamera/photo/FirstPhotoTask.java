/*
 * Turns the encoded image bytes in MainActivity.reviewData11 into two review previews on an
 * AsyncTask. onPreExecute runs on the UI thread: it covers both panes, marks the activity as
 * processing and may switch the camera back to continuous-picture focus. decodeAndScale then
 * decodes, rotates, optionally filters and downsizes the image on the worker thread, writing each
 * result into fields of the shared MainActivity. showResult reads those same fields on the UI
 * thread to fill both panes and posts afterSaveRunnable. For the normal and continuous modes the
 * bytes must be in place before execute, and they are cleared once decoding succeeds.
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

public class FirstPhotoTask extends AsyncTask<String, String, String> {
	/**
	 * Shared activity, set once in the constructor; its public fields carry every input and output
	 * of this task.
	 */
	final
	MainActivity activity;
	
	
	public FirstPhotoTask(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return decodeAndScale(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	
	@Override
    protected void onPreExecute() {
		
		// Both overlays go fully opaque while the work runs; only the successful path in
		// showResult sets them back to 0 and GONE, so an out-of-memory result leaves them opaque.
		activity.firstPaneOverlay.setAlpha(1.0f);
		activity.secondPaneOverlay.setAlpha(1.0f);

		activity.freeMemory();
		
		// Both panes are cleared so nothing from the previous shot shows while the new bitmaps are
		// built.
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);

		// Stays true until showResult clears it, which happens on every result, including
		// out-of-memory.
		activity.processing = true;

		activity.updateShotCounter();
		
		// At exactly 20 shots the shutter is dimmed to 0.3 and below 20 it is opaque; above 20
		// neither branch runs, so the alpha keeps its previous value.
		if (activity.shotCount == 20) {
			activity.shutterButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.shutterButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// Focus is reset only when neither touch focus nor continuous shooting is active, so a
		// tapped focus area or a burst keeps its focus.
		if ((!activity.touchFocusActive && !activity.continuousShooting)) {
			activity.resetFocusArea();

			try {
				// Continuous-picture focus is applied only if the camera lists it. cancelAutoFocus
				// runs first, then the mode is written back with setParameters; any exception from
				// these calls is caught and the task still runs.
				if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					activity.touchFocusActive = false;
					activity.focusInProgress = false;

					activity.camera.cancelAutoFocus();
					activity.cameraParameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					activity.camera.setParameters(activity.cameraParameters);
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
    }
    
	
	/**
	 * Runs on the worker thread and needs at least one param. Only OutOfMemoryError becomes
	 * "outofmemory"; other exceptions leave this method. For modes other than "normal" and
	 * "continuous", reviewBitmap11 must already hold a bitmap.
	 */
	protected String decodeAndScale(String... params) {
		try {
		
				// Longest side allowed for the displayed copies; bitmaps at or under it are shown
				// as they are.
				int dimension = 1024;
				
				// A new matrix on each run, so rotations from an earlier shot don't add up through
				// postRotate.
				activity.rotationMatrix = new Matrix();
				
				if (params[0].equals("normal") || params[0].equals("continuous")) {
					activity.reviewBitmap11 = BitmapFactory.decodeByteArray(MainActivity.reviewData11, 0, MainActivity.reviewData11.length, activity.decodeOptions);
				} 
							    	
			    // Rotate the photo to match the device orientation and the camera used
			    if (activity.frontCamera) {
					// Front camera adds the quarter turns directly. In portrait, 2 quarter turns
					// give rotationOffset - 180 + 180 = rotationOffset.
					if (activity.preferences.getBoolean("landscape", false) == true) {
						// Example: offset 90, landscape, 1 quarter turn gives (90 - 90) + 90 = 90
						// degrees. Java's % keeps the dividend's sign, so a negative count gives a
						// negative term.
						activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState11.getQuarterTurns() % 4));
					} else {
						activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState11.getQuarterTurns() % 4)));
					}
				} else {
					// Back camera uses (5 - q) % 4 quarter turns. In portrait, q = 1 gives 0, so
					// the angle is rotationOffset - 90.
					if (activity.preferences.getBoolean("landscape", false) == true) {
						// Example: offset 0, landscape, q = 3 gives (5 - 3) % 4 = 2, so 180
						// degrees; q above 5 makes the modulo negative.
						activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState11.getQuarterTurns()) % 4)));
					} else {
						activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState11.getQuarterTurns()) % 4)));
					}
				}
				
				// Filtering is on (true), and the new rotated bitmap replaces the decoded one in
				// the same field; every later step works from it.
				activity.reviewBitmap11 = Bitmap.createBitmap(activity.reviewBitmap11, 0, 0, activity.reviewBitmap11.getWidth(), activity.reviewBitmap11.getHeight(), activity.rotationMatrix, true);
				// With a filter on, rendering switches to on-demand and the preview stops before
				// gpuImage applies the filter to the rotated bitmap.
				if (activity.filterEnabled) {
					activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					activity.camera.stopPreview();
					activity.reviewBitmap11 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap11);
				}
		        
		        // The second pane starts from the rotated, possibly filtered image and turns it a
		        // further 270 degrees in landscape or 90 in portrait, so a 4000 x 3000 bitmap
		        // becomes 3000 x 4000.
		        activity.rotatedReviewBitmap11 = activity.reviewBitmap11;
		        
				if (activity.preferences.getBoolean("landscape", false) == true) {
					activity.rotationMatrix = new Matrix();
			        activity.rotationMatrix.postRotate(270);
			        activity.rotatedReviewBitmap11 = Bitmap.createBitmap(activity.rotatedReviewBitmap11, 0, 0, activity.rotatedReviewBitmap11.getWidth(), activity.rotatedReviewBitmap11.getHeight(), activity.rotationMatrix, true);
				} else {
					activity.rotationMatrix = new Matrix();
			        activity.rotationMatrix.postRotate(90);
			        activity.rotatedReviewBitmap11 = Bitmap.createBitmap(activity.rotatedReviewBitmap11, 0, 0, activity.rotatedReviewBitmap11.getWidth(), activity.rotatedReviewBitmap11.getHeight(), activity.rotationMatrix, true);
				}
		       
		        
		        // Scaled copies keep the longer side at most 1024 px for display
		        if ((activity.reviewBitmap11.getWidth() > dimension) || (activity.reviewBitmap11.getHeight() > dimension)) {
		        	int newWidth;
		        	int newHeight;
		        	
		        	// The longer side becomes 1024 and the other side is truncated to keep the
		        	// ratio. For example, 4000 x 3000 gives ratio 3.90625 and a 1024 x 768 copy.
		        	if (activity.reviewBitmap11.getWidth() >= activity.reviewBitmap11.getHeight()) {
		        		newWidth = dimension;
		        		double ratio = ((double) activity.reviewBitmap11.getWidth() / newWidth);
		        		newHeight = (int) (((double) activity.reviewBitmap11.getHeight() / ratio));
		        	} else if (activity.reviewBitmap11.getWidth() < activity.reviewBitmap11.getHeight()) {
		        		newHeight = dimension;
		        		double ratio = ((double) activity.reviewBitmap11.getHeight() / newHeight);
		        		newWidth = (int) (((double) activity.reviewBitmap11.getWidth() / ratio));
		        	} else { 
		        		newHeight = 0;
		        		newWidth = 0;
		        	}
		        	// Written only when the limit is exceeded; otherwise the field keeps its
		        	// earlier value, and showResult uses the unscaled bitmap by the same test.
		        	activity.scaledReviewBitmap11 = Bitmap.createScaledBitmap(activity.reviewBitmap11, newWidth, newHeight, false);
		        }

		        // The same rule applies to the turned copy: 3000 x 4000 is taller, so the height
		        // becomes 1024 and the width 3000 / 3.90625 = 768.
		        if ((activity.rotatedReviewBitmap11.getWidth() > dimension) || (activity.rotatedReviewBitmap11.getHeight() > dimension)) {
		        	int newWidth;
		        	int newHeight;
		        	
		        	if (activity.rotatedReviewBitmap11.getWidth() >= activity.rotatedReviewBitmap11.getHeight()) {
		        		newWidth = dimension;
		        		double ratio = ((double) activity.rotatedReviewBitmap11.getWidth() / newWidth);
		        		newHeight = (int) (((double) activity.rotatedReviewBitmap11.getHeight() / ratio));
		        	} else if (activity.rotatedReviewBitmap11.getWidth() < activity.rotatedReviewBitmap11.getHeight()) {
		        		newHeight = dimension;
		        		double ratio = ((double) activity.rotatedReviewBitmap11.getHeight() / newHeight);
		        		newWidth = (int) (((double) activity.rotatedReviewBitmap11.getWidth() / ratio));
		        	} else { 
		        		newHeight = 0;
		        		newWidth = 0;
		        	}
		        	activity.scaledRotatedReviewBitmap11 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap11, newWidth, newHeight, false);
		        }
		        
		        // Reached only on success; an OutOfMemoryError thrown earlier skips this line and
		        // leaves reviewData11 set.
		        MainActivity.reviewData11 = null;
		        
		        return "save_ok";
		        
		} catch (OutOfMemoryError e) {
	        return "outofmemory";
		}
		
	}
    
    
	/**
	 * Runs on the UI thread. A null or "outofmemory" result goes to showOutOfMemoryError; any
	 * other result fills the previews.
	 */
	protected void showResult(String result) {

	        // Cleared first so the busy flag is reset on every path, including the early
	        // out-of-memory return.
	        activity.processing = false;

	        // An out-of-memory result returns here before the overlays are hidden and before
	        // afterSaveRunnable is posted.
	        if (result != null) {
	        	try {
	            	if (result.equals("outofmemory") == true) {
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
		        
		        try {
			        // Uses the same 1024 test as decodeAndScale: a 1024 x 768 bitmap is shown as
			        // is, a 4000 x 3000 one through its scaled copy.
			        if ((activity.reviewBitmap11.getWidth() <= 1024) && (activity.reviewBitmap11.getHeight() <= 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.reviewBitmap11);
			        } else if ((activity.reviewBitmap11.getWidth() > 1024) || (activity.reviewBitmap11.getHeight() > 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap11);
			        }
			        // These buttons are enabled only after the image is set; an exception before
			        // this point leaves them unchanged.
			        activity.firstPaneFirstButton.setEnabled(true);
			        activity.firstPaneSecondButton.setEnabled(true);
			        activity.firstPaneThirdButton.setEnabled(true);
			        activity.firstPaneFourthButton.setEnabled(true);
			        
			        if ((activity.rotatedReviewBitmap11.getWidth() <= 1024) && (activity.rotatedReviewBitmap11.getHeight() <= 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap11);
			        } else if ((activity.rotatedReviewBitmap11.getWidth() > 1024) || (activity.rotatedReviewBitmap11.getHeight() > 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap11);
			        }
			        activity.secondPaneFirstButton.setEnabled(true);
			        activity.secondPaneSecondButton.setEnabled(true);
			        activity.secondPaneThirdButton.setEnabled(true);
			        activity.secondPaneFourthButton.setEnabled(true);
		        } catch (Exception e) {
		        	e.getStackTrace();
		        	// Any exception while filling the previews hides both panels;
		        	// afterSaveRunnable is still posted below.
		        	activity.firstPaneFrame.setVisibility(View.GONE);
		        	activity.secondPaneFrame.setVisibility(View.GONE);
		        }
		        
		    	// A zero delay still queues afterSaveRunnable on the handler instead of running it
		    	// inline; the null and out-of-memory paths never post it.
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
	        
	        }
	        
	}
}
