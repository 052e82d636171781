/*
 * Pager adapter over an array of image file paths, inflating one page per path and loading the
 * image with Universal Image Loader into one of two views. The activity's startPosition names the
 * current page and is used both to delete and to report the current path. deleteCurrentPhoto
 * removes the file and its MediaStore row, then replaces the array with a shorter copy that
 * getCount and later pages use. getItemPosition returns POSITION_NONE, so a data-set change drops
 * every page and rebuilds it from the new array.
 */
package com.renravan.mycamera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravan.mycamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GalleryPagerAdapter extends PagerAdapter {
	
	/**
	 * startPosition and prefs are read from this activity.
	 */
	final GalleryDetailPagerActivity activity;

	private Context context;
	private LayoutInflater inflater;
	private String[] paths;
	/**
	 * A value of 1 selects the plain view; any other value selects the rotated view with an
	 * orientation post-processor.
	 */
	private int mode;
	private Handler handler;

	public GalleryPagerAdapter(GalleryDetailPagerActivity activity, Context context, String[] paths, int mode, Handler handler) {
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
		this.mode = mode;
		this.handler = handler;
	}

	/**
	 * DeletePhotoTask calls this from doInBackground; it returns the shortened array, or the
	 * unchanged one if the file is missing or any step throws.
	 */
	public String[] deleteCurrentPhoto() {
		try {
			String filePath = paths[activity.startPosition].toString();
			File file = new File(filePath);
			if (file.exists()) {
				ContentResolver resolver = context.getContentResolver();
				// Finds the MediaStore row whose DATA column equals the file path, fetching only
				// its _ID.
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { MediaStore.Images.Media._ID }, 
						MediaStore.Images.Media.DATA + "=?", new String[] { filePath }, null);
				if (cursor.getCount() != 0){
					cursor.moveToFirst();
					long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					// Content URI for that single row, so delete removes only this image's media
					// entry.
					Uri uri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
					resolver.delete(uri, null, null);
				}
				if (cursor != null)
					cursor.close();
				// The file is deleted after the media row, whether or not a row was found.
				file.delete();
				// delete a current path from List
				// Copied into a list because an array cannot shrink. For example, 5 paths with
				// position 2 removed leave 4, and the old index 3 becomes 2.
				List<String> pathList = new ArrayList<String>();
				Collections.addAll(pathList, paths);
				pathList.remove(activity.startPosition);
				paths = pathList.toArray(new String[0]);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return paths;
	}

	public String getCurrentPath() {
		return paths[activity.startPosition].toString();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return this.paths.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View imageLayout = inflater.inflate(R.layout.gallery_detail_pager_item,	null);
		// Builds a file URI from the stored path for the image loader.
		String uri = "file:///" + paths[position];

		DetailPhotoNormalView imageView = (DetailPhotoNormalView) imageLayout
				.findViewById(R.id.iv_detail_normal);
		DetailPhotoRotateView rotatedImageView = (DetailPhotoRotateView) imageLayout
				.findViewById(R.id.iv_detail_rotate);
		// Both views get the handler, although only one is made visible.
		imageView.setHandler(handler);
		rotatedImageView.setHandler(handler);
		
		if (this.mode == 1) {
			ImageLoader.getInstance().displayImage(uri, imageView);
			imageView.setVisibility(View.VISIBLE);
			rotatedImageView.setVisibility(View.GONE);
		} else {
	        DisplayImageOptions options = null;
			// The landscape preference, default false, chooses which post-processor orients the
			// bitmap before display.
			if (activity.prefs.getBoolean("landscape", false)) {
				options = new DisplayImageOptions.Builder().postProcessor(new LandscapeImageProcessor(this)).build();
			} else {
				options = new DisplayImageOptions.Builder().postProcessor(new PortraitImageProcessor(this)).build();
			}
			ImageLoader.getInstance().displayImage(uri, rotatedImageView, options);
			imageView.setVisibility(View.GONE);
			rotatedImageView.setVisibility(View.VISIBLE);
		}
		
		((ViewPager) view).addView(imageLayout);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches only the inflated layout that instantiateItem returned for it.
		return view == object;
	}
	
	@Override 
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState reads none.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
