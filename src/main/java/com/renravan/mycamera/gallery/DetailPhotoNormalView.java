/*
 * Shows a bitmap scaled to fit and centered in the view, then lets one finger pan it and two
 * fingers pinch-zoom it, all by editing a single Matrix that is pushed to the ImageView with
 * setImageMatrix. onTouch sets touchMode from the event type and sends move events to dragImage or
 * zoomImage. setImageBitmap must run first: it creates matrix and initialMatrix, and both gesture
 * methods return at once while matrix is null. Panning works only while overflowing is true, a
 * flag that zoomImage keeps up to date. zoomImage also reports to an optional Handler whether the
 * image fits or overflows.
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

public class DetailPhotoNormalView extends ImageView implements View.OnTouchListener{

	/**
	 * Copy of matrix taken on each first or second finger down; in this class only
	 * setZoomImageMatrix reads it.
	 */
	private Matrix savedMatrix = new Matrix();
	// 0 = idle, 1 = dragging, 2 = pinch zooming
	private int touchMode = 0;
	/**
	 * Pointer position from the previous event; dragImage moves the image by the difference from
	 * it.
	 */
	private PointF lastTouch = new PointF();
	private PointF midPoint = new PointF();
	private Point imageOffset = new Point();
	/**
	 * Per-step zoom factor, newDist / oldDist, not the total zoom since the gesture began.
	 */
	private float scaleRatio;
	/**
	 * Finger spacing at the previous zoom step and the divisor for scaleRatio; it goes back to 1
	 * when the image snaps back to its fitted size.
	 */
	private float oldDist = 1f;
	/**
	 * Scratch buffer for Matrix.getValues: index 0 is the x scale, 2 the x translation (left edge
	 * on screen) and 5 the y translation (top edge). Index 0 serves both axes because every scale
	 * applied here is uniform.
	 */
	private float[] matrixValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
	private float startX = 0f;
	private float startY = 0f;
	private float endX = 0f;
	private float endY = 0f;
	/**
	 * Current transform; null until setImageBitmap, and the gesture methods check for that.
	 */
	private Matrix matrix = null;
	/**
	 * -1 until onSizeChanged or setImageBitmap fills them in.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	private int imageWidth = -1;
	private int imageHeight = -1;
	/**
	 * True while the scaled image exceeds the view in either dimension; dragImage moves nothing
	 * while it is false.
	 */
	private boolean overflowing = false;
	private Handler handler;
	/**
	 * Fit-to-view transform built by setImageBitmap; zoomImage restores it when a shrink reaches
	 * the view size.
	 */
	private Matrix initialMatrix = null;
	private Context context;
	
	public DetailPhotoNormalView(Context context)
	{
		this(context, null, 0);	
		this.context = context;
	}
	
	public DetailPhotoNormalView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * Registers the view as its own touch listener, so every gesture goes through onTouch.
	 */
	public DetailPhotoNormalView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);		
		this.context = context;
		setOnTouchListener(this);	
	}
	
	/**
	 * Needs at least two pointers; it is only called on ACTION_POINTER_DOWN, where a second
	 * pointer exists.
	 */
	private void computeMidPoint(PointF point, MotionEvent event)
	{
		final float X = (event.getX(0) + event.getX(1)) / 2;
		final float Y = (event.getY(0) + event.getY(1)) / 2;
		point.set(X, Y);		
	}
	
	/**
	 * Euclidean distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
	 */
	private float getSpacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Rebuilds from savedMatrix and scales about the view center, so scale is a total factor since
	 * the gesture began rather than a step.
	 */
	private void setZoomImageMatrix(float scale)
	{		
		final float viewCenterX = viewWidth / 2;
		final float viewCenterY = viewHeight / 2;
		matrix.set(savedMatrix);
		matrix.postScale(scale, scale, viewCenterX, viewCenterY);
		setImageMatrix(matrix);
	}
	
	public void dragImage(MotionEvent event)
	{
		if(matrix == null)
			return;
		matrix.getValues(matrixValues);
		
		// leftStart and topStart are the image's on-screen left and top edges; rightDiff and
		// bottomDiff are how far its right and bottom edges reach past the view, positive when
		// beyond it.
		final float leftStart = matrixValues[2];
		final float topStart = matrixValues[5];
		final float rightDiff = leftStart + matrixValues[0] * imageWidth - viewWidth;
		final float bottomDiff = topStart + matrixValues[0] * imageHeight - viewHeight;
		final float currentX = event.getX();
		final float currentY = event.getY();
		float difX = currentX - lastTouch.x;
		float difY = currentY - lastTouch.y;
		// Projected edge positions after this move; the branches below use them to clip the move
		// at the view's edges.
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
				// Example: topStart -30 and difY 50 give topEnd 20, so realDifY becomes 30 and the
				// top edge stops at 0. A top edge already at 0, or an image no taller than the
				// view, cannot move down.
				if(topStart != 0)
				{
					if(matrixValues[0] * imageHeight > viewHeight)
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
					if(matrixValues[0] * imageHeight > viewHeight)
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
				if(leftStart != 0)
				{
					if(matrixValues[0] * imageWidth > viewWidth)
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
					if(matrixValues[0] * imageWidth > viewWidth)
					{
						if(rightEnd < 0 && leftEnd < 0)
						{
							// Example: rightDiff 40 and difX -60 give rightEnd -20, so realDifX
							// becomes -40 and the right edge lands on the view's right edge.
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
		
			
			// Only the clipped deltas are applied; onTouch then stores the new point in lastTouch,
			// so each call sees only the movement since the last event.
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
		float scaleWidth = matrixValues[0] * imageWidth;
		float scaleHeight = matrixValues[0] * imageHeight;
		if (newDist > oldDist) 
		{
		} 
		// Example: oldDist 200 and newDist 220 give a ratio of 1.1, and oldDist becomes 220 for
		// the next step.
		scaleRatio = newDist / oldDist;
		oldDist = newDist;
		scaleWidth *= scaleRatio;
		scaleHeight *= scaleRatio;
		
		// Ignore zoom steps beyond ten times the bitmap size
		if(scaleWidth > 10 * imageWidth || scaleHeight > 10 * imageHeight)
		{
			// oldDist has already advanced, so a rejected step is dropped, not carried over.
			return;
		}
		// The flag follows the projected size, before the step is applied.
		if((int)scaleWidth <= viewWidth && (int)scaleHeight <= viewHeight)
		{
			overflowing = false;
		}
		else
		{
			overflowing = true;
		}
		float leftEnd = matrixValues[2];
		float topEnd = matrixValues[5];
		float bottomEnd = topEnd + matrixValues[0] * imageHeight - viewHeight;
		float rightEnd = leftEnd + matrixValues[0] * imageWidth - viewWidth;
		// leftX and topY reduce to left + scaledWidth / 2 and top + scaledHeight / 2, the image's
		// current center, used as the pivot when shrinking.
		float leftX = (rightEnd + leftEnd + viewWidth) / 2;
		float topY = (bottomEnd + topEnd + viewHeight) / 2;
		if(scaleRatio < 1)
		{
			// When the gesture ends on a shrinking step, the image snaps back to the fitted
			// transform at any size.
			if(finish)
			{
				touchMode = 0;
				oldDist = 1f;
				overflowing = false;
				matrix.set(initialMatrix);
				setImageMatrix(initialMatrix);
			}
			else
			{
				// Shrinking to fit snaps back and sets touchMode to 0, so later moves of this
				// gesture are ignored until another finger goes down.
				if((int)scaleWidth <= viewWidth && (int)scaleHeight <= viewHeight)
				{
					touchMode = 0;
					oldDist = 1f;
					overflowing = false;
					matrix.set(initialMatrix);
					setImageMatrix(initialMatrix);
				}
				else
				{
					matrix.postScale(scaleRatio, scaleRatio, leftX, topY);
					setImageMatrix(matrix);
					
					// Pull the image back so no gap opens at any edge
					matrix.getValues(matrixValues);
					if(matrixValues[2] > 0)
					{
						matrix.postTranslate(-matrixValues[2], 0);
						setImageMatrix(matrix);
					}
					// scaleWidth is the projected width from above, and matrixValues still holds
					// the values read before these translations.
					if((matrixValues[2] + scaleWidth - viewWidth) < 0)
					{
						matrix.postTranslate(-(matrixValues[2] + scaleWidth - viewWidth), 0);
						setImageMatrix(matrix);
					}
					if(matrixValues[5] > 0)
					{
						matrix.postTranslate(0, -matrixValues[5]);
						setImageMatrix(matrix);
					}
					if((matrixValues[5] + scaleHeight - viewHeight) < 0)
					{
						matrix.postTranslate(0, -(matrixValues[5] + scaleHeight - viewHeight));
						setImageMatrix(matrix);
					}
				}
			}
		}
		else
		{
			// Growing pivots on the view center, not on midPoint or the image center.
			final int x = viewWidth / 2;
			final int y = viewHeight / 2;
			matrix.postScale(scaleRatio, scaleRatio, x, y);
			setImageMatrix(matrix);
		}		
		// Sent after each applied step using the matrix's actual scale; a step rejected by the 10x
		// cap sends nothing.
		if(handler != null)
		{			
			// 1: image fits inside the view, 2: image is larger than the view
			Message message = new Message();
			matrix.getValues(matrixValues);
			float scaleX = matrixValues[0] * imageWidth;
			float scaleY = matrixValues[0] * imageHeight;
			if((int)scaleX <= viewWidth && (int)scaleY <= viewHeight)
			{
				message.what = 1;
			}
			else
			{
				message.what = 2;
			}
			handler.sendMessage(message);
		}		
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		// Stores the laid-out size; setImageBitmap can overwrite these with screen dimensions, so
		// whichever runs last wins.
		super.onSizeChanged(w, h, oldW, oldH);
		viewWidth = w;
		viewHeight = h;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// ACTION_MASK strips the pointer index bits, so pointer down and up events match whichever
		// finger caused them.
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
	            // A spacing of 10 pixels or less leaves touchMode at 1, so panning continues; it
	            // also keeps tiny divisors out of zoomImage.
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
	   	    		// Updated after the drag so dragImage sees the delta since the previous move
	   	    		// event.
	   	    		lastTouch.set(event.getX(), event.getY());
	   	    	}
	            else if (touchMode == 2) 
	            {
	            	zoomImage(event, false);
	            }
	            break;
	    	case MotionEvent.ACTION_UP:
	    	case MotionEvent.ACTION_POINTER_UP:
	    		// With finish set, zoomImage snaps back to the fitted transform if this last step
	    		// shrinks the image.
	    		if(touchMode == 2)
	    			zoomImage(event, true);
	    		touchMode = 0;
	        	break;
	    }	    
		// Consuming every event keeps the following MOVE and UP events coming to this listener.
		return true;
	}
	
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// A null bitmap is ignored, leaving the previous image and matrices in place.
		if(bm != null)
		{			
			super.setImageBitmap(bm);
			// With the landscape preference set, viewWidth takes the screen width; otherwise the
			// screen dimensions are swapped. Any other context keeps the size from onSizeChanged.
			if(context instanceof MainActivity)
			{
				boolean landscape = ((MainActivity)context).preferences.getBoolean("landscape", false);
				if(landscape)
				{
					viewWidth = ((MainActivity)context).screenWidth;
					viewHeight = ((MainActivity)context).screenHeight;
				}
				else
				{
					viewWidth = ((MainActivity)context).screenHeight;
					viewHeight = ((MainActivity)context).screenWidth;
				}
			}
			else if(context instanceof GalleryDetailPagerActivity)
			{
				boolean landscape = ((GalleryDetailPagerActivity)context).prefs.getBoolean("landscape", false);
				if(landscape)
				{
					viewWidth = ((GalleryDetailPagerActivity)context).screenWidth;
					viewHeight = ((GalleryDetailPagerActivity)context).screenHeight;
				}
				else
				{
					viewWidth = ((GalleryDetailPagerActivity)context).screenHeight;
					viewHeight = ((GalleryDetailPagerActivity)context).screenWidth;
				}
			}
			// Fresh matrices on every call discard any zoom or pan of the previous bitmap.
			matrix = new Matrix();
			initialMatrix = new Matrix();
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
			// scaleWidth fits the width and scaleHeight fits the height; the smaller one wins. For
			// a 1080x1920 view and a 4000x3000 image, 0.27 beats 0.64 and the y offset is
			// 960-405=555.
			float scaleWidth = (float)viewWidth / (float)imageWidth;
			float scaleHeight = (float)viewHeight / (float)imageHeight;
			// Fit the bitmap into the view and center it
			if(scaleWidth >= scaleHeight)
			{
				matrix.postScale(scaleHeight, scaleHeight);
				if(scaleWidth == scaleHeight)
				{
					imageOffset.x = 0;
					imageOffset.y = 0;
				}
				else
				{
					// The height fills the view and the image is centered horizontally; both
					// halves are truncated to whole pixels.
					imageOffset.x = viewWidth / 2 - (int)(scaleHeight * imageWidth) / 2;
					imageOffset.y = 0;
				}
			}
			else
			{
				matrix.postScale(scaleWidth, scaleWidth);
				imageOffset.x = 0;
				imageOffset.y = viewHeight / 2 - (int)(scaleWidth * imageHeight) / 2;
			}
			matrix.postTranslate(imageOffset.x, imageOffset.y);
			// Saved here so zoomImage can return to exactly this fit.
			initialMatrix.set(matrix);
			setImageMatrix(matrix);
		}
	}
}
