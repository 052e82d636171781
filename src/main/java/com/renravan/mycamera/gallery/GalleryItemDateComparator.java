package com.renravan.mycamera.gallery;

import java.util.Comparator;

class GalleryItemDateComparator implements Comparator {
    public int compareByDate(GalleryItem first, GalleryItem second) {
        // Compares second to first, giving descending order; the values are lastModified times.
        return second.getModifiedTime().compareTo(first.getModifiedTime());
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((GalleryItem) lhs, (GalleryItem) rhs);
    }
}
