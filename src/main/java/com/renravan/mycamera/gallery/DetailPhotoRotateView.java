/*
 * Shows a bitmap fitted and centered in the view, with one-finger panning and two-finger pinch
 * zoom driven by a single Matrix, using the same touch flow as DetailPhotoNormalView but with the
 * view's dimensions stored crosswise: viewWidth holds the view's height and viewHeight its width.
 * Every bound therefore compares the image height with viewWidth and the image width with
 * viewHeight, and setImageBitmap takes screen dimensions in the opposite order for the landscape
 * preference. Zooming in and out both pivot on the image's current center, and the Handler
 * receives codes 3 and 4. setImageBitmap must run before gestures have any effect, because it
 * creates matrix.
 */
package com.renravan.mycamera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renravan.mycamera.MainActivity;

public class DetailPhotoRotateView extends ImageView implements View.OnTouchListener{
	
	/**
	 * Snapshot of matrix taken in onTouch at each first or second finger down.
	 */
	private Matrix savedMatrix = new Matrix();
	// 0 = idle, 1 = dragging, 2 = pinch zooming
	private int touchMode = 0;
	/**
	 * Previous pointer position; dragImage works from the difference to it.
	 */
	private PointF lastTouch = new PointF();
	private PointF midPoint = new PointF();
	private Point imageOffset = new Point();
	private float scaleRatio;
	/**
	 * Spacing at the previous zoom step and divisor of scaleRatio; it resets to 1 when the image
	 * snaps back to the fit.
	 */
	private float oldDist = 1f;
	/**
	 * Matrix.getValues buffer: 0 is the uniform scale, 2 the left edge and 5 the top edge, in
	 * screen pixels.
	 */
	private float[] matrixValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
	private float startX = 0f;
	private float startY = 0f;
	private float endX = 0f;
	private float endY = 0f;
	private Matrix matrix = null;
	/**
	 * Crosswise: viewWidth is compared with image heights and vertical positions, viewHeight with
	 * widths and horizontal positions.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	private int imageWidth = -1;
	private int imageHeight = -1;
	/**
	 * Set by zoomImage from the projected size; panning does nothing while it is false.
	 */
	private boolean overflowing = false;
	private Handler handler;
	/**
	 * Fitted transform that zoomImage restores when shrinking reaches the view size.
	 */
	private Matrix initialMatrix = null;
	private Context context;
	
	public DetailPhotoRotateView(Context context)
	{
		this(context, null, 0);
		this.context = context;
	}
	
	public DetailPhotoRotateView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * Each constructor ends here, where the view becomes its own touch listener.
	 */
	public DetailPhotoRotateView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);	
		this.context = context;
		setOnTouchListener(this);	
	}
	
	private void computeMidPoint(PointF point, MotionEvent event)
	{
		final float X = (event.getX(0) + event.getX(1)) / 2;
		final float Y = (event.getY(0) + event.getY(1)) / 2;
		point.set(X, Y);		
	}
	
	/**
	 * Distance between the first two pointers; (0,0) and (60,80) give 100.
	 */
	private float getSpacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Scales the current matrix by one more step about the view's real center: with the crosswise
	 * fields, viewCenterY is half the real width and viewCenterX half the real height.
	 */
	private void setZoomImageMatrix(float scale)
	{		
		final float viewCenterX = viewWidth / 2;
		final float viewCenterY = viewHeight / 2;
		
		final float leftOverflow = matrixValues[2] ;
		final float bottomOverflow = (matrixValues[5] + matrixValues[0] * imageHeight) - viewWidth;
		final float rightOverflow = (matrixValues[2] + matrixValues[0] * imageWidth) - viewHeight;
		
		matrix.postScale(scale, scale, viewCenterY, viewCenterX);
		setImageMatrix(matrix);
	}
	
	public void dragImage(MotionEvent event)
	{
		if(matrix == null)
			return;
		matrix.getValues(matrixValues);
		
		final float leftStart = matrixValues[2];
		final float topStart = matrixValues[5];
		// Because of the crosswise fields, bottomDiff measures the lower edge against viewWidth
		// and rightDiff the right edge against viewHeight.
		final float bottomDiff = topStart + matrixValues[0] * imageHeight - viewWidth;
		final float rightDiff = leftStart + matrixValues[0] * imageWidth - viewHeight;
		final float currentX = event.getX();
		final float currentY = event.getY();
		float difX = currentX - lastTouch.x;
		float difY = currentY - lastTouch.y;
		// Projected edges after this move, used below to clip it at the view's borders.
		final float leftEnd = leftStart + ((leftStart < 0) ? difX : (difX * -1));	
		final float topEnd = topStart + ((topStart < 0) ? difY : (difY * -1));		
		final float rightEnd = rightDiff + difX;
		final float bottomEnd = bottomDiff + difY;		
		float realDifX = difX;
		float realDifY = difY;
		// Dragging is only possible while the image is larger than the view; keep its edges inside the view
		if(overflowing)
		{
			if(difY > 0)
			{
				// Example, with the bottom still past the view: topStart -40 and difY 25 give
				// topEnd -15, so the whole move is kept; with difY 60, topEnd is 20 and realDifY
				// shrinks to 40, stopping the top edge at 0.
				if(topStart != 0)
				{
					if(matrixValues[0] * imageHeight > viewWidth)
					{
						if(bottomEnd > 0 && topEnd > 0)
						{
							realDifY = difY - topEnd;
						}
					}
					else
					{
						realDifY = 0;
					}
				}
				else
				{
					realDifY = 0;
				}
			}
			else
			{
				if(bottomDiff != 0)
				{
					if(matrixValues[0] * imageHeight > viewWidth)
					{
						if(bottomEnd < 0 && topEnd < 0)
						{
								// This becomes -bottomDiff, so the bottom edge stops exactly at the
								// view's bottom.
								realDifY = difY - bottomEnd;
						}
					}
					else
					{
						realDifY = 0;
					}
				}
				else
				{
					realDifY = 0;
				}
			}
		
			if(difX > 0)
			{
				// A left edge already at 0, or an image no wider than viewHeight, blocks rightward
				// drags.
				if(leftStart != 0)
				{
					if(matrixValues[0] * imageWidth > viewHeight)
					{
						if(rightEnd > 0 && leftEnd > 0)
						{
							realDifX = difX - leftEnd;
						}
					}
					else
					{
						realDifX = 0;
					}
				}
				else
				{
					realDifX = 0;
				}
			}
			else
			{
				if(rightDiff != 0)
				{
					if(matrixValues[0] * imageWidth > viewHeight)
					{
						if(rightEnd < 0 && leftEnd < 0)
						{
							// This becomes -rightDiff, so the right edge stops exactly at the
							// view's right edge.
							realDifX = difX - rightEnd;
						}
					}
					else
					{
						realDifX = 0;
					}
				}
				else
				{
					realDifX = 0;
				}
			}
		
			
			// The clipped deltas move the image; onTouch then resets lastTouch so the next call
			// measures only new movement.
			matrix.postTranslate(realDifX, realDifY);
			setImageMatrix(matrix);
		}
	}
	
	public void zoomImage(MotionEvent event, boolean finish)
	{
		if(matrix == null)
		{
			return;
		}
		matrix.getValues(matrixValues);
		float newDist = getSpacing(event);
		float scaleHeight = matrixValues[0] * imageHeight;
		float scaleWidth = matrixValues[0] * imageWidth;
		if (newDist > oldDist) 
		{
		} 
		// Per-step ratio: spacing going from 300 to 270 gives 0.9, a shrink step.
		scaleRatio = newDist / oldDist;
		oldDist = newDist;
		scaleHeight *= scaleRatio;
		scaleWidth *= scaleRatio;
		
		// Ignore zoom steps beyond ten times the bitmap size
		if(scaleHeight > 10 * imageHeight || scaleWidth > 10 * imageWidth)
		{
			// oldDist has already moved on, so this step is dropped rather than carried over.
			return;
		}
		if((int)scaleHeight <= viewWidth && (int)scaleWidth <= viewHeight)
		{
			overflowing = false;
		}
		else
		{
			overflowing = true;
		}
		float leftEnd = matrixValues[2];
		float topEnd = matrixValues[5];
		float bottomEnd = topEnd + matrixValues[0] * imageHeight - viewWidth;
		float rightEnd = leftEnd + matrixValues[0] * imageWidth - viewHeight;
		// leftX reduces to top + scaledHeight / 2 and topY to left + scaledWidth / 2, the image's
		// current center in swapped order; postScale below takes them as (topY, leftX), which is x
		// then y.
		float leftX = (bottomEnd + topEnd + viewWidth) / 2;
		float topY = (rightEnd + leftEnd + viewHeight) / 2;
		if(scaleRatio < 1)
		{
			if(finish)
			{
				// A finger lift during a shrink step snaps back to the fitted transform at any
				// size.
				touchMode = 0;
				oldDist = 1f;
				overflowing = false;
				matrix.set(initialMatrix);
				setImageMatrix(initialMatrix);
			}
			else
			{
				// Shrinking to fit snaps back and sets touchMode to 0, so the rest of this gesture
				// does nothing until another finger goes down.
				if((int)scaleHeight <= viewWidth && (int)scaleWidth <= viewHeight)
				{
					touchMode = 0;
					oldDist = 1f;
					overflowing = false;
					matrix.set(initialMatrix);
					setImageMatrix(initialMatrix);
				}
				else
				{
					matrix.postScale(scaleRatio, scaleRatio, topY, leftX);
					setImageMatrix(matrix);
					
					// Pull the image back so no gap opens at any edge
					matrix.getValues(matrixValues);
					if(matrixValues[2] > 0)
					{
						matrix.postTranslate(-matrixValues[2], 0);
						setImageMatrix(matrix);
					}
					// These checks use the projected scaleWidth and scaleHeight and the values
					// read right after scaling, not after each translation.
					if((matrixValues[2] + scaleWidth - viewHeight) < 0)
					{
						matrix.postTranslate(-(matrixValues[2] + scaleWidth - viewHeight), 0);
						setImageMatrix(matrix);
					}
					if(matrixValues[5] > 0)
					{
						matrix.postTranslate(0, -matrixValues[5]);
						setImageMatrix(matrix);
					}
					if((matrixValues[5] + scaleHeight - viewWidth) < 0)
					{
						matrix.postTranslate(0, -(scaleHeight + matrixValues[5] - viewWidth));
						setImageMatrix(matrix);
					}
				}
			}
		}
		else
		{
			// Growing also pivots on the image center, where DetailPhotoNormalView pivots on the
			// view center.
			matrix.postScale(scaleRatio, scaleRatio, topY, leftX);
			setImageMatrix(matrix);
		}		
		// Reported after each applied step from the actual scale; a step beyond the 10x cap sends
		// nothing.
		if(handler != null)
		{			
			// 3: image fits inside the view, 4: image is larger than the view
			Message message = new Message();
			matrix.getValues(matrixValues);
			float scaledHeight = matrixValues[0] * imageHeight;
			float scaledWidth = matrixValues[0] * imageWidth;
			if((int)scaledHeight <= viewWidth && (int)scaledWidth <= viewHeight)
			{
				message.what = 3;
			}
			else
			{
				message.what = 4;
			}
			handler.sendMessage(message);
		}		
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);
		// Width and height are swapped relative to DetailPhotoNormalView
		viewWidth = h;
		viewHeight = w;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Masking drops the pointer index, so pointer down and up events match for any finger.
		final int ACTION_DETECT = event.getAction() & MotionEvent.ACTION_MASK;
	    switch (ACTION_DETECT) 
	    {	        
	        case MotionEvent.ACTION_DOWN:
	            savedMatrix.set(matrix);
	            lastTouch.set(event.getX(), event.getY());
	            touchMode = 1;
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:  	   
	            oldDist = getSpacing(event);
	            // A spacing above 10 pixels is needed to start zooming, which keeps small divisors
	            // out of zoomImage; otherwise panning continues.
	            if (oldDist > 10f) 
	            {
	            	savedMatrix.set(matrix);
	                computeMidPoint(midPoint, event);
	                touchMode = 2;
	            }
	        	break;
	    	case MotionEvent.ACTION_MOVE:
	   	    	if (touchMode == 1) 
	            {
	   	    		dragImage(event);
	   	    		// Set after dragging so the next move's delta starts from here.
	   	    		lastTouch.set(event.getX(), event.getY());
	   	    	}
	            else if (touchMode == 2) 
	            {
	            	zoomImage(event, false);
	            }
	            break;
	    	case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_POINTER_UP:
	    		// A lift ends zooming through zoomImage with finish set, which resets a shrinking
	    		// step to the fit.
	    		if(touchMode == 2)
	    			zoomImage(event, true);
	    		touchMode = 0;
	        	break;
	    }	    
		// Returning true claims the gesture, so later MOVE and UP events arrive here.
		return true;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// A null bitmap is ignored and the current image and matrices stay.
		if(bm != null)
		{
			super.setImageBitmap(bm);
			if(context instanceof MainActivity)
			{
				// The mapping is the reverse of DetailPhotoNormalView: landscape gives viewWidth
				// the screen height. Other contexts keep the values from onSizeChanged.
				boolean landscape = ((MainActivity)context).preferences.getBoolean("landscape", false);
				if(landscape)
				{
					viewWidth = ((MainActivity)context).screenHeight;
					viewHeight = ((MainActivity)context).screenWidth;
				}
				else
				{
					viewWidth = ((MainActivity)context).screenWidth;
					viewHeight = ((MainActivity)context).screenHeight;
				}
			}
			else if(context instanceof GalleryDetailPagerActivity)
			{
				boolean landscape = ((GalleryDetailPagerActivity)context).prefs.getBoolean("landscape", false);
				if(landscape)
				{
					viewWidth = ((GalleryDetailPagerActivity)context).screenHeight;
					viewHeight = ((GalleryDetailPagerActivity)context).screenWidth;
				}
				else
				{
					viewWidth = ((GalleryDetailPagerActivity)context).screenWidth;
					viewHeight = ((GalleryDetailPagerActivity)context).screenHeight;
				}
			}
			// New matrices for each bitmap drop any earlier zoom or pan.
			matrix = new Matrix();
			initialMatrix = new Matrix();
			imageHeight = bm.getHeight();
			imageWidth = bm.getWidth();
			// scaleHeight fits the image height into viewWidth and scaleWidth fits its width into
			// viewHeight; the smaller wins. For viewWidth 1080, viewHeight 1920 and a 3000x4000
			// image, 0.27 beats 0.64 and the x offset is 960 - 405 = 555.
			float scaleHeight = (float)viewWidth / (float)imageHeight;
			float scaleWidth = (float)viewHeight / (float)imageWidth;
			// Fit the bitmap into the view and center it
			if(scaleHeight >= scaleWidth)
			{
				matrix.postScale(scaleWidth, scaleWidth);
				if(scaleHeight == scaleWidth)
				{
					imageOffset.x = 0;
					imageOffset.y = 0;
				}
				else
				{
					imageOffset.x = 0;
					imageOffset.y = viewWidth / 2 - (int)(scaleWidth * imageHeight) / 2;
				}
			}
			else
			{
				matrix.postScale(scaleHeight, scaleHeight);
				imageOffset.x = viewHeight / 2 - (int)(scaleHeight * imageWidth) / 2;
				imageOffset.y = 0;
			}
			matrix.postTranslate(imageOffset.x, imageOffset.y);
			// Applied before initialMatrix copies it, so both hold the same fit afterwards.
			setImageMatrix(matrix);
			initialMatrix.set(matrix);
		}
	}
}
