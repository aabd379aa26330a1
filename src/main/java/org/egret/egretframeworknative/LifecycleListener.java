package org.egret.egretframeworknative;

import android.content.Context;

/**
 *  生命周期接口
 * Life cycle interface
 **/
public interface LifecycleListener {
	/**
	 * 生命周期：onCreate
	 */
	void onCreate(Context context);

	/**
	 * 生命周期：onResume
	 */
	void onResume();

	/**
	 * 生命周期：onPause
	 */
	void onPause();

	/**
	 * 生命周期：onDestory
	 */
	void onDestory();

}
