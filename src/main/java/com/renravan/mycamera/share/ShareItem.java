/*
 * Plain holder for one share target's id, icon, label, package name and component. Its fields are
 * public and default to 0 or null, and the getters return them unchanged.
 */
package com.renravan.mycamera.share;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public class ShareItem {

	public int itemId=0;
	public Drawable icon = null;
	public String label = null;
	public String packageName = null;
	public ComponentName component = null;
	public String getLabel(){
		return label;
	}
	public String getPackageName() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}
	public ComponentName getComponent() {
		return component;
	}
	public int getItemId(){
		return itemId;
	}
}
