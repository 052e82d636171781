package com.renravan.mycamera.gallery;

/**
 * Container class for GalleryImageAdapter
 * Contains image file path and selected flag definition
 */
public class GalleryItem {

    private String path;
    private boolean selected = false;
    /**
     * The file's lastModified milliseconds, as text; GalleryItemDateComparator sorts by it.
     */
    private String modifiedTime;
    /**
     * Holds the file name; nothing reads it back.
     */
    private String name;

    public GalleryItem() {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public void setModifiedTime(String time) {
        modifiedTime = time;

    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
