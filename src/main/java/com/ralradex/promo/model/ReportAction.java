package com.ralradex.promo.model;

import com.ralradex.commons.util.JsonUtil;
import com.ralradex.commons.util.Logger;
import com.ralradex.promo.model.base.PromoItem;

import java.io.Serializable;

import org.json.JSONObject;

public class ReportAction extends PromoItem implements Serializable {

	public static final int ACTION_URI_INTENT = 2100;
	public static final int ACTION_BARNTFY_INTENT = 2300;
	public static final int ACTION_ACTIVITY_WEB = 2000;
	public static final int ACTION_WM_WEB = 2400;
	public static final int ACTION_MOB = 2500;
	public static final int ACTION_PICTURE = 2600;
	public static final int ACTION_BARNTFY_WEB = 2200;
	public String pkg;
	public String newUrl;
	public boolean cancelButton;

	public ReportAction() {
		pkg = null;
		newUrl = null;
		cancelButton = true;
	}

	/**
	 * Equality uses the id alone; ActionQueue relies on it to drop duplicates.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ReportAction) {
			ReportAction action = (ReportAction) o;
			return this.getId() == action.getId();
		}
		return super.equals(o);
	}

	/**
	 * Accepts any non-null object. A missing id stays -1, so all such actions compare equal and
	 * only one of them can be queued.
	 */
	@Override
	public boolean parser(JSONObject object) {
		if (object != null) {
			try {
				mId = JsonUtil.getInt(object, "id", -1);
				mIconUrl = JsonUtil.getString(object, "iu", null);
				mTitle = JsonUtil.getString(object, "title", null);
				mContent = JsonUtil.getString(object, "ct", null);
				// The JSON key "url" is kept in mUri and written back under "url", so a save and
				// reload round-trip keeps it.
				mUri = JsonUtil.getString(object, "url", null);
				newUrl = JsonUtil.getString(object, "newUrl", null);
				mType = JsonUtil.getInt(object, "type", 1);
				// The "close" key defaults to true, matching the constructor.
				cancelButton = JsonUtil.getBoolean(object, "close", true);
				pkg = JsonUtil.getString(object, "pkg", null);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	@Override
	public JSONObject toJsonObject() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mId);
			jsonObject.put("iu", mIconUrl);
			jsonObject.put("title", mTitle);
			jsonObject.put("ct", mContent);
			jsonObject.put("url", mUri);
			jsonObject.put("newUrl", newUrl);
			jsonObject.put("close", cancelButton);
			jsonObject.put("type", mType);
			jsonObject.put("pkg", pkg);
			return jsonObject;

		} catch (Throwable e) {
			Logger.e(e.toString());
			return null;
		}
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append(" id = ").append(mId).append("\n").append(" iconurl = ")
				.append(mIconUrl).append("\n").append(" mtitle = ")
				.append(mTitle).append("\n").append(" mContent = ")
				.append(mContent).append("\n").append(" mHtml = ").append(mUri)
				.append("\n");

		return sb.toString();
	}

}
