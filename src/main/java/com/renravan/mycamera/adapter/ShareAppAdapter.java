/*
 * Binds ShareItem rows to the share panel and, on a tap, sends the photos to the app of that row.
 * Which constructor ran decides the mode: one of gallery and detail is set and the other is null.
 * share branches on gallery, sending either several images from the grid selection or one image
 * from the current photo. Before starting the app it clears the owning activity's share flag and
 * calls its updateSharePanel.
 */
package com.renravan.mycamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravan.mycamera.R;
import com.renravan.mycamera.gallery.GalleryActivity;
import com.renravan.mycamera.gallery.GalleryDetailPagerActivity;
import com.renravan.mycamera.share.ShareItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The share panel of the gallery and of the detail view: one row per app that takes an image. A
 * tap sends the selected photos of the grid, or the photo the detail view shows, to that app and
 * closes the panel.
 */
public class ShareAppAdapter extends BaseAdapter {

    private final Context context;
    private final GalleryActivity gallery;
    private final GalleryDetailPagerActivity detail;
    /**
     * Raw list, so every element must be a ShareItem, since getView casts it.
     */
    private final ArrayList items;

    public ShareAppAdapter(GalleryActivity activity, ArrayList items) {
        this.context = activity;
        this.gallery = activity;
        this.detail = null;
        this.items = items;
    }

    public ShareAppAdapter(GalleryDetailPagerActivity activity, ArrayList items) {
        this.context = activity;
        this.gallery = null;
        this.detail = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_share_app, parent, false);
        }
        final ShareItem item = (ShareItem) items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_share_app_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_share_app_label)).setText(item.getLabel());
        // The listener is set again on every bind, so a recycled row shares the item now at its
        // position and not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(item);
            }
        });
        return convertView;
    }

    private void share(ShareItem item) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component sends the intent straight to the app of the tapped row rather
        // than to a chooser.
        intent.setComponent(item.getComponent());
        intent.setType("image/*");
        if (gallery != null) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // The URIs come from the positions the grid adapter marks as selected, read here
            // before share mode is turned off and the panel updated.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    gallery.galleryAdapter.getSelectedUris(gallery.galleryAdapter.getSelectedPositions()));
            // Share mode is switched off before startActivity, so the panel is already updated
            // when the target app starts.
            gallery.shareModeActive = false;
            gallery.updateSharePanel();
        } else {
            intent.setAction(Intent.ACTION_SEND);
            // Only the photo the pager shows now is sent, as a file URI built from its path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(detail.getCurrentPhotoPath())));
            detail.shareMode = false;
            detail.updateSharePanel();
        }
        context.startActivity(intent);
    }
}
