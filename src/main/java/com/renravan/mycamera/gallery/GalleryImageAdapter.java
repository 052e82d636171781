/*
 * Backs the gallery grid with one GalleryItem per file whose name contains "jpg", read from the
 * default or camera directory according to the "save" preference. The constructor counts matching
 * files, then builds and sorts the item list; every later method indexes that list by grid
 * position. Selection lives in each item's flag, which the listeners set and getView,
 * getSelectedPositions, getSelectedUris and deleteSelected read. The context must be a
 * GalleryActivity, because countFiles and loadItems cast it to reach prefs and storagePaths.
 */
package com.renravan.mycamera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renravan.mycamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid View Adapter that lists the jpg files of the gallery
 * directory together with their selection state.
 */
public class GalleryImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list of GalleryItem, cast on every read and ordered newest first once loadItems has
     * sorted it.
     */
    private ArrayList items;


    private LayoutInflater inflater;

    /**
     * Number of names containing "jpg" when countFiles ran. getCount() returns items.size(), the
     * items loadItems found.
     */
    private int count = 0;

    /**
     * Loading happens only here, so a new adapter is needed to pick up changes on disk, which is
     * what DeleteImagesTask does after deleting.
     */
    public GalleryImageAdapter(Context context) {
        this.context = context;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList();
        // countFiles must run first, because loadItems adds nothing while count is 0.
        countFiles();
        loadItems();
    }

    private void countFiles() {
        // A "save" value of 2, which is also the default when the key is unset, selects
        // getDefaultDir; any other value selects getCameraDir.
        if (((GalleryActivity) context).prefs.getInt("save", 2) == 2) {
            File dir = new File(((GalleryActivity) context).storagePaths.getDefaultDir());
            try {
                // listFiles returns null when the path is not a directory or cannot be read, and
                // count then stays 0.
                if (dir != null && dir.listFiles() != null) {
                    count = 0;

                    for (File file : dir.listFiles()) {
                        // The match uses contains and is case sensitive, so "a.jpg.tmp" counts
                        // while "photo.JPG" does not.
                        if (file.getName().contains("jpg")) {
                            count++;
                        }
                    }
                } else {

                    count = 0;
                }
            } catch (Exception e) {


                // Any exception thrown while listing, such as a SecurityException, leaves count at
                // 0.
                count = 0;
            }
        } else {
            // Counts the camera directory with the same rule as the branch above.
            File dir = new File(((GalleryActivity) context).storagePaths.getCameraDir());
            try {
                if (dir != null && dir.listFiles() != null) {
                    count = 0;

                    for (File file : dir.listFiles()) {
                        if (file.getName().contains("jpg")) {
                            count++;
                        }
                    }
                } else {

                    count = 0;
                }
            } catch (Exception e) {


                count = 0;
            }
        }
    }

    private void loadItems() {
        // The same preference test as in countFiles picks the folder, so both methods scan the
        // same directory.
        if (((GalleryActivity) context).prefs.getInt("save", 2) == 2) {
            String dirPath = ((GalleryActivity) context).storagePaths.getDefaultDir();
            File srcDir = new File(dirPath);

            // listFiles is called again here, so a file added or removed after countFiles can make
            // the number of items differ from count.
            if (count > 0 && srcDir != null && srcDir.listFiles() != null) {
                for (File file : srcDir.listFiles()) {
                    String fileName = file.getName();
                    if (fileName.contains("jpg")) {
                        GalleryItem item = new GalleryItem();

                        item.setSelected(false);
                        // The path joins the directory and the name with "/", so "/x/y" and
                        // "a.jpg" give "/x/y/a.jpg".
                        item.setPath(dirPath + "/" + fileName);
                        // The lastModified value goes into modifiedTime and the file name into
                        // name. The sort below therefore orders by date.
                        item.setModifiedTime(Long.toString(file.lastModified()));
                        item.setName(fileName);
                        items.add(item);
                    }
                }

            }
        } else {
            String dirPath = ((GalleryActivity) context).storagePaths.getCameraDir();
            File srcDir = null;

            // A null camera directory leaves srcDir null, and the loop below is skipped.
            if (dirPath != null) {
                srcDir = new File(dirPath);
            }

            if (count > 0 && srcDir != null && srcDir.listFiles() != null) {
                for (File file : srcDir.listFiles()) {
                    String fileName = file.getName();
                    if (fileName.contains("jpg")) {
                        GalleryItem item = new GalleryItem();

                        item.setSelected(false);
                        item.setPath(dirPath + "/" + fileName);
                        item.setModifiedTime(Long.toString(file.lastModified()));
                        item.setName(fileName);
                        items.add(item);
                    }
                }
            }
        }

        // The sort is descending by the lastModified string, so the newest photo comes first.
        Collections.sort(items, new GalleryItemDateComparator());
    }

    public ArrayList getSelectedUris(int[] positions) {
        ArrayList uris = new ArrayList();

        for (int i = 0; i < positions.length; i++) {
            Uri uri = Uri.parse("file://" + ((GalleryItem) items.get(positions[i])).getPath());
            uris.add(uri);
        }

        return uris;
    }

    /**
     * Iterates over every loaded item.
     */
    public void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            ((GalleryItem) items.get(i)).setSelected(false);
        }
    }

    /**
     * Like isSelected, this throws for any position outside 0 to getCount() - 1.
     */
    public void setSelected(int position, boolean selected) {
        ((GalleryItem) items.get(position)).setSelected(selected);
    }

    public boolean isSelected(int position) {
        return ((GalleryItem) items.get(position)).isSelected();
    }

    /**
     * The local count shadows the field and counts only the items whose flag is set.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (((GalleryItem) items.get(i)).isSelected()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Sizes the array with getSelectedCount, then fills it in a second pass in ascending order, so
     * flags at 1 and 4 give {1, 4}. The selection must not change between the two passes.
     */
    public int[] getSelectedPositions() {
        int[] result = new int[getSelectedCount()];
        int index = 0;

        for (int i = 0; i < getCount(); i++) {
            if (((GalleryItem) items.get(i)).isSelected()) {
                result[index] = i;
                index++;
            }
        }

        return result;
    }

    /**
     * Paths come in list order, newest first, so index i matches grid position i.
     */
    public String[] getPaths() {
        String[] paths = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            paths[i] = ((GalleryItem) items.get(i)).getPath();
        }
        return paths;
    }

    /**
     * For each selected item whose file exists, removes the MediaStore row whose DATA column
     * equals the path, then deletes the file. Items stay in the list with their flags set, so
     * callers reload by building a new adapter. An exception for one file is caught and the loop
     * moves on to the next.
     */
    public void deleteSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (((GalleryItem) items.get(i)).isSelected()) {
                try {
                    String selectedPath = ((GalleryItem) items.get(i)).getPath();
                    File file = new File(selectedPath);


                    if (file.exists()) {
                        ContentResolver resolver = context.getContentResolver();
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{selectedPath}, null);

                        // Only the first matching row is removed when several rows share the path.
                        if (cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            Uri uri = ContentUris.appendId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon(), id).build();
                            resolver.delete(uri, null, null);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        // The file is deleted even when no MediaStore row matched.
                        file.delete();
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself rather than the GalleryItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;

        // A recycled view carries its holder as its tag, which saves inflating the layout and
        // looking up the views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_image_item, parent, false);
            holder = new GalleryViewHolder();

            holder.thumbImage = (ImageView) convertView.findViewById(R.id.gallery_thum_image);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.gallery_thum_image_checked);

            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        String absolutePath = "file:///" + ((GalleryItem) items.get(position)).getPath();

        // ImageLoader loads the thumbnail from the file URI into thumbImage.
        ImageLoader.getInstance().displayImage(absolutePath, holder.thumbImage);

        // Both branches set visibility and the selected state, because a recycled view may still
        // carry the previous position's state.
        if (!((GalleryItem) items.get(position)).isSelected()) {
            holder.checkedImage.setVisibility(View.GONE);
            holder.thumbImage.setSelected(false);
        } else {
            holder.checkedImage.setVisibility(View.VISIBLE);
            holder.thumbImage.setSelected(true);
        }

        return convertView;
    }
}
