/*
 * Rebuilds the review preview for the encoded bytes in MainActivity.reviewData12 on an AsyncTask.
 * onPreExecute, on the UI thread, covers the first pane, recycles the previous review bitmap and
 * scaled copy, updates the shutter state and may restore continuous-picture focus. decodeAndScale
 * decodes, rotates, optionally filters and downsizes the image on the worker thread, storing each
 * result in activity fields. showResult then shows those fields and posts afterSaveRunnable. The
 * task holds no image state itself; everything goes through the shared MainActivity.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

public class SecondPhotoTask extends AsyncTask<String, String, String> {
	final
	MainActivity activity;
	
	
	public SecondPhotoTask(MainActivity mainActivity) {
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
		
		// Only the first pane is covered and emptied here; the second pane's image is not touched.
		activity.firstPaneOverlay.setAlpha(1.0f);

		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		
		activity.processing = true;
		
		// Releasing and nulling reviewBitmap12 makes decodeAndScale decode the new bytes; if
		// recycle throws, the field keeps its old bitmap.
		if (activity.reviewBitmap12 != null) {
			try {
				activity.reviewBitmap12.recycle();
				activity.reviewBitmap12 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		// The scaled copy is released too, so a small new image can't pick up a stale scaled one.
		if (activity.scaledReviewBitmap12 != null) {
			try {
				activity.scaledReviewBitmap12.recycle();
				activity.scaledReviewBitmap12 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		activity.updateShotCounter();

		// The shutter is dimmed at exactly 20 shots and opaque below 20; counts above 20 leave it
		// unchanged.
		if (activity.shotCount == 20) {
			activity.shutterButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.shutterButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// Skipped during touch focus or continuous shooting; otherwise the focus area is reset and
		// continuous-picture focus is set if the camera supports it.
		if ((!activity.touchFocusActive && !activity.continuousShooting)) {
			activity.resetFocusArea();

			try {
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
    
	
	protected String decodeAndScale(String... params) {
		try {
		
				int dimension = 1024;
				
				// Called again on the worker thread, after the call in onPreExecute, just before
				// the bitmap allocations.
				activity.freeMemory();
				
				// Any Exception in decoding, rotating or scaling is caught here and the method
				// still returns save_ok; only OutOfMemoryError reaches the outer catch.
				try {
					activity.rotationMatrix = new Matrix();
					
					// Every mode decodes the bytes unless reviewBitmap12 is already
					// holding a bitmap.
					if (activity.reviewBitmap12 == null) {
						activity.reviewBitmap12 = BitmapFactory.decodeByteArray(MainActivity.reviewData12, 0, MainActivity.reviewData12.length, activity.decodeOptions);
					} 
								    	
				    // Rotate the photo to match the device orientation and the camera used
				    if (activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							// Example: front camera, landscape, offset 90, q = 3 gives 0 + 270 =
							// 270 degrees; a negative q makes the % term negative.
							activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState12.getQuarterTurns() % 4));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState12.getQuarterTurns() % 4)));
						}
					} else if (!activity.frontCamera) {
						// Back camera in landscape with 1 quarter turn: (5 - 1) % 4 = 0, so the
						// angle is rotationOffset alone.
						if (activity.preferences.getBoolean("landscape", false) == true) {
							activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState12.getQuarterTurns()) % 4)));
						} else {
							// Example: back camera, portrait, offset 90, q = 3 gives 90 - 90 + 180
							// = 180 degrees.
							activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState12.getQuarterTurns()) % 4)));
						}
					}
					
					// The rotated bitmap replaces the decoded one; no second turned copy is
					// created in this task.
					activity.reviewBitmap12 = Bitmap.createBitmap(activity.reviewBitmap12, 0, 0, activity.reviewBitmap12.getWidth(), activity.reviewBitmap12.getHeight(), activity.rotationMatrix, true);
					if (activity.filterEnabled) {
						// The filter runs on the rotated bitmap without stopping the preview.
						activity.reviewBitmap12 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap12);
					}
					
			        // Scaled copy keeps the longer side at most 1024 px for display
			        if ((activity.reviewBitmap12.getWidth() > dimension) || (activity.reviewBitmap12.getHeight() > dimension)) {
			        	int newWidth;
			        	int newHeight;
			        	
			        	// The longer side becomes 1024 and the other side is truncated. For
			        	// example, 3000 x 4000 gives ratio 3.90625 and a 768 x 1024 copy.
			        	if (activity.reviewBitmap12.getWidth() >= activity.reviewBitmap12.getHeight()) {
			        		newWidth = dimension;
			        		double ratio = ((double) activity.reviewBitmap12.getWidth() / newWidth);
			        		newHeight = (int) (((double) activity.reviewBitmap12.getHeight() / ratio));
			        	} else if (activity.reviewBitmap12.getWidth() < activity.reviewBitmap12.getHeight()) {
			        		newHeight = dimension;
			        		double ratio = ((double) activity.reviewBitmap12.getHeight() / newHeight);
			        		newWidth = (int) (((double) activity.reviewBitmap12.getWidth() / ratio));
			        	} else { 
			        		newHeight = 0;
			        		newWidth = 0;
			        	}
			        	// Assigned only above the limit, so for a small image the field stays null
			        	// after onPreExecute.
			        	activity.scaledReviewBitmap12 = Bitmap.createScaledBitmap(activity.reviewBitmap12, newWidth, newHeight, false);
			        }
				} catch (Exception e1) {
					e1.printStackTrace();
				}

		        try {
		        	// Runs whether or not the inner block failed, so the bytes are released either
		        	// way unless an OutOfMemoryError skipped past it.
		        	MainActivity.reviewData12 = null;
				} catch (Exception e2) {
					e2.getStackTrace();
				}

		        return "save_ok";
		        
		} catch (OutOfMemoryError e) {
	        return "outofmemory";
		}
		
	}
    
    
	/**
	 * Runs on the UI thread. A null or "outofmemory" result goes to showOutOfMemoryError.
	 */
	protected void showResult(String result) {

	        // Reset before any check, so the busy flag clears on every result.
	        activity.processing = false;

	        // An out-of-memory result returns before the overlay is hidden or afterSaveRunnable is
	        // posted.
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
		
		        activity.firstPaneOverlay.setVisibility(View.GONE);
		        
		        try {
			        // Same 1024 test as decodeAndScale: a 3000 x 4000 bitmap shows its 768 x 1024
			        // scaled copy, while a 768 x 1024 one is shown directly.
			        if ((activity.reviewBitmap12.getWidth() <= 1024) && (activity.reviewBitmap12.getHeight() <= 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.reviewBitmap12);
			        } else if ((activity.reviewBitmap12.getWidth() > 1024) || (activity.reviewBitmap12.getHeight() > 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap12);
			        }
			        activity.firstPaneFirstButton.setEnabled(true);
			        activity.firstPaneSecondButton.setEnabled(true);
			        activity.firstPaneThirdButton.setEnabled(true);
			        activity.firstPaneFourthButton.setEnabled(true);
			        
			        // This task never assigns rotatedReviewBitmap12, so the second pane shows
			        // whatever the activity holds; a null throws into the catch below and the
			        // second pane's buttons stay as they were.
			        if ((activity.rotatedReviewBitmap12.getWidth() <= 1024) && (activity.rotatedReviewBitmap12.getHeight() <= 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap12);
			        } else if ((activity.rotatedReviewBitmap12.getWidth() > 1024) || (activity.rotatedReviewBitmap12.getHeight() > 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap12);
			        }
			        activity.secondPaneFirstButton.setEnabled(true);
			        activity.secondPaneSecondButton.setEnabled(true);
			        activity.secondPaneThirdButton.setEnabled(true);
			        activity.secondPaneFourthButton.setEnabled(true);
		        } catch (Exception e) {
		        	e.getStackTrace();
		        	// Any exception while filling the previews hides the preview panel;
		        	// afterSaveRunnable is still posted.
		        	activity.firstPaneFrame.setVisibility(View.GONE);
		        }
		        
		    	// Zero delay still queues the runnable, so it runs after showResult returns; the
		    	// error paths above never post it.
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
		    	
	        
	        }
	        
	}
}
