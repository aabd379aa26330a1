/*
 * Adapts the records list of a JodoActivityRecord to list rows. It reads activity.records on every
 * call, so once loadData swaps the list, counts and rows come from the new one.
 */
package com.ralradex.singlesdk.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralradex.commons.util.JsonUtil;
import com.ralradex.commons.util.ResourceUtil;

import org.json.JSONObject;

/**
 * Rows of the record list: date, what it was for, points.
 */
final class RecordAdapter extends BaseAdapter {
	final JodoActivityRecord activity;

	RecordAdapter(JodoActivityRecord activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.records.size();
	}

	public Object getItem(int position) {
		return activity.records.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to a record only while the list is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused; every field is set again below, so a reused row
		// never shows old text.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					ResourceUtil.getIdByResourcess(activity, "layout", "jodo_exchange_items"), parent, false);
		}
		JSONObject record = activity.records.get(position);
		text(convertView, "tv_record_exchange_up_left").setText(JsonUtil.getString(record, "date", ""));
		text(convertView, "tv_record_exchange_up_center").setText(JsonUtil.getString(record, "desc", ""));
		// A record missing date, desc or points shows empty text there, because each call passes
		// "" as the default.
		text(convertView, "tv_record_exchange_up_right").setText(JsonUtil.getString(record, "points", ""));
		return convertView;
	}

	private TextView text(View row, String name) {
		return (TextView) row.findViewById(ResourceUtil.getIdByResourcess(activity, "id", name));
	}
}
