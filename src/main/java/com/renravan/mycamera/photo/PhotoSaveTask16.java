/*
 * Saves one captured picture kept in the activity's slot-16 fields and then restores the camera
 * screen. onPreExecute runs on the UI thread first: it refreshes the shot counter and, when no
 * filter is on, returns the camera to continuous picture focus. doInBackground then runs
 * processPicture on a worker thread. processPicture either takes the review bitmap or decodes and
 * rotates the raw JPEG bytes, applies the GPU filter when needed, writes the file, adds it to the
 * gallery and builds a thumbnail. onPostExecute passes the result string to finishSave, which
 * restarts the filtered preview, publishes the saved path for review, updates the gallery button
 * and clears the slot and saving flags. The activity's rotationMatrix and thumbnail fields carry
 * no slot number.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.renravan.mycamera.MainActivity;

import java.io.File;

public class PhotoSaveTask16 extends AsyncTask<String, String, String> {

	/**
	 * All picture data, camera objects, preferences and views are reached through this activity,
	 * from the worker thread in processPicture and from the UI thread in the other callbacks.
	 */
	final MainActivity activity;
	
	public PhotoSaveTask16(MainActivity activity) {
		this.activity = activity;
	}
    
	
    @Override
    protected String doInBackground(String... params) {
    	// params[0] is the capture mode, and "normal" and "continuous" are the values compared
    	// below. An OutOfMemoryError anywhere in processPicture becomes the "outofmemory" result
    	// instead of ending the task, and finishSave shows the error for it.
    	try {
    		return(processPicture(params));
    	} catch(OutOfMemoryError e) {
    		return "outofmemory";
    	}
    }
    
    @Override
    protected void onPreExecute() {
        // The shutter dims to 0.3 alpha at exactly 20 shots and returns to full alpha below 20.
        // Above 20 its alpha is left unchanged.
        activity.updateShotCounter();
        if(activity.shotCount==20) {
        	activity.shutterButton.setAlpha(0.3f);
        } else if(activity.shotCount<20) {
        	activity.shutterButton.setAlpha(1.0f);
        }
        // Focus is reset here only when no filter is on. With a filter, the same reset runs in
        // finishSave after the filtered preview restarts.
        if(!activity.filterEnabled && !activity.touchFocusActive && !activity.continuousShooting) {
            activity.resetFocusArea();
            // The mode is set only if the camera lists it as supported. An exception from these
            // camera calls is caught, so the task still goes on to the background step.
            try {
                if (activity.cameraParameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    activity.touchFocusActive = false;
                    activity.focusInProgress = false;
                	// Any running autofocus is cancelled before the mode changes. The new mode
                	// takes effect only once the parameters are handed back to the camera.
                	activity.camera.cancelAutoFocus();

                    activity.cameraParameters.setFocusMode(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                	activity.camera.setParameters(activity.cameraParameters);
                }
            } catch (Exception e) {
            	e.getStackTrace();
            }
        }        
    }

    @Override
    protected void onPostExecute(String result) {
    	finishSave(result);
    }
    
    protected String processPicture(String... params) {
        String result = null;
        // With review-before-save on, a non-continuous shot uses a bitmap prepared earlier:
        // "normal" takes reviewBitmap16, and other modes keep whatever pictureBitmap16 already
        // holds. Continuous shots, and all shots when review is off, go through the decode path
        // below.
        if(activity.preferences.getBoolean("check_shoot", false) && !params[0].equals("continuous")) {
        	if (activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
        		activity.pictureBitmap16 = activity.reviewBitmap16;
        	}
        } else {
	        // Without captured bytes there is nothing to save, and the null result is handled by
	        // finishSave.
	        if(MainActivity.shotData16 == null) {
				return null;
			}

	        activity.rotationMatrix = new Matrix();

	        if(params[0].equals("normal") || params[0].equals("continuous")) {
				// Only these two modes decode here. Any other mode on this path rotates the bitmap
				// already in pictureBitmap16.
				activity.pictureBitmap16 = BitmapFactory.decodeByteArray(MainActivity.shotData16, 0, MainActivity.shotData16.length, activity.decodeOptions);
	        }
	        // Rotate by the device orientation plus the quarter turns of this picture
	        if(activity.frontCamera) {
            	if(activity.preferences.getBoolean("landscape", false)) {
		            // The front camera adds the quarter turns directly. Example: offset 90 with
		            // one quarter turn in landscape gives 90 - 90 + 90 = 90 degrees, and in
		            // portrait the base is 90 lower, giving 0.
		            activity.rotationMatrix.postRotate(activity.rotationOffset - 90.0f + (activity.rotationState16.getQuarterTurns() % 4) * 90);
	            } else {
		            activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + (activity.rotationState16.getQuarterTurns() % 4) * 90);
	            }
	        } else {
		        if(activity.preferences.getBoolean("landscape", false)) {
					// The back camera counts turns the other way. (5 - q) % 4 gives 1, 0, 3, 2 for
					// q from 0 to 3, so q = 0 adds 90 degrees and q = 2 adds 270. If q is above 5,
					// Java's remainder turns negative.
					activity.rotationMatrix.postRotate(activity.rotationOffset + (5 - activity.rotationState16.getQuarterTurns()) % 4 * 90);
				}
				else
				{
					// Portrait sits 90 degrees below landscape. With offset 90 and q = 0 this
					// gives 90 - 90 + 90 = 90 degrees.
					activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + ((5 - activity.rotationState16.getQuarterTurns()) % 4) * 90);
				}
            }

	        // The rotated copy, resampled with filtering, replaces pictureBitmap16 and is the
	        // bitmap saved below.
	        activity.pictureBitmap16 = Bitmap.createBitmap(activity.pictureBitmap16, 0, 0, activity.pictureBitmap16.getWidth(), activity.pictureBitmap16.getHeight(), activity.rotationMatrix, true);
		}
	    // When skipSave is set, nothing is written and the result stays null, which finishSave
	    // accepts without showing an error.
	    if(!activity.skipSave) {
            // A new path is made for each save, and finishSave later checks this same field for
            // the file.
            activity.picturePath16 = activity.createOutputPath();
            // The GPU filter runs only on pictures from the decode path, so a reviewed "normal"
            // shot is saved as it is. Preview and continuous rendering are stopped while the
            // filter runs, and finishSave restarts them.
            if(activity.filterEnabled && (!activity.preferences.getBoolean("check_shoot", false) || params[0].equals("continuous"))) {
	            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	            activity.camera.stopPreview();
	            activity.pictureBitmap16 = activity.gpuImage.getBitmapWithFilterApplied(activity.pictureBitmap16);
            }
	        activity.saveBitmap(activity.pictureBitmap16,activity.picturePath16,params[0]);
	        activity.addToGallery(activity.picturePath16);

		    int width = activity.pictureBitmap16.getWidth();
		    int height = activity.pictureBitmap16.getHeight();		    
            
            // Centre square of the picture scaled down to a 200 px thumbnail
            float scale = Math.max(200/(float)width, 200/(float)height);
            
            // The scale comes from the shorter side, which is also the side of the square, so the
            // square ends up 200 px. Example: 4000 x 3000 gives scale 0.0667 and size 3000, with
            // the crop starting at x = 500, y = 0. A short side under 200 px is scaled up.
            int size = Math.min(width, height);
		      
		      Matrix matrix = new Matrix();
		      matrix.postScale(scale, scale);            
		      // The thumbnail is built before the cleanup below, which may recycle
		      // pictureBitmap16.
		      activity.thumbnail = Bitmap.createBitmap(activity.pictureBitmap16, (width-size)/2, (height-size)/2, size, size, matrix, true);	                
           
            // Success is set before the cleanup, so an OutOfMemoryError during cleanup changes the
            // result to "outofmemory".
            result = "save_ok";
            try {
            	// Cleanup uses the same three cases as the top of the method. Reviewed "normal"
            	// shots drop only the static review bytes, other reviewed shots keep everything,
            	// and decoded shots recycle the bitmap and drop the raw bytes.
            	if(activity.preferences.getBoolean("check_shoot", false) && params[0].equals("normal")) {
					MainActivity.reviewData16 = null;
				} else if(activity.preferences.getBoolean("check_shoot", false) && !params[0].equals("continuous")) {
					//No hacer nada
				} else {
					if(activity.pictureBitmap16!=null) {
						activity.pictureBitmap16.recycle();
						activity.pictureBitmap16 = null;
					}
					MainActivity.shotData16 = null;
				}
            } catch(OutOfMemoryError e) {
            	result = "outofmemory";
            }
	    }

        return(result);
    }
    
    /**
     * result is "save_ok", "outofmemory", or null when the picture was discarded or had no data.
     */
    protected void finishSave(String result) {
        // This runs whenever a filter is on, for skipped, failed and reviewed saves too, not only
        // those whose preview was stopped in processPicture.
        if(activity.filterEnabled) {
            // Resume the live preview and continuous picture focus
            activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.gpuImage.setUpCamera(activity.camera);
            // This is the counterpart of onPreExecute, which resets focus only when no filter is
            // on.
            if(!activity.touchFocusActive && !activity.continuousShooting) {
            	activity.resetFocusArea();
                try {
	                if (activity.cameraParameters.getSupportedFocusModes().contains(
	                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
	                    activity.touchFocusActive = false;
	                    activity.focusInProgress = false;
	                	activity.camera.cancelAutoFocus();
    						
	                    activity.cameraParameters.setFocusMode(
	                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	                	activity.camera.setParameters(activity.cameraParameters);
	                }
                } catch (Exception e) {
                	e.getStackTrace();
                }
            }
        }
        try {
	        // Out of memory returns here, before the shotSlot16Used, savingInProgress and skipSave flags
	        // are reset.
	        if(result != null && result.equals("outofmemory")) {
	        	activity.showOutOfMemoryError();
	        	return;
	    	}
        } catch(Exception e) {
        	e.getStackTrace();
        }

        {
	        // With the review shown, the path is published only if the file exists. A null
	        // picturePath16 makes the File constructor throw NullPointerException, which this
	        // catch absorbs.
	        if(activity.reviewShown16) {
			    try {
				    File file = new File(activity.picturePath16);

					if(file.exists()) {
						activity.setReviewPath(16, activity.picturePath16);
					}
			    } catch(Exception e) {
			    	e.getStackTrace();
			    }
	        }
		    // A null result fails unless the picture was discarded or slot 16 is pending. In the
		    // latter case an existing file is still handed on.
		    if( result==null ) {
		    	if(activity.reviewSlotIndex!=16 && !activity.skipSave) {
		    		activity.showOutOfMemoryError();
		    		return;
		    	}
		    	// Unlike the block above, this File call has no catch, so picturePath16 must be
		    	// set whenever slot 16 is the review slot.
		    	if(activity.reviewSlotIndex==16) {
					File file = new File(activity.picturePath16);

					if(file.exists()) {
						activity.setReviewPath(16, activity.picturePath16);
					}
		    	}
		    }

	        // Even with zero delay, afterSaveRunnable is queued on the handler, so it runs after
	        // this method returns rather than inside it.
	        activity.handler.postDelayed(activity.afterSaveRunnable, 0);
	        // The thumbnail field is shared, so after a skipped save it may hold an earlier
	        // picture. In that case the gallery button is left alone.
	        if(activity.thumbnail != null) {
				// The colour resource is found by name from themeColor. getColor with a theme is
				// used from API 23 (M), and the one-argument form below that.
				int colorID = activity.getResources().getIdentifier("@color/color_timer_progress_" + activity.themeColor, "color", activity.getPackageName());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					activity.timerProgress.setProgressColor(activity.getResources().getColor(colorID, activity.getTheme()));
				} else {
					activity.timerProgress.setProgressColor(activity.getResources().getColor(colorID));
				}
				activity.timerProgress.setProgress(0.0f);
				activity.timerRunning = false;
	            if(!activity.skipSave) {
	                activity.galleryButton.setImageBitmap(activity.thumbnail);
	            }
	        }
		    // The slot is released before allSavesFinished is asked, so this save already counts
		    // as finished in that check.
		    activity.shotSlot16Used = false;
		    if(activity.allSavesFinished()) {
		    	activity.savingIndicator.setVisibility(View.GONE);
		    }
	        // This applies the same 20-shot alpha rule as onPreExecute, now using the count after
	        // this save.
	        activity.updateShotCounter();
	        if(activity.shotCount==20) {
				activity.shutterButton.setAlpha(0.3f);
	    	} else if(activity.shotCount<20) {
				activity.shutterButton.setAlpha(1.0f);
	    	}
			// The null-result error return above also skips these resets, along with the release
			// of the slot.
			activity.savingInProgress = false;
			activity.skipSave = false;
        }

    }

}
