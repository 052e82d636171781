package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Builds the third photo's rotated full-size bitmap and a display-sized copy, and shows them in
 * the preview panel. The result is "save_ok" or "outofmemory".
 */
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
		
		// Only the main preview's progress indicator is shown for this photo.
		activity.previewProgress.setAlpha(1.0f);

		activity.freeMemory();
		
		activity.previewImage.setImageDrawable(null);
		
		activity.processing = true;
		
		// The earlier third bitmaps are recycled so their pixel memory is freed before decoding.
		// The fields are then nulled so nothing later draws a recycled bitmap.
		if (activity.thirdBitmap != null) {
			try {
				activity.thirdBitmap.recycle();
				activity.thirdBitmap = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		if (activity.thirdScaledBitmap != null) {
			try {
				activity.thirdScaledBitmap.recycle();
				activity.thirdScaledBitmap = null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		activity.updateShotCounter();
		
		// Exactly 20 photos dims the capture button; counts above 20 keep the current alpha.
		if (activity.shotCount == 20) {
			activity.captureButton.setAlpha(0.3f);
		} else if (activity.shotCount < 20) {
			activity.captureButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();
		
			
		// Continuous-picture focus returns only when neither touch focus nor a focus lock is
		// active and the camera lists that mode. Camera exceptions are swallowed.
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
	 * Runs on the worker thread. An Exception in the inner block is logged and still reports
	 * "save_ok". Only OutOfMemoryError reports "outofmemory".
	 */
	protected String decodeAndScale(String... params) {
		try {
		
				int dimension = 1024;
				
				activity.freeMemory();
				
				try {
					activity.rotationMatrix = new Matrix();
					
					// Every mode decodes the bytes unless thirdBitmap is set
					// already.
					if (activity.thirdBitmap == null) {
						activity.thirdBitmap = BitmapFactory.decodeByteArray(MainActivity.reviewData13, 0, MainActivity.reviewData13.length, activity.decodeOptions);
					}
								    	
				    // Rotate the photo to match the device orientation and the camera used
				    if (activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							activity.rotationMatrix.postRotate((activity.rotationOffset - 90.0f) + 90 * (activity.rotationState13.getQuarterTurns() % 4));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (90 * (activity.rotationState13.getQuarterTurns() % 4)));
						}
					} else if (!activity.frontCamera) {
						if (activity.preferences.getBoolean("landscape", false) == true) {
							activity.rotationMatrix.postRotate(activity.rotationOffset + (90 * ((5 - activity.rotationState13.getQuarterTurns()) % 4)));
						} else {
							activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (90 * ((5 - activity.rotationState13.getQuarterTurns()) % 4)));
						}
					}
					
					activity.thirdBitmap = Bitmap.createBitmap(activity.thirdBitmap, 0, 0, activity.thirdBitmap.getWidth(), activity.thirdBitmap.getHeight(), activity.rotationMatrix, true);
					if (activity.filterEnabled) {
						// The filter runs without stopping the camera preview.
						activity.thirdBitmap = activity.photoFilter.apply(activity.thirdBitmap);
					}
					
			        // Scaled copy keeps the longer side at most 1024 px for display
			        if ((activity.thirdBitmap.getWidth() > dimension) || (activity.thirdBitmap.getHeight() > dimension)) {
			        	int newWidth;
			        	int newHeight;
			        	
			        	// The longer side becomes 1024 and the other side is truncated. For
			        	// example, 2048 x 1536 gives sub 2.0 and a 1024 x 768 copy.
			        	if (activity.thirdBitmap.getWidth() >= activity.thirdBitmap.getHeight()) {
			        		newWidth = dimension;
			        		double sub = ((double) activity.thirdBitmap.getWidth() / newWidth);
			        		newHeight = (int) (((double) activity.thirdBitmap.getHeight() / sub));
			        	} else if (activity.thirdBitmap.getWidth() < activity.thirdBitmap.getHeight()) {
			        		newHeight = dimension;
			        		double sub = ((double) activity.thirdBitmap.getHeight() / newHeight);
			        		newWidth = (int) (((double) activity.thirdBitmap.getWidth() / sub));
			        	} else { 
			        		newHeight = 0;
			        		newWidth = 0;
			        	}
			        	activity.thirdScaledBitmap = Bitmap.createScaledBitmap(activity.thirdBitmap, newWidth, newHeight, false);
			        }
				} catch (Exception e1) {
					e1.printStackTrace();
				}

		        try {
		        	// The raw bytes are dropped even if the inner block failed.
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
	 * Runs on the UI thread. A null or "outofmemory" result goes to handleProcessingError;
	 * anything else fills the preview.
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
			        // This 1024 must equal dimension in decodeAndScale, since a scaled copy exists
			        // only above it.
			        if ((activity.thirdBitmap.getWidth() <= 1024) && (activity.thirdBitmap.getHeight() <= 1024)) {
			        	activity.previewImage.setImageBitmap(activity.thirdBitmap);
			        } else if ((activity.thirdBitmap.getWidth() > 1024) || (activity.thirdBitmap.getHeight() > 1024)) {
			        	activity.previewImage.setImageBitmap(activity.thirdScaledBitmap);
			        }
			        activity.previewSaveButton.setEnabled(true);
			        activity.previewShareButton.setEnabled(true);
			        activity.previewEditButton.setEnabled(true);
			        activity.previewDeleteButton.setEnabled(true);
			        
			        if ((activity.thirdRotatedBitmap.getWidth() <= 1024) && (activity.thirdRotatedBitmap.getHeight() <= 1024)) {
			        	activity.rotatedPreviewImage.setImageBitmap(activity.thirdRotatedBitmap);
			        } else if ((activity.thirdRotatedBitmap.getWidth() > 1024) || (activity.thirdRotatedBitmap.getHeight() > 1024)) {
			        	activity.rotatedPreviewImage.setImageBitmap(activity.thirdRotatedScaledBitmap);
			        }
			        activity.rotatedPreviewSaveButton.setEnabled(true);
			        activity.rotatedPreviewShareButton.setEnabled(true);
			        activity.rotatedPreviewEditButton.setEnabled(true);
			        activity.rotatedPreviewDeleteButton.setEnabled(true);
		        } catch (Exception e) {
		        	e.getStackTrace();
		        	// Any exception while filling the previews hides the preview panel;
		        	// processingDoneRunnable is posted regardless.
		        	activity.previewPanel.setVisibility(View.GONE);
		        }
		        
		    	activity.handler.postDelayed(activity.afterSaveRunnable, 0L);
	        
		        
	        }
	        
	}
}
