package com.renravan.mycamera.util;

/**
 * スマホの詳細な向きを取得。
 */
public enum OrientationDetailType {
	/** 画面状態無し */
	ORIENTATION_DETAIL_TYPE_NONE			(0),
	/** 左向き横置き */
	ORIENTATION_DETAIL_TYPE_LAND_RIGHT_TOP	(1),
	/** 天地逆持ち。(上下反転)*/
	ORIENTATION_DETAIL_TYPE_PORT_TOP_TOP	(2),
	/** 右向き横置き */
	ORIENTATION_DETAIL_TYPE_LAND_LEFT_TOP	(3),
	/** 天地向きの普通の持ち方 */
	ORIENTATION_DETAIL_TYPE_PORT_BOTTOM_TOP	(4);

	/**
	 * A fixed code from 0 to 4, matching declaration order, so ordinal() currently equals
	 * getQuarterTurns().
	 */
	private int value = 0;

	OrientationDetailType(int value) {
		this.value = value;
	}

	public int getQuarterTurns() {
		return value;
	}
}
