/*
 * Rebuilds the review preview for the encoded bytes in MainActivity.reviewData14 on an AsyncTask.
 * onPreExecute runs on the UI thread: it covers the first pane, recycles the previous bitmap and
 * its scaled copy, and may restore continuous-picture focus. decodeAndScale then decodes, rotates,
 * optionally filters and downsizes on the worker thread into activity fields. showResult puts
 * those fields into the panes and posts afterSaveRunnable. All state lives in the shared
 * MainActivity, so the clearing in onPreExecute must come before the worker's decode.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

public class FourthPhotoTask extends AsyncTask<String, String, String> {
	final
	MainActivity activity;
	
	
	public FourthPhotoTask(MainActivity mainActivity) {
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
		
		// Only the first pane is covered and cleared; the second pane keeps its current image.
		activity.firstPaneOverlay.setAlpha(1.0f);

		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		
		activity.processing = true;
		
		// Recycling and nulling here makes the null check in decodeAndScale decode fresh bytes; if
		// recycle throws, the field keeps its old value.
		if (activity.reviewBitmap14 != null) {
			try {
				activity.reviewBitmap14.recycle();
				activity.reviewBitmap14 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		if (activity.scaledReviewBitmap14 != null) {
			try {
				activity.scaledReviewBitmap14.recycle();
				activity.scaledReviewBitmap14 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		activity.updateShotCounter();
		
		// Dimmed at exactly 20 shots and opaque below 20; above 20 the alpha is left as it was.
		if (activity.shotCount == 20) {
			activity.shutterButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.shutterButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// Runs only when no touch focus or burst is active; the camera calls are guarded so a
		// failure doesn't stop the task.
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
				
				// freeMemory runs a second time here, now on the worker thread, before the decode
				// allocates.
				activity.freeMemory();
				
				// This inner catch takes any Exception, so a failed decode or rotation still ends
				// in save_ok; OutOfMemoryError is not an Exception and reaches the outer catch.
				try {
					activity.rotationMatrix = new Matrix();
					
					// Every mode decodes the bytes unless reviewBitmap14 is already
					// holding a bitmap.
					if (activity.reviewBitmap14 == null) {
						activity.reviewBitmap14 = BitmapFactory.decodeByteArray(MainActivity.reviewData14, 0, MainActivity.reviewData14.length, activity.decodeOptions);
					}
								    	
				    // Rotate the photo to match the device orientation and the camera used
				    if (activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							// Example: front camera, landscape, offset 90, q = 2 gives 0 + 180 =
							// 180 degrees.
							activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState14.getQuarterTurns() % 4));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState14.getQuarterTurns() % 4)));
						}
					} else if (!activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							// Example: back camera, landscape, offset 90, q = 2 gives (5 - 2) % 4
							// = 3, so 90 + 270 = 360 degrees, a full turn.
							activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState14.getQuarterTurns()) % 4)));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState14.getQuarterTurns()) % 4)));
						}
					}
					
					// No turned second copy is made in this task, so rotatedReviewBitmap14 keeps
					// whatever value the activity already holds.
					activity.reviewBitmap14 = Bitmap.createBitmap(activity.reviewBitmap14, 0, 0, activity.reviewBitmap14.getWidth(), activity.reviewBitmap14.getHeight(), activity.rotationMatrix, true);
					if (activity.filterEnabled) {
						// The filter is applied without stopping the preview or changing the
						// render mode.
						activity.reviewBitmap14 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap14);
					}
					
			        // Scaled copy keeps the longer side at most 1024 px for display
			        if ((activity.reviewBitmap14.getWidth() > dimension) || (activity.reviewBitmap14.getHeight() > dimension)) {
			        	int newWidth;
			        	int newHeight;
			        	
			        	// The longer side becomes 1024 and the other side is truncated. For
			        	// example, 4032 x 3024 gives ratio 3.9375 and a 1024 x 768 copy.
			        	if (activity.reviewBitmap14.getWidth() >= activity.reviewBitmap14.getHeight()) {
			        		newWidth = dimension;
			        		double ratio = ((double) activity.reviewBitmap14.getWidth() / newWidth);
			        		newHeight = (int) (((double) activity.reviewBitmap14.getHeight() / ratio));
			        	} else if (activity.reviewBitmap14.getWidth() < activity.reviewBitmap14.getHeight()) {
			        		newHeight = dimension;
			        		double ratio = ((double) activity.reviewBitmap14.getHeight() / newHeight);
			        		newWidth = (int) (((double) activity.reviewBitmap14.getWidth() / ratio));
			        	} else { 
			        		newHeight = 0;
			        		newWidth = 0;
			        	}
			        	// Written only above the limit; otherwise the field stays null after
			        	// onPreExecute, and showResult takes the full bitmap instead.
			        	activity.scaledReviewBitmap14 = Bitmap.createScaledBitmap(activity.reviewBitmap14, newWidth, newHeight, false);
			        }
				} catch (Exception e1) {
					e1.printStackTrace();
				}

		        try {
		        	// Reached after success and after a caught Exception alike, so the bytes are
		        	// dropped even when no bitmap was built; only an OutOfMemoryError keeps them.
		        	MainActivity.reviewData14 = null;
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

	        // Cleared before any branch, so the activity leaves the busy state on every result.
	        activity.processing = false;

	        // An out-of-memory result leaves the overlay opaque and skips afterSaveRunnable.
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
			        // Uses the same 1024 test as the scaling step: a 4032 x 3024 bitmap shows its
			        // 1024 x 768 scaled copy.
			        if ((activity.reviewBitmap14.getWidth() <= 1024) && (activity.reviewBitmap14.getHeight() <= 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.reviewBitmap14);
			        } else if ((activity.reviewBitmap14.getWidth() > 1024) || (activity.reviewBitmap14.getHeight() > 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap14);
			        }
			        activity.firstPaneFirstButton.setEnabled(true);
			        activity.firstPaneSecondButton.setEnabled(true);
			        activity.firstPaneThirdButton.setEnabled(true);
			        activity.firstPaneFourthButton.setEnabled(true);
			        
			        // This task never assigns rotatedReviewBitmap14; a null there throws into the
			        // catch below, which skips enabling the second pane's buttons.
			        if ((activity.rotatedReviewBitmap14.getWidth() <= 1024) && (activity.rotatedReviewBitmap14.getHeight() <= 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap14);
			        } else if ((activity.rotatedReviewBitmap14.getWidth() > 1024) || (activity.rotatedReviewBitmap14.getHeight() > 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap14);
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
		        
		    	// Queued on the handler with zero delay, so it runs after this method returns, and
		    	// only on this non-error path.
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
	        
		        
	        }
	        
	}
}
