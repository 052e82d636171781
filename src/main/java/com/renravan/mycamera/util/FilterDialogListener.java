package com.renravan.mycamera.util;

import android.content.Context;
import android.content.DialogInterface;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

final class FilterDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which){
        // which is the clicked row, used as an index into filterHolder.items; the item there must
        // be a FilterType or the cast throws.
        final GPUImageFilter newFilter = FilterFactory.createFilter(context, (FilterType)
                filterHolder.items.get(which)
        );
        listener.onFilterApplied(newFilter);
    }
    /* package */ FilterListener listener;
    /* package */ FilterItemList filterHolder;
    /*package*/ Context context;
}
