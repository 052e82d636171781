/*
 * Off the UI thread, converts the JPEG bytes held in MainActivity.reviewData4 into the images for
 * two panes. onPreExecute runs first on the UI thread, covering and clearing the panes and
 * returning focus to continuous mode where allowed. doInBackground calls processImage to decode,
 * orient and optionally filter the photo, derive a copy rotated a further quarter, and shrink
 * anything over 1024 pixels. onPostExecute gives the resulting status to showResult, which shows
 * the images and turns on the pane buttons. Shared state lives in MainActivity fields, and
 * activity.processing is held true while the work is pending.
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
 * Declared as a raw AsyncTask; Strings travel as Objects and are cast in doInBackground and
 * onPostExecute.
 */
public class ImageProcessTaskTwo extends AsyncTask{

	/**
	 * Every bitmap, matrix and view the task updates is reached through this activity.
	 */
	final private MainActivity activity;
	
	public ImageProcessTaskTwo(MainActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Runs in the background and uses only the mode in params[0]. It yields "save_ok" after every
	 * step and "outofmemory" on an OutOfMemoryError; other exceptions are left uncaught.
	 */
	protected String processImage(String... params){
			
		try{
			// Starting from a new matrix keeps an older rotation from being compounded by
			// postRotate.
			activity.rotationMatrix = new Matrix();
			
			// showResult has its own literal 1024, and the two values decide together which bitmap
			// is displayed.
			int max_image_processing_size = 1024; 
			// Other modes skip decoding, so reviewBitmap4 must already be set.
			if(params[0].equals("normal") || params[0].equals("continuous")){
				// The full reviewData4 array is decoded with the activity's shared options.
				activity.reviewBitmap4 = BitmapFactory.decodeByteArray(MainActivity.reviewData4, 0, MainActivity.reviewData4.length, activity.decodeOptions);
			}
		
			// rotate the decoded photo to match the camera and device orientation
			if(activity.frontCamera){
				// For the front camera, quarter turns add to the angle. Example: portrait,
				// rotationOffset 270, zero turns gives -180 + 270 = 90 degrees.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (-90 + activity.rotationOffset + 90 * (activity.rotationState4.getQuarterTurns() % 4)));
				else
					activity.rotationMatrix.postRotate(-180 + activity.rotationOffset + 90 * (activity.rotationState4.getQuarterTurns() % 4));
			}
			else{
				// For the back camera, turns subtract from 5 before the remainder. Example:
				// portrait, rotationOffset 90, one turn gives -90 + 90 + 90 * (4 % 4) = 0. More
				// than 5 turns gives a negative remainder.
				if(activity.preferences.getBoolean("landscape", false))
					activity.rotationMatrix.postRotate((float) (activity.rotationOffset + 90 * ((5 - activity.rotationState4.getQuarterTurns()) % 4)));
				else
					activity.rotationMatrix.postRotate(-90 + activity.rotationOffset + 90 * ((5 - activity.rotationState4.getQuarterTurns()) % 4));
			}
		
			// The angle is applied over the whole image with filtering; a quarter turn swaps the
			// sides, so 4160x3120 becomes 3120x4160.
			activity.reviewBitmap4 = Bitmap.createBitmap(activity.reviewBitmap4, 0, 0, activity.reviewBitmap4.getWidth(), activity.reviewBitmap4.getHeight(), activity.rotationMatrix , true);
			if (activity.filterEnabled)
			{
				// On-demand rendering and a stopped preview come before the filter pass, and the
				// filtered bitmap takes the place of reviewBitmap4.
				activity.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				activity.camera.stopPreview();
				activity.reviewBitmap4=activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap4);
			}
		
			// reviewBitmap4 stays upright. rotatedReviewBitmap4 is replaced below by a copy turned a
			// further quarter, with width and height swapped.
			activity.rotatedReviewBitmap4=activity.reviewBitmap4;
			
			// The further turn is 270 degrees for landscape and 90 for portrait.
			if(activity.preferences.getBoolean("landscape", false)){							
				 activity.rotationMatrix = new Matrix();
				 activity.rotationMatrix.postRotate(270);									
				 activity.rotatedReviewBitmap4=Bitmap.createBitmap(activity.rotatedReviewBitmap4,0,0,activity.rotatedReviewBitmap4.getWidth(), activity.rotatedReviewBitmap4.getHeight(), activity.rotationMatrix , true);
			}
			else{						
				 activity.rotationMatrix = new Matrix();
				 activity.rotationMatrix.postRotate(90);				
				 activity.rotatedReviewBitmap4=Bitmap.createBitmap(activity.rotatedReviewBitmap4,0,0,activity.rotatedReviewBitmap4.getWidth(), activity.rotatedReviewBitmap4.getHeight(), activity.rotationMatrix , true);
			}
	
			//PRIMA IMMAGINE
			if (activity.reviewBitmap4.getWidth() > max_image_processing_size || activity.reviewBitmap4.getHeight() > max_image_processing_size){
			
			int new_w ;
			int new_h ;
			
			// The long side is set to 1024 and the short side is shrunk by the same factor.
			// Example: 4160x3120 gives factor 4160/1024 = 4.0625, so new_h = 3120/4.0625 = 768,
			// and 3120x4160 gives 768x1024.
			if(activity.reviewBitmap4.getWidth()>=activity.reviewBitmap4.getHeight()){
				new_w = max_image_processing_size;
				new_h = (int) ((activity.reviewBitmap4.getHeight())/(activity.reviewBitmap4.getWidth()/((double)max_image_processing_size)));
			}
			else if(activity.reviewBitmap4.getWidth()<activity.reviewBitmap4.getHeight()){
				new_w = (int) ((activity.reviewBitmap4.getWidth())/(activity.reviewBitmap4.getHeight()/((double)max_image_processing_size)));
				new_h = max_image_processing_size;
			}
			else{
				new_w = 0;
				new_h = 0;
			}
	
			// This shrink is unfiltered, and scaledReviewBitmap4 is replaced only for images above
			// the limit.
			activity.scaledReviewBitmap4 = Bitmap.createScaledBitmap(activity.reviewBitmap4, new_w, new_h, false);
		}
	
			//SECONDA IMMAGINE
			if (activity.rotatedReviewBitmap4.getWidth() > max_image_processing_size || activity.rotatedReviewBitmap4.getHeight() > max_image_processing_size){
			
				int new_w ;
				int new_h ;
			
				// The names are reversed here, with new_h as the width target and new_w as the
				// height, and the call below passes (new_h, new_w). Example: 3120x4160 yields
				// new_w 1024 and new_h 768, so the result is 768x1024.
				if(activity.rotatedReviewBitmap4.getWidth()>=activity.rotatedReviewBitmap4.getHeight()){
					new_h = max_image_processing_size;
					new_w = (int) ((activity.rotatedReviewBitmap4.getHeight())/(activity.rotatedReviewBitmap4.getWidth()/((double)max_image_processing_size)));
				}
				else if(activity.rotatedReviewBitmap4.getWidth()<activity.rotatedReviewBitmap4.getHeight()){
					new_w = max_image_processing_size;
					new_h = (int) ((activity.rotatedReviewBitmap4.getWidth())/(activity.rotatedReviewBitmap4.getHeight()/((double)max_image_processing_size)));
				}
				else{
					new_w = 0;
					new_h = 0;
				}
			
				activity.scaledRotatedReviewBitmap4 = Bitmap.createScaledBitmap(activity.rotatedReviewBitmap4, new_h, new_w, false);	
			}

			// The static bytes are released only after every bitmap exists; an out-of-memory
			// return leaves them in place.
			MainActivity.reviewData4=null;
			return "save_ok";
		
		}catch (OutOfMemoryError e){
			// Bitmaps already stored before the error are not reverted.
			return "outofmemory";
		}
	}
	
	/**
	 * Called on the UI thread; processing is cleared before any branch, so every outcome resets
	 * it.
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
		
		// processImage returns only literals, though a null here is still treated as out of
		// memory.
		if (result == null)
		{
			activity.showOutOfMemoryError();
		} 
		else
		{
			// Clears the overlays that onPreExecute raised.
			activity.firstPaneOverlay.setAlpha((float) 0.0);
			activity.secondPaneOverlay.setAlpha((float) 0.0);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			activity.secondPaneOverlay.setVisibility(View.GONE);
			
			//ULTIME DU IMMAGINI
			try{
				//PRIMA IMMAGINE
				if((activity.reviewBitmap4.getWidth()<=1024 && activity.reviewBitmap4.getHeight()<=1024))
				{	
					// A bitmap within 1024 on both sides is displayed as is; otherwise the pane
					// gets scaledReviewBitmap4, made in processImage under the same bound.
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap4);
				}
				else if((activity.reviewBitmap4.getWidth()>1024 || activity.reviewBitmap4.getHeight()>1024))
			{
						activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap4);		
			}	
				// Enabled only after the first image was set without an exception.
				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
				
			//SECONDA IMMAGINE
				if(activity.rotatedReviewBitmap4.getWidth()<=1024 && activity.rotatedReviewBitmap4.getHeight()<=1024)
			{
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap4);
			}
			else if(activity.rotatedReviewBitmap4.getWidth()>1024 || activity.rotatedReviewBitmap4.getHeight()>1024)
			{			
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap4);
			}
				
				activity.secondPaneFirstButton.setEnabled(true);
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);
				activity.secondPaneFourthButton.setEnabled(true);
			}
			catch (Exception e){
				e.getStackTrace();
				// Any exception in filling the panes hides both frames, and buttons enabled before
				// it stay on.
				activity.firstPaneFrame.setVisibility(View.GONE);
				activity.secondPaneFrame.setVisibility(View.GONE);
			}
			
		// A zero delay still goes through the handler queue, so afterSaveRunnable runs later in
		// both the filled and the failed case.
		activity.handler.postDelayed(activity.afterSaveRunnable, 0);
		}
	}

	/**
	 * Only the first argument, the shot kind, is used.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// Executes on the worker thread, with the mode taken from the first argument.
		return processImage((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// UI-thread step before the background work: opaque overlays, then freeMemory, then both
		// views emptied.
		activity.firstPaneOverlay.setAlpha((float) 1.0);
		activity.secondPaneOverlay.setAlpha((float) 1.0);

		activity.freeMemory();
		
		activity.firstPaneImage.setImageDrawable(null);
		activity.secondPaneImage.setImageDrawable(null);
		// This is set before updateShotCounter so the controls show the busy state.
		activity.processing = true;
		activity.updateShotCounter();

		// The shutter is dimmed to 0.3 at exactly 20 shots and returns to 1.0 below that; any
		// higher count keeps its current alpha.
		if(activity.shotCount == 20)
			activity.shutterButton.setAlpha((float) 0.3);
		else if(activity.shotCount < 20)
			activity.shutterButton.setAlpha((float) 1.0);

		activity.updateCaptureControls();

		// No focus reset happens during touch focus or continuous shooting.
		if(!activity.touchFocusActive && !activity.continuousShooting){
			activity.resetFocusArea();
			
			try{
				// Continuous-picture is applied only where supported, after cancelling autofocus;
				// any exception is swallowed so the task proceeds.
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
