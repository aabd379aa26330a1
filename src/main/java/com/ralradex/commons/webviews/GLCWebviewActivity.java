/*
 * createIntent packs the page address into the "url" extra, and onCreate reads it back. The layout
 * and its container are found by name through ResourceUtil. The WebView is created in code and
 * added to that container so that it fills it.
 */
package com.ralradex.commons.webviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralradex.commons.util.ResourceUtil;

/**
 * Shows one web page (the "url" extra) in a WebView; links open in the same view.
 */
public class GLCWebviewActivity extends Activity {
	WebView webView;

	public static Intent createIntent(Context context, String url) {
		Intent intent = new Intent(context, GLCWebviewActivity.class);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must exist in the host app under this name; a missing one gives id 0, and
		// setContentView then fails.
		setContentView(ResourceUtil.getIdByResourcess(this, "layout", "jodocommons_layout_webviewpage"));
		// The container must be a FrameLayout, or the cast throws.
		FrameLayout layout = (FrameLayout) findViewById(ResourceUtil.getIdByResourcess(this, "id", "webview_layout"));
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		// MATCH_PARENT on both sides makes the WebView fill the container.
		layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
