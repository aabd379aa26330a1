/*
 * Shows a seven-day sign-in screen: onCreate binds the views, texts and click listeners, then
 * loadData posts message 0 and fetches the sign state on a background task. parseSignInfo stores
 * title, signedDays and todaySigned from that reply and posts message 4, and updateSignStatus
 * paints the day buttons and the sign button from those same fields. loadSignData posts message 8
 * and runs the register task, and scheduleRefresh posts message 7. Background work reaches the
 * screen only by posting message numbers to the shared handler.
 */
package com.ralradex.singlesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralradex.commons.util.JsonUtil;
import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.commons.util.ThreadUtil;

import org.json.JSONObject;

/**
 * Daily sign-in: seven day buttons, the signed ones marked, and a button that signs today.
 */
public class JodoActivityDailysign extends Activity {

	Context context;
	String packageName;
	String title;
	TextView titleText;
	ProgressBar progressBar;
	View mainLayout;
	View reloadLayout;
	ImageView tipsImage;
	TextView tipsText;
	Button registerButton;
	ProgressBar signingProgress;
	String successText;
	String waitText;
	String failText;
	/** Days signed so far; the button of today's sign is imagebt_sign_<signedDays>. */
	int signedDays;
	/**
	 * Resolved once in onCreate, so updateSignStatus does not look the color up for every button.
	 */
	int signedTextColor;
	/** Whether today is signed already (then signedDays counts today). */
	boolean todaySigned;
	private DailySignHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		packageName = getPackageName();
		// The handler must exist before loadData posts its first message at the end of onCreate.
		handler = new DailySignHandler(this);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(ResourceUtil.getIdByResourcess(this, "layout", "jodo_activity_dailyregistration"));

		titleText = (TextView) findViewById(id("daily_sign_title_text"));
		progressBar = (ProgressBar) findViewById(id("daily_sign_progressbar"));
		mainLayout = findViewById(id("daily_sign_main"));
		reloadLayout = findViewById(id("daily_sign_layout_reload"));
		tipsImage = (ImageView) findViewById(id("daily_sign_imageview_tips"));
		tipsText = (TextView) findViewById(id("dailytask_textview_tips"));
		registerButton = (Button) findViewById(id("button_register"));
		signingProgress = (ProgressBar) findViewById(id("pb_signing"));

		// successText is what updateSignStatus puts on the sign button once today is signed.
		successText = ResourceUtil.getResourceString(this, "jodo_sign_success");
		waitText = ResourceUtil.getResourceString(this, "jodo_sign_wait");
		failText = ResourceUtil.getResourceString(this, "jodo_sign_fail");
		signedTextColor = getResources().getColor(ResourceUtil.getIdByResourcess(this, "color", "jodo_white"));

		findViewById(id("daily_sign_return")).setOnClickListener(new DailySignCloseListener(this));
		findViewById(id("daily_sign_downtext")).setOnClickListener(new DailySignFinishListener(this));
		findViewById(id("daily_sign_button_reload")).setOnClickListener(new DailySignRetryListener(this));
		registerButton.setOnClickListener(new DailySignSubmitListener(this));

		loadData();
	}

	/**
	 * Resolves a view id by its resource name with the type "id".
	 */
	private int id(String name) {
		return ResourceUtil.getIdByResourcess(this, "id", name);
	}

	/** Reads the sign state; runs off the main thread, so the title goes out as message 4. */
	void parseSignInfo(JSONObject data) {
		title = JsonUtil.getString(data, "title", "");
		// Missing keys fall back to 0 days and not signed, so a bare reply leaves every day button
		// unmarked and the sign button active.
		signedDays = JsonUtil.getInt(data, "signedDays", 0);
		todaySigned = JsonUtil.getBoolean(data, "todaySigned", false);
		postMessage(4);
	}

	void postMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** Marks the signed days; with today signed the sign button greys out. */
	void updateSignStatus() {
		// Marks at most the seven buttons imagebt_sign_0 to imagebt_sign_6. With signedDays 3,
		// buttons 0, 1 and 2 are marked; with 9, the i <= 6 bound stops at button 6.
		for (int i = 0; i < signedDays && i <= 6; i++) {
			Button bt = (Button) findViewById(id("imagebt_sign_" + i));
			bt.setBackgroundResource(ResourceUtil.getIdByResourcess(context, "drawable", "jodo_after_sign"));
			bt.setTextColor(signedTextColor);
		}
		if (todaySigned) {
			registerButton.setText(successText);
			registerButton.setBackgroundColor(getResources().getColor(
					ResourceUtil.getIdByResourcess(context, "color", "jodo_lightgrey")));
			// With clicks turned off, the submit listener cannot start a second sign for today.
			registerButton.setClickable(false);
		}
	}

	/** The sign failed: the button comes back with the fail text. */
	void scheduleRefresh() {
		postMessage(7);
	}

	void loadData() {
		// Message 0 is queued before the task starts, so the handler sees it before any message
		// the fetch posts.
		postMessage(0);
		ThreadUtil.runInBackground(new DailySignFetchTask(this));
	}

	void loadSignData() {
		// Message 8 goes out before the register task starts, so it always comes ahead of that
		// task's own messages.
		postMessage(8);
		ThreadUtil.runInBackground(new DailySignRegisterTask(this));
	}
}
