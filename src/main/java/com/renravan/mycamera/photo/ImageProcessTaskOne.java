/*
 * Builds two previews from the JPEG bytes in MainActivity.reviewData3 while keeping the work off
 * the UI thread. onPreExecute covers the panes, clears them and resets focus. doInBackground runs
 * processImage, which decodes and rotates the photo, optionally filters it on the GPU, derives a
 * copy turned a further quarter, and keeps 1024-pixel copies of any bitmap larger than that.
 * onPostExecute sends the status to showResult, which shows both images and enables the pane
 * buttons. Everything is shared through MainActivity fields, and activity.processing marks the
 * span from onPreExecute to showResult.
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
 * Uses the raw AsyncTask type: the parameter and result are Objects, cast to String in
 * doInBackground and onPostExecute.
 */
public class ImageProcessTaskOne extends AsyncTask
{
	/**
	 * Every bitmap, the matrix and every view the task touches is a field of this activity.
	 */
	final private MainActivity activity;
	
	public ImageProcessTaskOne(MainActivity activity)
	{
		super();
		this.activity = activity;		
	}

	/**
	 * Worker-thread step that reads only params[0]. It returns "save_ok" when it runs to the end
	 * and "outofmemory" when an OutOfMemoryError is caught; other exceptions propagate.
	 */
	protected String processImage(String... params) {

		try{
			// Replaced on each run so postRotate starts from the identity and not from the last
			// photo's angle.
			activity.rotationMatrix = new Matrix();
			
			// This limit is repeated as 1024 in showResult, and the two must stay equal for the
			// right bitmap to be chosen there.
			int max_image_processing_size = 1024;

			// In any other mode nothing is decoded here, so reviewBitmap3 must already hold a bitmap.
			if(params[0].equals("normal") || params[0].equals("continuous")){
				// Decodes the full array with the activity's decodeOptions.
				activity.reviewBitmap3 = BitmapFactory.decodeByteArray(MainActivity.reviewData3, 0, MainActivity.reviewData3.length, activity.decodeOptions);
			}
			
			// rotate the decoded photo to match the camera and device orientation
			if(activity.frontCamera){
				if(activity.preferences.getBoolean("landscape", false)){
					// For the front camera, quarter turns add to the angle. Example: landscape,
					// rotationOffset 270, one turn gives -90 + 270 + 90 = 270 degrees.
					activity.rotationMatrix.postRotate((float) (-90 + activity.rotationOffset + 90 * (activity.rotationState3.getQuarterTurns() % 4)));
				}
				else{
					// Front camera, portrait: with rotationOffset 270 and zero turns the angle is
					// -180 + 270 = 90 degrees.
					activity.rotationMatrix.postRotate(-180 + activity.rotationOffset + 90 * (activity.rotationState3.getQuarterTurns() % 4));
				}
			}
			else{
				if(activity.preferences.getBoolean("landscape", false)){
					// For the back camera, quarter turns subtract, offset by 5. Example: zero
					// turns gives 5 % 4 = 1, so landscape with rotationOffset 90 gives 180
					// degrees. More than 5 turns makes the Java remainder negative.
					activity.rotationMatrix.postRotate((float) (activity.rotationOffset + 90 * ((5 - activity.rotationState3.getQuarterTurns()) % 4)));
				}
				else{
					// Back camera, portrait: with rotationOffset 90 and two turns, (5 - 2) % 4 =
					// 3, giving -90 + 90 + 270 = 270 degrees.
					activity.rotationMatrix.postRotate(-90 + activity.rotationOffset + 90 * ((5 - activity.rotationState3.getQuarterTurns()) % 4));
				}
			}
			
			// Applies the angle over the whole bitmap with filtering on; quarter turns swap the
			// sides, so 3264x2448 becomes 2448x3264.
			activity.reviewBitmap3 = Bitmap.createBitmap(activity.reviewBitmap3, 0, 0, activity.reviewBitmap3.getWidth(), activity.reviewBitmap3.getHeight(), activity.rotationMatrix , true);
			
			if (activity.filterEnabled)
			{
				// The GL view switches to on-demand rendering and the preview stops before the
				// filter pass; the filtered result replaces reviewBitmap3.
				activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				activity.camera.stopPreview();
				activity.reviewBitmap3=activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap3);
			}
			
			// reviewBitmap3 keeps the upright image. rotatedReviewBitmap3 gets its own copy turned a
			// further quarter, so its width and height are swapped.
			activity.rotatedReviewBitmap3=activity.reviewBitmap3;
			
			// Landscape adds 270 degrees to the copy and portrait adds 90.
			if(activity.preferences.getBoolean("landscape", false)){							
				 activity.rotationMatrix = new Matrix();
				 activity.rotationMatrix.postRotate(270);									
				 activity.rotatedReviewBitmap3=Bitmap.createBitmap(activity.rotatedReviewBitmap3,0, 0,activity.rotatedReviewBitmap3.getWidth(), activity.rotatedReviewBitmap3.getHeight(), activity.rotationMatrix , true);
			}
			else{						
				 activity.rotationMatrix = new Matrix();
				 activity.rotationMatrix.postRotate(90);				
				 activity.rotatedReviewBitmap3=Bitmap.createBitmap(activity.rotatedReviewBitmap3,0,0,activity.rotatedReviewBitmap3.getWidth(), activity.rotatedReviewBitmap3.getHeight(), activity.rotationMatrix , true);
			}

			//PRIMA IMMAGINE
			if (activity.reviewBitmap3.getWidth() > max_image_processing_size || activity.reviewBitmap3.getHeight() > max_image_processing_size){
				
				int new_w ;
				int new_h ;
				
				// The longer side is set to 1024 and the shorter is divided by the same ratio.
				// Example: 3264x2448 has ratio 3264/1024 = 3.1875, so new_h = 2448/3.1875 = 768,
				// and 2448x3264 gives 768x1024.
				if(activity.reviewBitmap3.getWidth()>=activity.reviewBitmap3.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.reviewBitmap3.getHeight())/(activity.reviewBitmap3.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.reviewBitmap3.getWidth()<activity.reviewBitmap3.getHeight()){
					new_w = (int) ((activity.reviewBitmap3.getWidth())/(activity.reviewBitmap3.getHeight()/((double)max_image_processing_size)));
					new_h = max_image_processing_size;
				}
				else{
					new_w = 0;
					new_h = 0;
				}

				// This is an unfiltered shrink, and scaledReviewBitmap3 is replaced only when the
				// limit is exceeded.
				activity.scaledReviewBitmap3 = Bitmap.createScaledBitmap(activity.reviewBitmap3, new_w, new_h, false);
			}
			
			//SECONDA IMMAGINE
			if (activity.rotatedReviewBitmap3.getWidth() > max_image_processing_size || activity.rotatedReviewBitmap3.getHeight() > max_image_processing_size){
				
				int new_w ;
				int new_h ;
				
				// In this block new_h carries the width target and new_w the height, and the call
				// below swaps them back. Example: 2448x3264 gives new_w 1024 and new_h 768, and
				// the result is 768x1024.
				if(activity.rotatedReviewBitmap3.getWidth()>=activity.rotatedReviewBitmap3.getHeight()){
					new_h = max_image_processing_size;
					new_w = (int) ((activity.rotatedReviewBitmap3.getHeight())/(activity.rotatedReviewBitmap3.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.rotatedReviewBitmap3.getWidth()<activity.rotatedReviewBitmap3.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.rotatedReviewBitmap3.getWidth())/(activity.rotatedReviewBitmap3.getHeight()/((double)max_image_processing_size)));
				}
				else{
					new_w = 0;
					new_h = 0;
				}

				activity.scaledRotatedReviewBitmap3 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap3, new_h, new_w, false);
			}

			// The byte array reference is released only when every step succeeded; after an
			// out-of-memory error it is still held.
			MainActivity.reviewData3=null;
			
			return "save_ok";
			
		}catch (OutOfMemoryError e){
			// Fields set before the failure keep their new bitmaps.
			return "outofmemory";
		}
	}
	
	/**
	 * UI-thread handler for the status. processing is reset before anything else, so it clears
	 * even on failure.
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
		
		// Null is never produced by processImage, yet it is handled like an out-of-memory result.
		if (result == null)
		{
			activity.showOutOfMemoryError();
		} 
		else
		{
			// Removes the overlays raised in onPreExecute.
			activity.firstPaneOverlay.setAlpha((float) 0.0);
			activity.secondPaneOverlay.setAlpha((float) 0.0);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			activity.secondPaneOverlay.setVisibility(View.GONE);
			
			//ULTIME DU IMMAGINI
			try{	
				//PRIMA IMMAGINE
				if((activity.reviewBitmap3.getWidth()<=1024 && activity.reviewBitmap3.getHeight()<=1024))
				{	
					// Full-size bitmaps within 1024 pixels go straight to the pane; anything
					// larger uses scaledReviewBitmap3, which processImage built under the same
					// test.
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap3);
				}
				else if((activity.reviewBitmap3.getWidth()>1024 || activity.reviewBitmap3.getHeight()>1024))
				{
						activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap3);		
				}	
				// The first pane's buttons come on only after its image was set without an
				// exception.
				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
					
				//SECONDA IMMAGINE
				if(activity.rotatedReviewBitmap3.getWidth()<=1024 && activity.rotatedReviewBitmap3.getHeight()<=1024)
				{
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap3);
				}
				else if(activity.rotatedReviewBitmap3.getWidth()>1024 || activity.rotatedReviewBitmap3.getHeight()>1024)
				{			
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap3);
				}
					
				activity.secondPaneFirstButton.setEnabled(true);
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);
				activity.secondPaneFourthButton.setEnabled(true);
			}
			catch (Exception e){
				e.getStackTrace();
				// On any exception both frames are hidden, while buttons enabled before the
				// failure remain enabled.
				activity.firstPaneFrame.setVisibility(View.GONE);
				activity.secondPaneFrame.setVisibility(View.GONE);
			}	
			
			// The handler queues afterSaveRunnable even with a zero delay, and it runs whether or
			// not the panes were filled.
			activity.handler.postDelayed(activity.afterSaveRunnable, 0);
		}
	}

	/**
	 * Only the first argument, the shot kind, is used.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// Called on the worker thread; the first argument is passed through as the mode.
		return processImage((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// UI-thread preparation before the background step: the overlays turn opaque, freeMemory
		// runs, and both image views are emptied.
		activity.firstPaneOverlay.setAlpha((float) 1.0);
		activity.secondPaneOverlay.setAlpha((float) 1.0);
		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);
		
		// This is set before updateShotCounter so the controls reflect the busy state.
		activity.processing = true;
		activity.updateShotCounter();

		// At exactly 20 shots the shutter fades to 0.3, below 20 it returns to 1.0, and above 20
		// it is left alone.
		if(activity.shotCount == 20)
			activity.shutterButton.setAlpha((float) 0.3);
		else if(activity.shotCount < 20)
			activity.shutterButton.setAlpha((float) 1.0);

		activity.updateCaptureControls();

		// Skipped while touch focus or continuous shooting is active, so those focus states are
		// not overridden.
		if(!activity.touchFocusActive && !activity.continuousShooting){
			activity.resetFocusArea();
			
			try{
				// The switch happens only if the camera lists continuous-picture; autofocus is
				// cancelled first, and any exception is swallowed.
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
