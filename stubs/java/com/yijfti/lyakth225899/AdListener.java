/*
 * Stand-in for the outside ad SDK's listener (not the real SDK): the callbacks the app implements.
 */
package com.yijfti.lyakth225899;

public interface AdListener {
	void onAdShowing();

	void onAdLoadedListener();

	void onAdLoadingListener();

	void onAdExpandedListner();

	void onAdCached(AdConfig.AdType adType);

	void onAdClosed();

	void onAdClickedListener();

	void onAdError(String errorMessage);

	void onCloseListener();

	void onIntegrationError(String errorMessage);

	void noAdListener();
}
