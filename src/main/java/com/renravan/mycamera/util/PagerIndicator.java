/*
 * Draws a horizontal row of page markers: pageCount images from left to right, with checkedImage
 * at currentPage and normalImage everywhere else. The images and spacing come from XML attributes
 * or from the setters. setPageCount requests a new layout, since the width depends on the count,
 * and setCurrentPage redraws. Nothing is drawn until both images are set.
 */
package com.renravan.mycamera.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.renravan.mycamera.R;

public class PagerIndicator extends View {

	private Drawable normalImage;
	private Drawable checkedImage;
	private int pageCount;
	private int currentPage;
	/**
	 * Gap in pixels between markers; it stays 0 unless the spacing attribute is present.
	 */
	private int spacing;

	/** コンストラクタ */
	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * デフォルトのスタイルで生成する場合は、xmlのstyleで設定したスタイルによって生成します。
	 */
	public PagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttributes(attrs);
	}

	/** 初期化する */
	private void init() {
		// Clears the will-not-draw flag so that onDraw is called for this view.
		setWillNotDraw(false);
		this.pageCount = 0;
		this.currentPage = 0;
	}

	/** 属性を読み込む */
	private void readAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
			// Only the attributes actually set in XML are visited, and the TypedArray is recycled
			// afterwards as the platform requires.
			for (int i = 0; i < typedArray.getIndexCount(); i++) {
				int index = typedArray.getIndex(i);
				// R.styleable.PagerIndicator 内の属性のインデックス
				switch (index) {
					case R.styleable.PagerIndicator_imageDefault:
						normalImage = typedArray.getDrawable(index);
						break;
					case R.styleable.PagerIndicator_imageSelected:
						checkedImage = typedArray.getDrawable(index);
						break;
					case R.styleable.PagerIndicator_imageSpacing:
						spacing = typedArray.getDimensionPixelSize(index, 5);
						break;
				}
			}
			typedArray.recycle();
		}
	}

	/** 現在どのページが選ばれているかを設定する。(0起算) */
	public void setCurrentPage(int currentPage) {
		// There is no range check, so a value outside 0 to pageCount-1 leaves every marker
		// unchecked.
		this.currentPage = currentPage;
		invalidate();
	}

	/** 描画する */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 白黒マークがnullだと、何もしない
		if (normalImage == null || checkedImage == null) {
			return;
		}
		for (int i = 0; i < pageCount; i++) {
			Drawable drawable = null;
			if (i != currentPage) {
				drawable = normalImage;
			} else {
				drawable = checkedImage;
			}

			// Each marker starts one image width plus spacing after the previous one, so width 20
			// and spacing 5 put index 2 at x = 50. Both images use checkedImage's height.
			int left = (drawable.getIntrinsicWidth() + spacing) * i;
			drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(), checkedImage.getIntrinsicHeight());
			drawable.draw(canvas);
		}
	}

	/** 縦横のサイズを計算する */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// With no pages, the view takes a fixed 100 by 20 size whatever the mode.
		if (pageCount <= 0) {
			widthSize = 100;
			heightSize = 20;
		}
		else {
			switch (widthMode) {
				case MeasureSpec.AT_MOST: {
					if (normalImage != null) {
						// Total width is n images plus n-1 gaps, so 4 pages of width 20 with
						// spacing 5 give 95.
						widthSize = (normalImage.getIntrinsicWidth() + spacing) * pageCount - spacing;
					} else {
						widthSize = 100;
					}
					break;
				}
				case MeasureSpec.UNSPECIFIED: {
					widthSize = widthMeasureSpec;
					break;
				}
				// 確定だ
				case MeasureSpec.EXACTLY: {
					widthSize = MeasureSpec.getSize(widthMeasureSpec);
					break;
				}
			}
			switch (heightMode) {
				case MeasureSpec.AT_MOST: {
					if (normalImage != null) {
						// The height is the normal image's height when that image exists, and 20
						// otherwise.
						heightSize = normalImage.getIntrinsicHeight();
					} else {
						heightSize = 20;
					}
					break;
				}
				case MeasureSpec.UNSPECIFIED: {
					heightSize = heightMeasureSpec;
					break;
				}
				// 絶対的サイズです。
				case MeasureSpec.EXACTLY: {
					heightSize = MeasureSpec.getSize(heightMeasureSpec);
					break;
				}
				default: {
					heightSize = 20;
					break;
				}
			}
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	/** リソースIDで選択した画像を設定する */
	public void setCheckedImage(int drawableId) {
		// The image setters only store the image. The change appears at the next draw, and no new
		// layout is requested.
		checkedImage = getContext().getResources().getDrawable(drawableId);
	}

	/** Drawableで選択した画像を設定する */
	public void setCheckedImage(Drawable checkedImage) {
		this.checkedImage = checkedImage;
	}

	/** リソースIDでデフォルトの画像を設定する */
	public void setNormalImage(int drawableId) {
		normalImage = getContext().getResources().getDrawable(drawableId);
	}

	/** Drawableでデフォルトの画像を設定する */
	public void setNormalImage(Drawable drawable) {
		this.normalImage = drawable;
	}

	/** ページ数と現在のページ(0起算)を設定する */
	public void setPageCount(int pageCount, int currentPage) {
		this.pageCount = pageCount;
		// The width follows the page count, so the view is measured again.
		requestLayout();
		this.setCurrentPage(currentPage);
	}

}
