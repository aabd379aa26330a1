/*
 * Builds a JSON statistics report and queues its upload. The root object holds the device object
 * by reference, so fields added later by collectDeviceInfo and putRuntimeInfo show up in every
 * payload. Levels above DEVICE also attach the runtime log. report turns the root into a
 * "runtime=" form string and queues a ReportTask to send it when a URL and the shared executor
 * exist.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.egret.android.util.ExecutorClass;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsReporter {
	private JSONObject root = new JSONObject();
	private JSONObject deviceInfo = new JSONObject();
	
	//payload data
	String payload;
	
	//default url
	String url = "http://stats.example/statistics.php";

	/*
	 * 
	 * device{id,brand,model,android,package,gameId,version,runtime}
	 * 
	 */
	public StatisticsReporter() {

		try {
			// Done once, so later puts into deviceInfo reach root without rebuilding it.
			root.put("device", deviceInfo);
		} catch (JSONException e) {
		}

	}
	private void buildPayload(ReportLevel level) {
		//log

		if(level.ordinal()>ReportLevel.DEVICE.ordinal()) {
			// Only ERROR and VERBOSE get here, since DEVICE has the lowest ordinal; once added,
			// the log key stays in root for later reports.
			String log = RuntimeLogger.readLog();

			if (log!=null) {
				try {
					root.put("log", log);
				} catch (JSONException e) {
					// A failed put returns before payload is assigned, leaving the previous
					// payload, or null on the first call.
					return;
				}
			}
		}
		// Example: with no log, the payload is runtime= followed by root JSON that holds only the
		// device object.
		payload = "runtime=" + root.toString();
		
	}

	public void collectDeviceInfo(Context context, String gameId) {
		// A JSONException at any put stops the fields after it from being filled.
		try {
				PackageManager pm = context.getPackageManager();
				String packageName=context.getPackageName();


				// Without READ_PHONE_STATE the id is the string "0", the same value used when
				// reading the id throws SecurityException.
				if(PackageManager.PERMISSION_GRANTED!=pm.checkPermission(  
					"android.permission.READ_PHONE_STATE",packageName)) {
					//no permission
					deviceInfo.put("id", "0");
				}else{
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					//id; refused to apps without the privileged permission on recent Android
					try {
						deviceInfo.put("id", tm.getDeviceId());
					} catch (SecurityException e) {
						deviceInfo.put("id", "0");
					}
				}
				//brand 
				deviceInfo.put("brand", android.os.Build.BRAND);

				//model
				deviceInfo.put("model", android.os.Build.MODEL);

				//android:version
				deviceInfo.put("android", Build.VERSION.RELEASE);

				//package
				deviceInfo.put("package", packageName);

				//gameid
				deviceInfo.put("gameId", gameId);


				//package info
				PackageInfo info;
				try {
					// Flags 0 request only basic package info, which includes versionName.
					info = pm.getPackageInfo(packageName, 0);
					deviceInfo.put("version", info.versionName);
				} catch (PackageManager.NameNotFoundException e) {
					//non-important 
					deviceInfo.put("version", "");
				}

		} catch (JSONException e) {
			//ignore

		}
	}


	/**
	 * Replaces the default upload URL; report sends nothing when the URL is null or empty.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/*
	 * stores the runtime version; the key is not used
	 */
	public void putRuntimeInfo(String key, String value) {
		try {
			deviceInfo.put("runtime", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Order matters: buildPayload treats any level after DEVICE as asking for the log.
	 */
	public static enum ReportLevel {DEVICE, ERROR, VERBOSE};
	/*
	 * report statistics data
	 */
	public void report(ReportLevel level) {
		// payload stays null only if the first build fails before assigning it, which the check
		// below catches.
		this.buildPayload(level);

		//if there is no data, nothing happen
		if (payload==null) {
			return;
		}

		//clear log
		RuntimeLogger.clearLog();
		// The log was cleared just above, after being copied into the payload; this info call then
		// writes the payload and URL into the new log.
		RuntimeLogger.info("EgretData", payload+"-> url:"+url);
		ExecutorClass ec = (ExecutorClass)RuntimeLogger.getObject("executor");
		// Without a non-empty URL or an executor stored under "executor", the report is built and
		// logged but not sent.
		if (url!=null&&!url.isEmpty()&&ec!=null) {
			ec.addTask(new ReportTask(this));
		}

	}
}
