/*
 * Invisible trampoline that reads an action code and push JSON from the launching intent, acts on
 * them, and always finishes. Each case proceeds only if PushInfo's parser accepts the JSON.
 * Depending on the flag bits it then launches an app, installs a local archive or opens the guide
 * web page, and reports the effect to ES_Service. Any exception, such as a missing extra or
 * malformed JSON, is printed and the activity simply closes.
 */
package com.ralradex.promo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ralradex.commons.util.LaunchUtil;
import com.ralradex.commons.util.PackageUtil;
import com.ralradex.commons.webviews.GLCWebviewActivity;
import com.ralradex.promo.model.PushInfo;
import com.ralradex.promo.service.ES_Service;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *     处理通知栏和快捷方式的点击事件
 */
public class GLActionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("0x12345")) {
				// Without an int value under that key, the action reads as -1 and falls to the
				// default case, which does nothing.
				int action = intent.getIntExtra("0x12345", -1);
				String json;
				switch (action) {
				case 1: {
					json = intent.getStringExtra("0x78945");
					String second = intent.getStringExtra("0x78142");
					JSONObject jsonObj = new JSONObject(json);
					PushInfo info = new PushInfo();
					if (info.parser(jsonObj)) {
						ES_Service.sendPushEffect(getApplicationContext(), info, 9);
						String packageName = info.getPn();
						// An installed package is launched instead, and the method returns after
						// finishing, so nothing below runs.
						if (PackageUtil.isInstalled(this, packageName)) {
							LaunchUtil.launchApp(this, packageName);
							finish();
							return;
						}
						int flag = info.getFlag();
						// Both values are URL-encoded for the guide page's query string. A null
						// second extra throws here, and the catch ends the branch.
						String encodeDownloadUrl = URLEncoder.encode(info.getUrl(), "UTF-8");
						String encodeInstallUrl = URLEncoder.encode(second, "UTF-8");
						// The view bit is tested first, so a flag carrying both shortcut bits
						// opens the guide page rather than installing.
						if ((flag & PushInfo.FLAG_SHORTCUT_VIEW) > 0) {
							Intent i = GLCWebviewActivity.createIntent(this,
									String.format("http://guide.example/sharesdk/webview/pushguide.do?pkg=%s&filepath=%s&downurl=%s&from=%s&pid=%s",
									packageName, encodeInstallUrl, encodeDownloadUrl, "shortcut", Integer.valueOf(info.getId())));
							i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(i);
						} else if ((flag & PushInfo.FLAG_SHORTCUT_INSTALL) > 0) {
							PackageInfo appInfo = PackageUtil.getArchiveInfo(this, second);
							// The file at second is installed only if it is an archive of the same
							// package, compared ignoring case; otherwise the guide page is shown
							// instead.
							if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
								PackageUtil.installApk(this, second);
							} else {
								Intent i = GLCWebviewActivity.createIntent(this,
										String.format("http://guide.example/sharesdk/webview/pushguide.do?pkg=%s&filepath=%s&downurl=%s&from=%s&pid=%s",
										packageName, encodeInstallUrl, encodeDownloadUrl, "shortcut", Integer.valueOf(info.getId())));
								i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(i);
							}
						}
					}
					break;
				}
				// Reports the tap with code 9, then starts the push's URI parsed as an intent.
				case 3: {
					json = intent.getStringExtra("0x78945");
					JSONObject jsonObj = new JSONObject(json);
					PushInfo info = new PushInfo();
					if (info.parser(jsonObj)) {
						ES_Service.sendPushEffect(getApplicationContext(), info, 9);
						startActivity(Intent.parseUri(info.getUri(), 0));
					}
					break;
				}
				// For notification taps, the second extra is a page URL under the view bit but a
				// local archive path under the install bit.
				case 2: {
					json = intent.getStringExtra("0x78945");
					JSONObject jsonObj = new JSONObject(json);
					PushInfo info = new PushInfo();
					if (info.parser(jsonObj)) {
						int flag = info.getFlag();
						if ((flag & PushInfo.FLAG_NOTIFYCATION_VIEW) > 0) {
							Intent i = GLCWebviewActivity.createIntent(this, intent.getStringExtra("0x78142"));
							i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(i);
						} else if ((flag & PushInfo.FLAG_NOTIFYCATION_INSTALL) > 0) {
							String apk_path = intent.getStringExtra("0x78142");
							String encodeInstallUrl = URLEncoder.encode(apk_path, "UTF-8");
							String encodeDownloadUrl = URLEncoder.encode(info.getUrl(), "UTF-8");
							PackageInfo appInfo = PackageUtil.getArchiveInfo(this, apk_path);
							String packageName = info.getPn();
							if (appInfo != null && appInfo.packageName.equalsIgnoreCase(packageName)) {
								PackageUtil.installApk(this, apk_path);
							} else {
								Intent i = GLCWebviewActivity.createIntent(this,
										String.format("http://guide.example/sharesdk/webview/pushguide.do?pkg=%s&filepath=%s&downurl=%s&from=%s&pid=%s",
										packageName, encodeInstallUrl, encodeDownloadUrl, "notify", Integer.valueOf(info.getId())));
								i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(i);
							}
						}
						// Unlike case 1, this report uses code 8 and runs after the flag handling.
						// The push URI is then started whichever bit was set.
						ES_Service.sendPushEffect(getApplicationContext(), info, 8);
						startActivity(Intent.parseUri(info.getUri(), 0));
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after every case and after any exception, so the activity never stays on screen.
		finish();
	}
}
