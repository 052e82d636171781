/*
 * Keeps one row's icon and name views, stored as the row's tag.
 */
package com.renravan.mycamera.share;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final ShareAdapter adapter;
    ImageView icon;
    TextView name;


    ViewHolder( ShareAdapter parent ) {
        adapter = parent;
    }
}
