/*
 * Stand-in for the outside ad SDK's banner view (not the real SDK): a plain grey strip of banner
 * size once loaded. Nothing is fetched.
 */
package com.yijfti.lyakth225899;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	String bannerType;
	String bannerAnimation;

	public AdView(Context context) {
		super(context);
	}

	public void setBannerType(String type) {
		bannerType = type;
	}

	public void setBannerAnimation(String animation) {
		bannerAnimation = animation;
	}

	public void showMRinInApp(boolean show) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void loadAd() {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (320 * density));
		setMinimumHeight((int) (50 * density));
		setBackgroundColor(Color.LTGRAY);
	}
}
