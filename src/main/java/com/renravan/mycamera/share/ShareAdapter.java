/*
 * Shows a list of ShareItem objects as rows of icon and label, and reorders that list for drag
 * moves. The adapter keeps the list it is given, so the caller's list changes with each move.
 * Every move rewrites the saved labels of the first five items through the activity's editor. It
 * then notifies observers so the rows are rebuilt.
 */
package com.renravan.mycamera.share;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravan.mycamera.R;

import java.util.ArrayList;
import java.util.Collections;

class ShareAdapter extends BaseAdapter{

	private ArrayList shareItems;
	private LayoutInflater inflater;
	
	final ShareSettingActivity activity;
	
	public ShareAdapter(ShareSettingActivity act,ArrayList items){
		activity = act;
		inflater = LayoutInflater.from(activity.context);
		shareItems=items;
	}
	
	public ShareItem getShareItem(int position){
		return (ShareItem)shareItems.get(position);
	}
	
	/**
	 * Stores the labels of the first five items under shareNum_0 to shareNum_4. Fewer than five
	 * items store only the labels they have, and items past the fifth are not stored.
	 */
	public void saveOrder(){
		for(int i=0;i<5 && i<getCount();i++){
			activity.editor.putString("shareNum_"+i, getShareItem(i).getLabel());
		}
		activity.editor.apply();
	}

	public void moveItem( int sourcePosition, int targetPosition)
	{
		// Swapping neighbours gives the same result as remove-and-insert. Otherwise the item is
		// removed and then inserted into the shortened list, so moving 0 to 2 in A B C D gives B C
		// A D. Both positions must be below getCount().
		if (Math.abs(sourcePosition - targetPosition) == 1) {
			Collections.swap(shareItems, sourcePosition, targetPosition);
		} else {
			ShareItem item = (ShareItem) shareItems.remove(sourcePosition);
			shareItems.add(targetPosition, item);
		}
		saveOrder();
		Log.e("mycamera",activity.preferences.getString("shareNum_0", ""));
		Log.e("mycamera",activity.preferences.getString("shareNum_1", ""));
		Log.e("mycamera",activity.preferences.getString("shareNum_2", ""));
		Log.e("mycamera",activity.preferences.getString("shareNum_3", ""));
		Log.e("mycamera",activity.preferences.getString("shareNum_4", ""));
		notifyDataSetChanged();
	}

	/**
	 * 以下、BaseAdapterに必要なオーバーライドメソッド
	 */
	@Override
	public int getCount() {
		return shareItems.size();
	}
	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}
	/**
	 * Ids come from ShareItem.itemId, which defaults to 0 when never set.
	 */
	@Override
	public long getItemId(int position) {
		return getShareItem(position).getItemId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate the layout and look up views; recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_shortcut, null);

			holder = new ViewHolder( this );
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShareItem item = getShareItem(position);
		holder.icon.setImageDrawable(item.getIcon());
		holder.name.setText(item.getLabel());
		return convertView;
	}
}
