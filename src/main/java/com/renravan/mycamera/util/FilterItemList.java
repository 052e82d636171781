/*
 * Wraps one raw list; showDialog fills it with every FilterType constant.
 */
package com.renravan.mycamera.util;

import java.util.List;

class FilterItemList {

	public List items;

}
