/*
 * Turns the captured JPEG bytes in MainActivity.reviewData6 into two previews without blocking the
 * UI thread. onPreExecute prepares the UI and focus on the UI thread. doInBackground then calls
 * processImage, which decodes the bytes, rotates the image for camera and device orientation,
 * optionally applies the GPU filter, makes a second copy turned a further quarter, and builds
 * copies no wider or taller than 1024 pixels. onPostExecute passes the status string to
 * showResult, which fills the two panes. All state lives in fields of the shared MainActivity, and
 * activity.processing stays true from onPreExecute until showResult.
 */
package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Raw AsyncTask, so parameters and result are plain Objects: doInBackground casts the first
 * parameter to String, and onPostExecute casts the result back.
 */
public class ImageProcessTaskFour extends AsyncTask{

	/**
	 * The task keeps no image state of its own; bitmaps, the rotation matrix and the views are all
	 * read and written through this activity.
	 */
	final private MainActivity activity;
	
	public ImageProcessTaskFour(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Runs on the worker thread and reads only params[0], the mode. It returns "save_ok" once
	 * every step has finished, or "outofmemory" if an OutOfMemoryError is thrown at any step;
	 * other exceptions are not caught here.
	 */
	protected String processImage(String... params){
			
		try{
			// A fresh matrix each run, so postRotate does not stack onto the angle from an earlier
			// run.
			activity.rotationMatrix = new Matrix();
			
			// showResult repeats this 1024 as a literal, so the two must match, or a pane could
			// get a scaled bitmap that was not rebuilt for this image.
			int max_image_processing_size = 1024; 
			// Other modes skip decoding, so reviewBitmap6 must already hold a bitmap.
			if(params[0].equals("normal") || params[0].equals("continuous")){
				// The whole byte array is decoded with the activity's shared decode options.
				activity.reviewBitmap6 = BitmapFactory.decodeByteArray(MainActivity.reviewData6, 0, MainActivity.reviewData6.length, activity.decodeOptions);
			}
		
			// rotate the decoded photo to match the camera and device orientation
			if(activity.frontCamera){
				// For the front camera, quarter turns add. Example: portrait, rotationOffset
				// 270, one turn gives -180 + 270 + 90 = 180 degrees.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (-90 + activity.rotationOffset + 90 * (activity.rotationState6.getQuarterTurns() % 4)));
				else
					activity.rotationMatrix.postRotate(-180 + activity.rotationOffset + 90 * (activity.rotationState6.getQuarterTurns() % 4));
			}
			else{
				// For the back camera, turns subtract from 5 before the remainder. Example:
				// portrait, rotationOffset 90, zero turns gives -90 + 90 + 90 = 90 degrees.
				// More than 5 turns yields a negative remainder.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (activity.rotationOffset + 90 * ((5 - activity.rotationState6.getQuarterTurns()) % 4)));
				else
					activity.rotationMatrix.postRotate(-90 + activity.rotationOffset + 90 * ((5 - activity.rotationState6.getQuarterTurns()) % 4));
			}
		
			// Applies the matrix to the full bitmap, and true asks for bilinear filtering; a 90 or
			// 270 degree angle swaps the sides, so 4000x3000 becomes 3000x4000.
			activity.reviewBitmap6 = Bitmap.createBitmap(activity.reviewBitmap6, 0, 0, activity.reviewBitmap6.getWidth(), activity.reviewBitmap6.getHeight(), activity.rotationMatrix , true);
			if (activity.filterEnabled)
			{
				// Continuous GL rendering and the camera preview are stopped before the filter
				// pass, and the filtered bitmap then replaces the rotated one.
				activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				activity.camera.stopPreview();
				activity.reviewBitmap6=activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap6);
			}
	
			// reviewBitmap6 keeps the upright image. rotatedReviewBitmap6 is replaced by a copy turned
			// a further quarter, with width and height swapped.
			activity.rotatedReviewBitmap6=activity.reviewBitmap6;
			
			// The extra turn is 270 degrees in landscape and 90 in portrait.
			if(activity.preferences.getBoolean("landscape", false)){							
				activity.rotationMatrix = new Matrix();
				activity.rotationMatrix.postRotate(270);									
				activity.rotatedReviewBitmap6=Bitmap.createBitmap(activity.rotatedReviewBitmap6,0,0,activity.rotatedReviewBitmap6.getWidth(), activity.rotatedReviewBitmap6.getHeight(), activity.rotationMatrix , true);
			}
			else{						
				activity.rotationMatrix = new Matrix();
				activity.rotationMatrix.postRotate(90);				
				activity.rotatedReviewBitmap6=Bitmap.createBitmap(activity.rotatedReviewBitmap6,0,0,activity.rotatedReviewBitmap6.getWidth(), activity.rotatedReviewBitmap6.getHeight(), activity.rotationMatrix , true);
			}
	
			//PRIMA IMMAGINE
			if (activity.reviewBitmap6.getWidth() > max_image_processing_size || activity.reviewBitmap6.getHeight() > max_image_processing_size){
			
				int new_w ;
				int new_h ;
				
				// The longer side becomes 1024 and the other is divided by the same factor.
				// Example: for 4000x3000 the factor is 4000/1024 = 3.90625, so new_h =
				// 3000/3.90625 = 768, and 3000x4000 gives 768x1024.
				if(activity.reviewBitmap6.getWidth()>=activity.reviewBitmap6.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.reviewBitmap6.getHeight())/(activity.reviewBitmap6.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.reviewBitmap6.getWidth()<activity.reviewBitmap6.getHeight()){
					new_w = (int) ((activity.reviewBitmap6.getWidth())/(activity.reviewBitmap6.getHeight()/((double)max_image_processing_size)));
					new_h = max_image_processing_size;
				}
				else{
					new_w = 0;
					new_h = 0;
				}
	
				// Passing false skips bilinear filtering while shrinking. scaledReviewBitmap6 is
				// rebuilt only when a side exceeds the limit.
				activity.scaledReviewBitmap6 = Bitmap.createScaledBitmap(activity.reviewBitmap6, new_w, new_h, false);
			}
		
			//SECONDA IMMAGINE
			if (activity.rotatedReviewBitmap6.getWidth() > max_image_processing_size || activity.rotatedReviewBitmap6.getHeight() > max_image_processing_size){
			
				int new_w ;
				int new_h ;
			
				// Here new_h holds the width target and new_w the height, and the call below
				// passes them as (new_h, new_w). Example: 4000x3000 gives new_h 1024 and new_w
				// 768, so the result is 1024x768.
				if(activity.rotatedReviewBitmap6.getWidth()>=activity.rotatedReviewBitmap6.getHeight()){
					new_h = max_image_processing_size;
					new_w = (int) ((activity.rotatedReviewBitmap6.getHeight())/(activity.rotatedReviewBitmap6.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.rotatedReviewBitmap6.getWidth()<activity.rotatedReviewBitmap6.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.rotatedReviewBitmap6.getWidth())/(activity.rotatedReviewBitmap6.getHeight()/((double)max_image_processing_size)));
				}
			else{
					new_w = 0;
					new_h = 0;
				}
			
			activity.scaledRotatedReviewBitmap6 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap6, new_h, new_w, false);	
			}

			// The static reference to the JPEG bytes is dropped only after every bitmap is built;
			// on the out-of-memory path it is kept.
			MainActivity.reviewData6=null;
			return "save_ok";
		
		}catch (OutOfMemoryError e){
			// Any bitmaps assigned before the error stay in the activity fields.
			return "outofmemory";
		}
	}
	
	/**
	 * Runs on the UI thread. processing is cleared first, so it is reset on every outcome,
	 * out-of-memory included.
	 */
	protected void showResult(String result) {
		activity.processing = false;
		
		if(result!=null){
			try{
				if (result.equals("outofmemory")){
					activity.showOutOfMemoryError();
					return;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		// processImage returns only its two literals, but a null result is still reported as out
		// of memory.
		if (result == null)
		{
			activity.showOutOfMemoryError();
		} 
		else
		{
			// Hides the overlays that onPreExecute made opaque.
			activity.firstPaneOverlay.setAlpha((float) 0.0);
			activity.secondPaneOverlay.setAlpha((float) 0.0);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			activity.secondPaneOverlay.setVisibility(View.GONE);
			
			//ULTIME DU IMMAGINI
			try{	
				//PRIMA IMMAGINE
				if((activity.reviewBitmap6.getWidth()<=1024 && activity.reviewBitmap6.getHeight()<=1024))
				{	
					// A bitmap within 1024 on both sides is shown at full size; a larger one uses
					// the scaled copy, whose size test in processImage matches this one.
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap6);
				}
				else
					if((activity.reviewBitmap6.getWidth()>1024 || activity.reviewBitmap6.getHeight()>1024))
					{
						activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap6);		
					}	
				// These buttons are enabled only if setting the first image threw nothing.
				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
					
				//SECONDA IMMAGINE
				if(activity.rotatedReviewBitmap6.getWidth()<=1024 && activity.rotatedReviewBitmap6.getHeight()<=1024)
				{
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap6);
				}
				else if(activity.rotatedReviewBitmap6.getWidth()>1024 || activity.rotatedReviewBitmap6.getHeight()>1024)
				{			
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap6);
				}
					
				activity.secondPaneFirstButton.setEnabled(true);
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);
				activity.secondPaneFourthButton.setEnabled(true);
			}
			catch (Exception e){
				e.getStackTrace();
				// Any exception while filling the panes hides both frames instead, and buttons
				// already enabled stay enabled.
				activity.firstPaneFrame.setVisibility(View.GONE);
				activity.secondPaneFrame.setVisibility(View.GONE);
			}	
			
			// Even with a zero delay, afterSaveRunnable is queued on the handler, so it runs after
			// this method returns, whether or not the panes were filled.
			activity.handler.postDelayed(activity.afterSaveRunnable, 0);

		}
	}

	/**
	 * Only the first argument, the shot kind, is used.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return processImage((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground: the overlays go opaque over the panes,
		// freeMemory is called, and then both views drop their old images.
		activity.firstPaneOverlay.setAlpha((float) 1.0);
		activity.secondPaneOverlay.setAlpha((float) 1.0);
		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);
		// This is set before updateShotCounter so the controls reflect the busy state.
		activity.processing = true;
		activity.updateShotCounter();

		// Exactly 20 shots dims the shutter to 0.3 and fewer restores 1.0; a count above 20 leaves
		// the alpha unchanged.
		if(activity.shotCount == 20)
			activity.shutterButton.setAlpha((float) 0.3);
		else if(activity.shotCount < 20)
			activity.shutterButton.setAlpha((float) 1.0);

		activity.updateCaptureControls();

		// The focus area is reset only when neither touch focus nor continuous shooting is active.
		if(!activity.touchFocusActive && !activity.continuousShooting){
			activity.resetFocusArea();
			
			try{
				// Pending autofocus is cancelled before the mode changes to continuous-picture,
				// and setParameters applies the change; any exception here is swallowed, so the
				// task still goes ahead.
				if(activity.cameraParameters.getSupportedFocusModes().contains("continuous-picture")){
					activity.touchFocusActive = false;
					activity.focusInProgress = false;
					activity.camera.cancelAutoFocus();
					
					activity.cameraParameters.setFocusMode("continuous-picture");
					activity.camera.setParameters(activity.cameraParameters);
				}
			} catch (Exception e){
				e.getStackTrace();
			}
		} 
	}


}
