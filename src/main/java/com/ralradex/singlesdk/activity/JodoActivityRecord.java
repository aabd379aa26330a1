/*
 * Lists the records of this package: onCreate binds the list and state views, then loadData posts
 * message 0 and fetches on a background thread. The reply's "records" array replaces the records
 * list that RecordAdapter reads. The outcome goes to the handler as message 1 for data, with 6
 * added after it for an empty list, or as 2 for no reply or any parse error.
 */
package com.ralradex.singlesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralradex.commons.util.ResourceUtil;
import com.ralradex.commons.util.ThreadUtil;
import com.ralradex.promo.PromoConfigLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sign/points records of this package, one row each.
 */
public class JodoActivityRecord extends Activity {

	RecordAdapter adapter;
	ListView listView;
	ProgressBar progressBar;
	View reloadLayout;
	ImageView tipsImage;
	TextView tipsText;
	/** Records as shown: each {date, desc, points}. */
	List<JSONObject> records = new ArrayList<JSONObject>();
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new RecordHandler(this);
		setContentView(ResourceUtil.getIdByResourcess(this, "layout", "jodo_activity_record"));
		listView = (ListView) findViewById(id("fragemnt_exchange_listview"));
		progressBar = (ProgressBar) findViewById(id("fragment_exchange_progressbar"));
		reloadLayout = findViewById(id("fragment_exchange_layout_reload"));
		tipsImage = (ImageView) findViewById(id("exchange_fragment_imageview_tips"));
		tipsText = (TextView) findViewById(id("exchange_fragment_textview_tips"));
		findViewById(id("jodo_exchangefragment_return")).setOnClickListener(new RecordCloseListener(this));
		loadData();
	}

	private int id(String name) {
		return ResourceUtil.getIdByResourcess(this, "id", name);
	}

	void loadData() {
		handler.sendEmptyMessage(0);
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				try {
					// A null reply counts as a failure, the same as an exception below.
					String str = PromoConfigLoader.instance.fetchRecordData(getApplicationContext(), getPackageName());
					if (str == null) {
						handler.sendEmptyMessage(2);
						return;
					}
					// A reply without a "records" array throws a JSONException and ends in message
					// 2.
					JSONArray array = new JSONObject(str).getJSONArray("records");
					// Filled in a local list and assigned only when complete, so records is
					// swapped as a whole rather than changed in place.
					List<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}
					records = list;
					handler.sendEmptyMessage(1);
					// An empty array still sends 1 first and then 6, so the handler gets both
					// messages.
					if (list.isEmpty()) {
						handler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
}
