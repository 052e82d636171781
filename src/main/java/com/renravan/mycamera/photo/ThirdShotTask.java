package com.renravan.mycamera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;

import com.renravan.mycamera.MainActivity;

/**
 * Decodes the third shot from MainActivity.reviewData17, rotates and optionally filters it, keeps a
 * copy at most 1024 px on its longer side, then shows it.
 */
public class ThirdShotTask extends AsyncTask {
	
	final MainActivity activity;
	
	// CONSTRUCTEUR
	public ThirdShotTask(MainActivity activity)
	{
		this.activity = activity;
	}	
	
	/**
	 * Returns "save_ok" or "outofmemory"; showResult compares against these exact strings.
	 */
	protected String processImage(String... params) {
		
		String outofmemory ="outofmemory";
		String saveOk  = "save_ok";
		String result;
		int scaledWidth=1024;
		int scaledHeight=1024;
		
		try{

			activity.freeMemory();

			try {
				activity.rotationMatrix=new Matrix();

				// Every mode decodes new bytes, as onPreExecute has dropped the last bitmap.
				if (activity.reviewBitmap17 == null) {
					activity.reviewBitmap17 = BitmapFactory.decodeByteArray(
							MainActivity.reviewData17, 0, MainActivity.reviewData17.length, activity.decodeOptions);
				}

				// rotation selon la camera, la preference paysage et l'orientation de la prise
				if (activity.frontCamera) {
					if (activity.preferences.getBoolean("landscape", false)) {
						activity.rotationMatrix.postRotate(activity.rotationOffset - 90.0f + activity.rotationState17.getQuarterTurns() % 4 * 90);
					} else {
						activity.rotationMatrix.postRotate(activity.rotationOffset - 180 + activity.rotationState17.getQuarterTurns() % 4 * 90);
					}
				} else if (!activity.frontCamera) {
					if (activity.preferences.getBoolean("landscape", false)) {
						activity.rotationMatrix.postRotate((float) activity.rotationOffset + (5 - activity.rotationState17.getQuarterTurns()) % 4 * 90);
					} else {
						// % binds before *, so with rotationOffset 90, rotationState17 quarter turns 0
						// give 90 - 90 + 1 * 90 = 90 degrees and 1 gives 0.
						activity.rotationMatrix.postRotate(activity.rotationOffset - 90 + (5 - activity.rotationState17.getQuarterTurns()) % 4 * 90);
					}
				}

				activity.reviewBitmap17 = Bitmap.createBitmap(activity.reviewBitmap17, 0, 0,
						activity.reviewBitmap17.getWidth(), activity.reviewBitmap17.getHeight(), activity.rotationMatrix, true);

				if (activity.filterEnabled) {
					activity.reviewBitmap17 = activity.gpuImage.getBitmapWithFilterApplied(activity.reviewBitmap17);
				}

				// copie reduite si l'image depasse 1024 de largeur ou de hauteur
				if (activity.reviewBitmap17.getWidth() > 1024 || activity.reviewBitmap17.getHeight() > 1024) {

					if (activity.reviewBitmap17.getWidth() >= activity.reviewBitmap17
							.getHeight()) {

						// Landscape or square keeps width 1024: 4000x3000 becomes 1024x768.
						scaledHeight = (int) (activity.reviewBitmap17.getHeight()/(activity.reviewBitmap17.getWidth()/1024.0d));

					} else if (activity.reviewBitmap17.getWidth() < activity.reviewBitmap17.getHeight()) {

						// Portrait: 3000x4000 becomes 768x1024.
						scaledWidth = (int) (activity.reviewBitmap17.getWidth()/(activity.reviewBitmap17.getHeight()/1024.0d));
						scaledHeight = 1024;

					} else {
						scaledHeight = 0;
						scaledWidth = 0;
					}

					activity.scaledReviewBitmap17 = Bitmap.createScaledBitmap(activity.reviewBitmap17, scaledWidth, scaledHeight, false);
				}

			} catch (Exception e) {
				// Other failures are only printed; the method still returns "save_ok".
				e.printStackTrace();
			}
		
			// ON VIDE LE TABLEAU DE PIXELS
		
			try {
				// Static field shared with MainActivity; it is cleared even when decoding failed.
				MainActivity.reviewData17=null;
			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (java.lang.OutOfMemoryError e) {
			
			// OutOfMemoryError is not an Exception, so the inner catches let it through to here.
			result = outofmemory;
			return result;
		}		
		
		result = saveOk;
		
		return result;
		
	}
	
	// CONTROLE RETOUR
	protected void showResult(String result) {
		
		// Cleared before the early return so a failed run never leaves the flag set.
		activity.processing=false;	
		
		if (result!=null){try{if (result.equals("outofmemory")) {

			// uniquement si OOMM
			activity.showOutOfMemoryError();
			return;

		}}catch (Exception e) {
			e.getStackTrace();
		}}

		if (result == null) {
			activity.showOutOfMemoryError();
		} else {

			// on enleve l'attente soft
			activity.firstPaneOverlay.setAlpha(0f);
			activity.firstPaneOverlay.setVisibility(View.GONE);
			
			try {
				
				if (activity.reviewBitmap17.getWidth() <= 1024 && activity.reviewBitmap17.getHeight() <= 1024) {
					
					activity.firstPaneImage.setImageBitmap(activity.reviewBitmap17);

				} else
			
				if (activity.reviewBitmap17.getWidth()>1024 || activity.reviewBitmap17.getHeight()>1024){
				
					activity.firstPaneImage.setImageBitmap(activity.scaledReviewBitmap17);
					
				}
									
				// Enabled before the comparison bitmap is read, so if that throws these stay
				// enabled while the comparison buttons do not.
				activity.firstPaneFirstButton.setEnabled(true);
				activity.firstPaneSecondButton.setEnabled(true);
				activity.firstPaneThirdButton.setEnabled(true);
				activity.firstPaneFourthButton.setEnabled(true);
				
				if (activity.rotatedReviewBitmap17.getWidth() <= 1024 && activity.rotatedReviewBitmap17.getHeight() <= 1024) {
					
					activity.secondPaneImage.setImageBitmap(activity.rotatedReviewBitmap17);

				} else
					
				if (activity.rotatedReviewBitmap17.getWidth()>1024 || activity.rotatedReviewBitmap17.getHeight()>1024){
					
					activity.secondPaneImage.setImageBitmap(activity.scaledRotatedReviewBitmap17);					
				}
						
				activity.secondPaneFirstButton.setEnabled(true);				
				activity.secondPaneSecondButton.setEnabled(true);
				activity.secondPaneThirdButton.setEnabled(true);				
				activity.secondPaneFourthButton.setEnabled(true);

			} catch (Exception e) {
				e.getStackTrace();
				activity.firstPaneFrame.setVisibility(View.GONE);

			}
			
			
			// Delay 0 still queues the runnable on the handler rather than running it inline.
			activity.handler.postDelayed(activity.afterSaveRunnable, 0);

		}
	}

	 
	
	@Override	
	// ACTIONS EN ARRIERE PLAN
	protected Object doInBackground(Object... params) {
		
		return processImage((String) params[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		showResult((String) result);
	}
	
	@Override
	// PRE EXECUTION AVANT QUE L'ACTION NE SOIT FAITE
	protected void onPreExecute() {
		
		activity.firstPaneOverlay.setAlpha(1f);
		activity.freeMemory();
		
		// on enleve l'image affichee
		activity.firstPaneImage.setImageDrawable(null);
		
		// on signale que le traitement est en cours
		activity.processing=true;
		
		// on recycle les Bitmap precedents et on les place a null
		if (activity.reviewBitmap17 != null) {
		
			try {
				// The preview was cleared above, so it no longer draws these pixels when they are
				// recycled.
				activity.reviewBitmap17.recycle();
				activity.reviewBitmap17=null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		if (activity.scaledReviewBitmap17 != null) {
		
			try {
				activity.scaledReviewBitmap17.recycle();
				activity.scaledReviewBitmap17=null;
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		
		activity.updateShotCounter();
		
		// opacite du bouton selon le niveau de zoom
		if (activity.shotCount==20) {activity.shutterButton.setAlpha(0.3f);
			
		}else if (activity.shotCount<20) {
			
			// At exactly 20 the button was dimmed to 0.3; above 20 its alpha is left unchanged.
			activity.shutterButton.setAlpha(1.0f);
		}
		
		activity.updateCaptureControls();

		if (!activity.touchFocusActive && !activity.continuousShooting ) {
			activity.resetFocusArea();
			
			// retour en mise au point continue si elle est supportee
			try {
				if (activity.cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

					activity.touchFocusActive = false;
					activity.focusInProgress = false;
					
					activity.camera.cancelAutoFocus();
					activity.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					
					// The focus mode only takes effect once the parameters are pushed back; camera
					// errors here are swallowed.
					activity.camera.setParameters(activity.cameraParameters);
		 
				}
			} catch (Exception e) {
				e.getStackTrace();
			}		
		}
		
	}


}
