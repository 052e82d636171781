/*
 * Callback that showDialog's caller supplies to receive the built filter.
 */
package com.renravan.mycamera.util;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public interface FilterListener{
	/** フィルターが選択された時のリスナー */
	void onFilterApplied(GPUImageFilter filter);

}
