/*
 * Produces two display bitmaps from MainActivity.reviewData5 on a worker thread. Before the work
 * starts, onPreExecute shows the overlays, empties the panes and may restore continuous focus.
 * processImage, called from doInBackground, decodes the bytes, rotates them by the camera and
 * device orientation, optionally filters them, and adds a copy turned another quarter, with copies
 * of at most 1024 pixels for big images. showResult, called from onPostExecute, places the images
 * and enables the buttons. State is shared only through MainActivity fields, and
 * activity.processing is true while the task runs.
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
 * A raw AsyncTask whose Object parameter and result carry Strings, cast in doInBackground and
 * onPostExecute.
 */
public class ImageProcessTaskThree extends AsyncTask{

	/**
	 * The only reference the task holds; all images and views it changes belong to this activity.
	 */
	final private MainActivity activity;
	
	public ImageProcessTaskThree(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Runs off the UI thread and looks only at params[0]. The result is "save_ok" after all steps,
	 * or "outofmemory" when an OutOfMemoryError is thrown; nothing else is caught.
	 */
	protected String processImage(String... params){
			
		try{
			// A new matrix each time, so this run's angle is not added to the previous one.
			activity.rotationMatrix = new Matrix();
			
			// showResult tests against a hard-coded 1024 too, and it chooses between full and
			// scaled bitmaps by that test.
			int max_image_processing_size = 1024; 
			// With any other mode reviewBitmap5 is not decoded and must already hold a bitmap.
			if(params[0].equals("normal") || params[0].equals("continuous")){
				// Decodes every byte of reviewData5 using the activity's decode options.
				activity.reviewBitmap5 = BitmapFactory.decodeByteArray(MainActivity.reviewData5, 0, MainActivity.reviewData5.length, activity.decodeOptions);
			}
		
			// rotate the decoded photo to match the camera and device orientation
			if(activity.frontCamera){
				// For the front camera, quarter turns add. Example: landscape, rotationOffset
				// 270, two turns gives -90 + 270 + 180 = 360 degrees.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (-90 + activity.rotationOffset + 90 * (activity.rotationState5.getQuarterTurns() % 4)));
				else
					activity.rotationMatrix.postRotate(-180 + activity.rotationOffset + 90 * (activity.rotationState5.getQuarterTurns() % 4));
			}
			else{
				// For the back camera, turns subtract from 5. Example: landscape,
				// rotationOffset 90, zero turns gives 90 + 90 = 180 degrees. More than 5 turns
				// makes the remainder negative.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (activity.rotationOffset + 90 * ((5 - activity.rotationState5.getQuarterTurns()) % 4)));
				else
					activity.rotationMatrix.postRotate(-90 + activity.rotationOffset + 90 * ((5 - activity.rotationState5.getQuarterTurns()) % 4));
			}
		
			// Creates the rotated bitmap with filtering on; at 90 or 270 degrees the sides trade
			// places, so 2048x1536 turns into 1536x2048.
			activity.reviewBitmap5 = Bitmap.createBitmap(activity.reviewBitmap5, 0, 0, activity.reviewBitmap5.getWidth(), activity.reviewBitmap5.getHeight(), activity.rotationMatrix , true);
			if (activity.filterEnabled)
			{
				// Rendering switches to on demand and the preview is stopped before the filter
				// runs, and its output replaces reviewBitmap5.
				activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				activity.camera.stopPreview();
				activity.reviewBitmap5=activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap5);
			}
	
			// reviewBitmap5 keeps the upright result. rotatedReviewBitmap5 becomes a separate copy
			// turned a further quarter, with sides swapped.
			activity.rotatedReviewBitmap5=activity.reviewBitmap5;
			
			// The copy is turned 270 degrees in landscape and 90 in portrait.
			if(activity.preferences.getBoolean("landscape", false)){							
				activity.rotationMatrix = new Matrix();
				activity.rotationMatrix.postRotate(270);									
				activity.rotatedReviewBitmap5=Bitmap.createBitmap(activity.rotatedReviewBitmap5,0,0,activity.rotatedReviewBitmap5.getWidth(), activity.rotatedReviewBitmap5.getHeight(), activity.rotationMatrix , true);
			}
			else{						
				activity.rotationMatrix = new Matrix();
				activity.rotationMatrix.postRotate(90);				
				activity.rotatedReviewBitmap5=Bitmap.createBitmap(activity.rotatedReviewBitmap5,0,0,activity.rotatedReviewBitmap5.getWidth(), activity.rotatedReviewBitmap5.getHeight(), activity.rotationMatrix , true);
			}
	
			//PRIMA IMMAGINE
			if (activity.reviewBitmap5.getWidth() > max_image_processing_size || activity.reviewBitmap5.getHeight() > max_image_processing_size){
			
				int new_w ;
				int new_h ;
				
				// Scaling fixes the longer side at 1024 and divides the other by the same amount.
				// Example: 2048x1536 has factor 2048/1024 = 2, so new_h = 768, and 1536x2048
				// becomes 768x1024.
				if(activity.reviewBitmap5.getWidth()>=activity.reviewBitmap5.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.reviewBitmap5.getHeight())/(activity.reviewBitmap5.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.reviewBitmap5.getWidth()<activity.reviewBitmap5.getHeight()){
					new_w = (int) ((activity.reviewBitmap5.getWidth())/(activity.reviewBitmap5.getHeight()/((double)max_image_processing_size)));
					new_h = max_image_processing_size;
				}
				else{
					new_w = 0;
					new_h = 0;
				}
	
				// The shrink runs without bilinear filtering, and scaledReviewBitmap5 is only
				// rebuilt for images over the limit.
				activity.scaledReviewBitmap5 = Bitmap.createScaledBitmap(activity.reviewBitmap5, new_w, new_h, false);
			}
		
			//SECONDA IMMAGINE
			if (activity.rotatedReviewBitmap5.getWidth() > max_image_processing_size || activity.rotatedReviewBitmap5.getHeight() > max_image_processing_size){
			
				int new_w ;
				int new_h ;
			
				// new_h is used as the width target and new_w as the height, and the call below
				// passes them as (new_h, new_w). Example: 2048x1536 gives new_h 1024 and new_w
				// 768, so the output is 1024x768.
				if(activity.rotatedReviewBitmap5.getWidth()>=activity.rotatedReviewBitmap5.getHeight()){
					new_h = max_image_processing_size;
					new_w = (int) ((activity.rotatedReviewBitmap5.getHeight())/(activity.rotatedReviewBitmap5.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.rotatedReviewBitmap5.getWidth()<activity.rotatedReviewBitmap5.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.rotatedReviewBitmap5.getWidth())/(activity.rotatedReviewBitmap5.getHeight()/((double)max_image_processing_size)));
				}
			else{
					new_w = 0;
					new_h = 0;
				}
			
				activity.scaledRotatedReviewBitmap5 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap5, new_h, new_w, false);	
			}
			
			// Releases the static byte array only on success; the error path leaves it set.
			MainActivity.reviewData5=null;
			return "save_ok";
		
		}catch (OutOfMemoryError e){
			// Bitmaps written before the failure remain in the activity.
			return "outofmemory";
		}
	}
	
	/**
	 * On the UI thread, processing is cleared at the start so no outcome leaves it set.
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
		
		// processImage only returns string literals, but null is still shown as an out-of-memory
		// error.
		if (result == null)
		{
			activity.showOutOfMemoryError();
		} 
		else
		{
			// Removes the covering overlays shown in onPreExecute.
			activity.firstPaneOverlay.setAlpha((float) 0.0);
			activity.secondPaneOverlay.setAlpha((float) 0.0);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			activity.secondPaneOverlay.setVisibility(View.GONE);
			
			//ULTIME DU IMMAGINI
			try{
				//PRIMA IMMAGINE
				if((activity.reviewBitmap5.getWidth()<=1024 && activity.reviewBitmap5.getHeight()<=1024))
				{	
					// Images no larger than 1024 on either side are shown directly; larger ones
					// use scaledReviewBitmap5, made in processImage under a matching test.
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap5);
				}
				else if((activity.reviewBitmap5.getWidth()>1024 || activity.reviewBitmap5.getHeight()>1024))
				{
						activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap5);		
				}	
				// Reached only when the first image was set without throwing.
				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
				
				//SECONDA IMMAGINE
				if(activity.rotatedReviewBitmap5.getWidth()<=1024 && activity.rotatedReviewBitmap5.getHeight()<=1024)
				{
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap5);
				}
				else if(activity.rotatedReviewBitmap5.getWidth()>1024 || activity.rotatedReviewBitmap5.getHeight()>1024)
				{			
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap5);
				}
				
				activity.secondPaneFirstButton.setEnabled(true);
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);
				activity.secondPaneFourthButton.setEnabled(true);
			}
			catch (Exception e){
				e.getStackTrace();
				// If anything fails while filling the panes, both frames are hidden; buttons
				// already enabled are not switched off.
				activity.firstPaneFrame.setVisibility(View.GONE);
				activity.secondPaneFrame.setVisibility(View.GONE);
			}
			
		// Even a zero delay posts afterSaveRunnable to the handler queue, so it runs after this
		// method, in both the success and the exception case.
		activity.handler.postDelayed(activity.afterSaveRunnable, 0);
		}
	}

	/**
	 * Only the first argument, the shot kind, is used.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// Worker-thread entry; the mode string is the first argument.
		return processImage((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// UI-thread setup that precedes the background work: opaque overlays, a freeMemory call,
		// then both views cleared.
		activity.firstPaneOverlay.setAlpha((float) 1.0);
		activity.secondPaneOverlay.setAlpha((float) 1.0);
		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);
		// This is set before updateShotCounter so the controls see the busy state.
		activity.processing = true;
		activity.updateShotCounter();
		
		// The shutter dims to 0.3 at exactly 20 shots and is restored to 1.0 below 20; above 20 it
		// stays as it is.
		if(activity.shotCount == 20)
			activity.shutterButton.setAlpha((float) 0.3);
		else if(activity.shotCount < 20)
			activity.shutterButton.setAlpha((float) 1.0);

		activity.updateCaptureControls();

		// Focus is reset only when neither touch focus nor continuous shooting is in progress.
		if(!activity.touchFocusActive && !activity.continuousShooting){
			activity.resetFocusArea();
			
			try{
				// The mode is set only when the camera supports continuous-picture, and autofocus
				// is cancelled before setParameters; errors here are swallowed.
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
