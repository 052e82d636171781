/*
 * Rebuilds the review preview for the encoded bytes in MainActivity.reviewData13 on an AsyncTask.
 * onPreExecute runs on the UI thread: it covers the first pane, releases the previous bitmap and
 * its scaled copy, and may put the camera back into continuous-picture focus. decodeAndScale
 * decodes, rotates, optionally filters and shrinks the image on the worker thread into activity
 * fields. showResult reads those fields on the UI thread, fills the panes and posts
 * afterSaveRunnable. All inputs and outputs pass through the shared MainActivity instance.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

public class ThirdPhotoTask extends AsyncTask<String, String, String> {
	final
	MainActivity activity;
	
	
	public ThirdPhotoTask(MainActivity mainActivity) {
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
		
		// Only the first pane gets the opaque overlay and an empty image while the work runs.
		activity.firstPaneOverlay.setAlpha(1.0f);

		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		
		activity.processing = true;
		
		// Recycling and nulling makes the null check in decodeAndScale decode the new bytes; if
		// recycle throws, the old bitmap stays in the field.
		if (activity.reviewBitmap13 != null) {
			try {
				activity.reviewBitmap13.recycle();
				activity.reviewBitmap13 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		// The old scaled copy is released so showResult can't pair a new full bitmap with a stale
		// scaled one.
		if (activity.scaledReviewBitmap13 != null) {
			try {
				activity.scaledReviewBitmap13.recycle();
				activity.scaledReviewBitmap13 = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		activity.updateShotCounter();
		
		// Dimmed at exactly 20 shots, opaque below; above 20 neither branch applies and the alpha
		// is unchanged.
		if (activity.shotCount == 20) {
			activity.shutterButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.shutterButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// The focus is reset only outside touch focus and continuous shooting; camera errors in
		// this block are caught and ignored.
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
				
				// A second freeMemory call, this time on the worker thread, just before the decode
				// and rotation allocate.
				activity.freeMemory();
				
				// Catches any Exception, so a failed step still returns save_ok; an
				// OutOfMemoryError passes through to the outer catch.
				try {
					activity.rotationMatrix = new Matrix();
					
					// Every mode decodes the bytes unless reviewBitmap13 is set
					// already.
					if (activity.reviewBitmap13 == null) {
						activity.reviewBitmap13 = BitmapFactory.decodeByteArray(MainActivity.reviewData13, 0, MainActivity.reviewData13.length, activity.decodeOptions);
					}
								    	
				    // Rotate the photo to match the device orientation and the camera used
				    if (activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							// Example: front camera, portrait case below, offset 180, q = 1 gives
							// 180 - 180 + 90 = 90 degrees.
							activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState13.getQuarterTurns() % 4));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState13.getQuarterTurns() % 4)));
						}
					} else if (!activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							// Example: back camera, landscape, offset 0, q = 4 gives (5 - 4) % 4 =
							// 1, so 90 degrees.
							activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState13.getQuarterTurns()) % 4)));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState13.getQuarterTurns()) % 4)));
						}
					}
					
					// The rotated copy takes the field's place; this task builds no turned second
					// copy.
					activity.reviewBitmap13 = Bitmap.createBitmap(activity.reviewBitmap13, 0, 0, activity.reviewBitmap13.getWidth(), activity.reviewBitmap13.getHeight(), activity.rotationMatrix, true);
					if (activity.filterEnabled) {
						// The filter is applied directly, with no render-mode change or preview
						// stop.
						activity.reviewBitmap13 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap13);
					}
					
			        // Scaled copy keeps the longer side at most 1024 px for display
			        if ((activity.reviewBitmap13.getWidth() > dimension) || (activity.reviewBitmap13.getHeight() > dimension)) {
			        	int newWidth;
			        	int newHeight;
			        	
			        	// The longer side becomes 1024 and the other side is truncated. For
			        	// example, 2048 x 1536 gives ratio 2.0 and a 1024 x 768 copy.
			        	if (activity.reviewBitmap13.getWidth() >= activity.reviewBitmap13.getHeight()) {
			        		newWidth = dimension;
			        		double ratio = ((double) activity.reviewBitmap13.getWidth() / newWidth);
			        		newHeight = (int) (((double) activity.reviewBitmap13.getHeight() / ratio));
			        	} else if (activity.reviewBitmap13.getWidth() < activity.reviewBitmap13.getHeight()) {
			        		newHeight = dimension;
			        		double ratio = ((double) activity.reviewBitmap13.getHeight() / newHeight);
			        		newWidth = (int) (((double) activity.reviewBitmap13.getWidth() / ratio));
			        	} else { 
			        		newHeight = 0;
			        		newWidth = 0;
			        	}
			        	// Assigned only when a side exceeds 1024, so after onPreExecute a small
			        	// image leaves this field null.
			        	activity.scaledReviewBitmap13 = Bitmap.createScaledBitmap(activity.reviewBitmap13, newWidth, newHeight, false);
			        }
				} catch (Exception e1) {
					e1.printStackTrace();
				}

		        try {
		        	// Runs after success and after a caught Exception alike; only an
		        	// OutOfMemoryError leaves reviewData13 set.
		        	MainActivity.reviewData13 = null;
				} catch (Exception e2) {
					e2.getStackTrace();
				}
		        
		        
		        return "save_ok";
		        
		} catch (OutOfMemoryError e) {
	        return "outofmemory";
		}
		
	}
    
    
	/**
	 * Runs on the UI thread. A null or "outofmemory" result goes to showOutOfMemoryError;
	 * anything else fills the preview.
	 */
	protected void showResult(String result) {

	        // The busy flag clears before any branch, including the out-of-memory return.
	        activity.processing = false;

	        // The out-of-memory result returns early, leaving the overlay opaque and posting
	        // nothing.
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
			        // Picks by the same 1024 test: 2048 x 1536 shows its 1024 x 768 scaled copy,
			        // while 1024 x 1024 is shown as is.
			        if ((activity.reviewBitmap13.getWidth() <= 1024) && (activity.reviewBitmap13.getHeight() <= 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.reviewBitmap13);
			        } else if ((activity.reviewBitmap13.getWidth() > 1024) || (activity.reviewBitmap13.getHeight() > 1024)) {
			        	activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap13);
			        }
			        activity.firstPaneFirstButton.setEnabled(true);
			        activity.firstPaneSecondButton.setEnabled(true);
			        activity.firstPaneThirdButton.setEnabled(true);
			        activity.firstPaneFourthButton.setEnabled(true);
			        
			        // rotatedReviewBitmap13 is not set by this task; the second pane uses the
			        // activity's current value, and a null throws into the catch below before the
			        // second pane's buttons are enabled.
			        if ((activity.rotatedReviewBitmap13.getWidth() <= 1024) && (activity.rotatedReviewBitmap13.getHeight() <= 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap13);
			        } else if ((activity.rotatedReviewBitmap13.getWidth() > 1024) || (activity.rotatedReviewBitmap13.getHeight() > 1024)) {
			        	activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap13);
			        }
			        activity.secondPaneFirstButton.setEnabled(true);
			        activity.secondPaneSecondButton.setEnabled(true);
			        activity.secondPaneThirdButton.setEnabled(true);
			        activity.secondPaneFourthButton.setEnabled(true);
		        } catch (Exception e) {
		        	e.getStackTrace();
		        	// Any exception while filling the previews hides the preview panel;
		        	// afterSaveRunnable is posted regardless.
		        	activity.firstPaneFrame.setVisibility(View.GONE);
		        }
		        
		    	// The runnable is queued with no delay, so it runs after this method returns, and
		    	// only on this path.
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
	        
		        
	        }
	        
	}
}
