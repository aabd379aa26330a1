/*
 * Stand-in for the outside ad SDK's entry (not the real SDK): the 360 banner is a plain strip with
 * a close control that calls the listener's onCloseListener(); the interstitial is reported cached
 * at once. Nothing is paid, nothing is fetched.
 */
package com.yijfti.lyakth225899;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Main {
	Activity activity;
	LinearLayout banner;

	public Main(Activity activity) {
		this.activity = activity;
	}

	public void startInterstitialAd(AdConfig.AdType type) {
		if (AdConfig.adListener != null) {
			AdConfig.adListener.onAdCached(type);
		}
	}

	public void start360BannerAd(Activity activity) {
		if (banner != null) {
			return;
		}
		banner = new LinearLayout(activity);
		banner.setBackgroundColor(Color.DKGRAY);
		TextView text = new TextView(activity);
		text.setText("Banner");
		text.setTextColor(Color.WHITE);
		banner.addView(text);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AdConfig.adListener != null) {
					AdConfig.adListener.onCloseListener();
				}
			}
		});
		banner.addView(close);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		activity.addContentView(banner, params);
	}

	public void remove360BannerAd(Activity activity) {
		if (banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
			banner = null;
		}
	}
}
