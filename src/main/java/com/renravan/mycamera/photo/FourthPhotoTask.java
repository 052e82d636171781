package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Builds the fourth photo's rotated full-size bitmap and a display-sized copy, and shows them in
 * the preview panel. The result is "save_ok" or "outofmemory".
 */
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
		
		// Only the main preview's progress indicator is shown for this photo.
		activity.previewProgress.setAlpha(1.0f);

		activity.freeMemory();
		
		activity.previewImage.setImageDrawable(null);
		
		activity.processing = true;
		
		// The old fourth bitmaps are recycled before decoding to free pixel memory. The fields are
		// nulled so no recycled bitmap is shown later.
		if (activity.fourthBitmap != null) {
			try {
				activity.fourthBitmap.recycle();
				activity.fourthBitmap = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		if (activity.fourthScaledBitmap != null) {
			try {
				activity.fourthScaledBitmap.recycle();
				activity.fourthScaledBitmap = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		activity.updateShotCounter();
		
		// Exactly 20 photos dims the capture button; counts above 20 leave its alpha as it is.
		if (activity.shotCount == 20) {
			activity.captureButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.captureButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// Continuous-picture focus is restored only when neither touch focus nor a focus lock is
		// active and the camera supports it. Camera exceptions are swallowed.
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
    
	
	/**
	 * Runs on the worker thread. An Exception in the inner block is only logged and still returns
	 * "save_ok". Only OutOfMemoryError returns "outofmemory".
	 */
	protected String decodeAndScale(String... params) {
		try {
		
				int dimension = 1024;
				
				activity.freeMemory();
				
				try {
					activity.rotationMatrix = new Matrix();
					
					// Every mode decodes the bytes unless fourthBitmap is already
					// holding a bitmap.
					if (activity.fourthBitmap == null) {
						activity.fourthBitmap = BitmapFactory.decodeByteArray(MainActivity.reviewData14, 0, MainActivity.reviewData14.length, activity.decodeOptions);
					}
								    	
				    // Rotate the photo to match the device orientation and the camera used
				    if (activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState14.getQuarterTurns() % 4));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState14.getQuarterTurns() % 4)));
						}
					} else if (!activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState14.getQuarterTurns()) % 4)));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState14.getQuarterTurns()) % 4)));
						}
					}
					
					activity.fourthBitmap = Bitmap.createBitmap(activity.fourthBitmap, 0, 0, activity.fourthBitmap.getWidth(), activity.fourthBitmap.getHeight(), activity.rotationMatrix, true);
					if (activity.filterEnabled) {
						// The filter runs while the camera preview keeps going.
						activity.fourthBitmap = activity.photoFilter.apply(activity.fourthBitmap);
					}
					
			        // Scaled copy keeps the longer side at most 1024 px for display
			        if ((activity.fourthBitmap.getWidth() > dimension) || (activity.fourthBitmap.getHeight() > dimension)) {
			        	int newWidth;
			        	int newHeight;
			        	
			        	// The longer side becomes 1024 and the other side is truncated. For
			        	// example, 4032 x 3024 gives sub 3.9375 and a 1024 x 768 copy.
			        	if (activity.fourthBitmap.getWidth() >= activity.fourthBitmap.getHeight()) {
			        		newWidth = dimension;
			        		double sub = ((double) activity.fourthBitmap.getWidth() / newWidth);
			        		newHeight = (int) (((double) activity.fourthBitmap.getHeight() / sub));
			        	} else if (activity.fourthBitmap.getWidth() < activity.fourthBitmap.getHeight()) {
			        		newHeight = dimension;
			        		double sub = ((double) activity.fourthBitmap.getHeight() / newHeight);
			        		newWidth = (int) (((double) activity.fourthBitmap.getWidth() / sub));
			        	} else { 
			        		newHeight = 0;
			        		newWidth = 0;
			        	}
			        	activity.fourthScaledBitmap = Bitmap.createScaledBitmap(activity.fourthBitmap, newWidth, newHeight, false);
			        }
				} catch (Exception e1) {
					e1.printStackTrace();
				}

		        try {
		        	// The raw bytes are released even when the inner block failed.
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
	 * Runs on the UI thread. A null or "outofmemory" result goes to handleProcessingError.
	 */
	protected void showResult(String params) {

	        activity.processing = false;

	        if (params != null) {
	        	try {
	            	if (params.equals("outofmemory") == true) {
	            		activity.showOutOfMemoryError();
	            		return;
	            	}
	        	} catch (Exception e) {
	        		e.getStackTrace();
	        	}
	        }
	        
	        if (params == null) {
	        	activity.showOutOfMemoryError();
	        } else {

		        activity.previewProgress.setAlpha(0.0f);
		
		        activity.previewProgress.setVisibility(View.GONE);
		        
		        try {
			        // This 1024 must match dimension in decodeAndScale; a scaled copy exists only
			        // for larger bitmaps.
			        if ((activity.fourthBitmap.getWidth() <= 1024) && (activity.fourthBitmap.getHeight() <= 1024)) {
			        	activity.previewImage.setImageBitmap(activity.fourthBitmap);
			        } else if ((activity.fourthBitmap.getWidth() > 1024) || (activity.fourthBitmap.getHeight() > 1024)) {
			        	activity.previewImage.setImageBitmap(activity.fourthScaledBitmap);
			        }
			        activity.previewSaveButton.setEnabled(true);
			        activity.previewShareButton.setEnabled(true);
			        activity.previewEditButton.setEnabled(true);
			        activity.previewDeleteButton.setEnabled(true);
			        
			        if ((activity.fourthRotatedBitmap.getWidth() <= 1024) && (activity.fourthRotatedBitmap.getHeight() <= 1024)) {
			        	activity.rotatedPreviewImage.setImageBitmap(activity.fourthRotatedBitmap);
			        } else if ((activity.fourthRotatedBitmap.getWidth() > 1024) || (activity.fourthRotatedBitmap.getHeight() > 1024)) {
			        	activity.rotatedPreviewImage.setImageBitmap(activity.fourthRotatedScaledBitmap);
			        }
			        activity.rotatedPreviewSaveButton.setEnabled(true);
			        activity.rotatedPreviewShareButton.setEnabled(true);
			        activity.rotatedPreviewEditButton.setEnabled(true);
			        activity.rotatedPreviewDeleteButton.setEnabled(true);
		        } catch (Exception e) {
		        	e.getStackTrace();
		        	// Any exception while filling the previews hides the preview panel;
		        	// processingDoneRunnable is still posted.
		        	activity.previewPanel.setVisibility(View.GONE);
		        }
		        
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
	        
		        
	        }
	        
	}
}
