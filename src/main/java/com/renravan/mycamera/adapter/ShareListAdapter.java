/*
 * Feeds the share list from the list MainActivity passes in, and reorders that same list. moveItem
 * changes the list in place, so the caller sees the new order too. It then writes the leading
 * labels through activity.preferences and asks the list to redraw. Row ids come from each
 * ShareItem's own id, so they follow an item when it moves.
 */
package com.renravan.mycamera.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravan.mycamera.MainActivity;
import com.renravan.mycamera.R;
import com.renravan.mycamera.share.ShareItem;

import java.util.ArrayList;

/**
 * Rows of the share panel list, one per ShareItem, each showing the app icon and label. The list
 * passed in is the one reordered by moveItem, and the labels of its first five items are kept in
 * the "shareNum_0" to "shareNum_4" preferences.
 */
public class ShareListAdapter extends BaseAdapter {

    /** Number of leading items whose labels are stored after a move. */
    private static final int SAVED_COUNT = 5;

    final MainActivity activity;

    /**
     * Not copied: it is the caller's list, and every element must be a ShareItem.
     */
    private final ArrayList items;
    private final LayoutInflater inflater;

    public ShareListAdapter(MainActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    public ShareItem getShareItem(int position) {
        return (ShareItem) items.get(position);
    }

    /**
     * Removes the item at sourcePosition and inserts it at targetPosition, so moving 0 to 2 in
     * [A,B,C,D] gives [B,C,A,D]. The new order is then stored and the list redrawn.
     */
    public void moveItem(int sourcePosition, int targetPosition) {
        // targetPosition is an index into the shortened list, so for four items it may be 0 to 3.
        // Any index out of range makes remove or add throw IndexOutOfBoundsException.
        ShareItem item = (ShareItem) items.remove(sourcePosition);
        items.add(targetPosition, item);

        // Lists shorter than five store only the labels they have; older keys past the end are
        // left as they were.
        SharedPreferences.Editor editor = activity.preferences.edit();
        int count = Math.min(SAVED_COUNT, items.size());
        for (int i = 0; i < count; i++) {
            editor.putString("shareNum_" + i, getShareItem(i).getLabel());
        }
        // apply writes the preferences in the background and reports no failure.
        editor.apply();

        // The redraw comes last, once the list and the stored order both match.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id stays with the item, so a moved row keeps its id.
        return getShareItem(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already have the row_share views, so only new rows are inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_share, parent, false);
        }

        ShareItem item = getShareItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
        TextView label = (TextView) convertView.findViewById(R.id.tv_share_label);
        icon.setImageDrawable(item.getIcon());
        label.setText(item.getLabel());
        return convertView;
    }
}
