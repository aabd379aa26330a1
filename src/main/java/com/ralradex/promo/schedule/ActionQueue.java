package com.ralradex.promo.schedule;

import android.content.Context;

import com.ralradex.commons.util.PackageUtil;
import com.ralradex.commons.util.Logger;
import com.ralradex.commons.util.PrefsUtil;
import com.ralradex.commons.util.RandomUtil;
import com.ralradex.promo.FloatingAdView;
import com.ralradex.promo.model.ReportAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionQueue implements Serializable {

	private static ActionQueue instance = null;

	/**
	 * The first caller's application context is kept; later context arguments are ignored.
	 */
	public static ActionQueue getInstance(Context context) {
		if (instance == null) {
			instance = restore(context);
		}
		return instance;
	}

	private Context context;

	private List actions = null;

	private ActionQueue() {
		actions = new ArrayList();
	}

	/**
	 * The list is replaced only when "pushinfoList" parses. Entries that cannot be read or parsed
	 * are skipped. On any other failure the previous list stays and false is returned.
	 */
	private boolean loadFromJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jArray = jsonObject.getJSONArray("pushinfoList");
			if (jArray != null) {
				actions = new ArrayList();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = null;
					try {
						obj = jArray.getJSONObject(i);
					} catch (Throwable e) {
						e.printStackTrace();
					}

					ReportAction action = new ReportAction();
					if (action.parser(obj)) {
						actions.add(action);
					}

				}
			}
		} catch (Throwable e) {
			Logger.e(e.toString());
			return false;
		}
		return true;
	}

	/**
	 * An empty or unreadable stored string leaves an empty queue.
	 */
	private static ActionQueue restore(Context context) {
		try {
			Context applicationContext = context.getApplicationContext();
			ActionQueue queue = new ActionQueue();
			queue.loadFromJson(PrefsUtil.getString(applicationContext,
					"jodo_ra_data.dt", "jodo_ralist", ""));
			queue.context = applicationContext;
			return queue;
		} catch (Exception e) {
			return new ActionQueue();
		}
	}

	private String toJsonString() {
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray jArray = new JSONArray();

			if (actions != null) {
				for (ReportAction action : (List<ReportAction>) actions) {
					JSONObject obj = action.toJsonObject();
					jArray.put(obj);
				}
			}

			jsonObject.put("pushinfoList", jArray);
			return jsonObject.toString();
		} catch (Throwable e) {
			Logger.e(e.toString());
			return null;
		}
	}

	public final void clear() {
		actions.clear();
	}

	/**
	 * Duplicates are decided by ReportAction.equals, which compares ids only. The queue is not
	 * persisted here, so callers must call save.
	 */
	public final void enqueue(ReportAction action) {
		if (actions == null) {
			actions = new ArrayList();
		}
		if (!actions.contains(action)) {
			actions.add(action);
		}
	}

	// Shows a random queued action whose package is not installed yet;
	// actions for already installed packages are dropped.
	public final void dispatchNext() {
		// An empty queue shows nothing.
		while (!actions.isEmpty()) {
			int index = RandomUtil.nextInt(actions.size());
			ReportAction action = (ReportAction) actions.get(index);
			if (!PackageUtil.isInstalled(context, action.pkg)) {
				FloatingAdView.getInstance(context).show(action);
				break;
			}
			// The shown action stays queued and may be picked again. Each removal of an installed
			// package is written out at once.
			actions.remove(index);
			save();
		}

	}

	/**
	 * Always returns false, whether or not the write succeeded.
	 */
	public final boolean save() {
		try {
			String jsonStr = toJsonString();
			PrefsUtil.putString(context, "jodo_ra_data.dt", "jodo_ralist",
					jsonStr);
		} catch (Exception e) {
		}
		return false;
	}

}
