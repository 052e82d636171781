/*
 * Turns the clicked position into a FilterType, builds that filter and passes it to the listener.
 */
package com.renravan.mycamera.util;

import android.content.Context;
import android.content.DialogInterface;

final class FilterDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which){
        listener.onFilterApplied(FilterFactory.createFilter(context, (FilterType)
                filterHolder.items.get(which)
        ));
    }
    /* package */ FilterListener listener;
    /* package */ FilterItemList filterHolder;
    /*package*/ Context context;
}
