/*
 * parser() fills the fields from a JSON object through JsonUtil, and toJsonObject() writes them
 * back under the same short keys, so an item can round-trip through JSON. Subclasses reach the
 * protected fields directly.
 */
package com.ralradex.promo.model.base;

import com.ralradex.commons.util.JsonUtil;

import org.json.JSONObject;

/**
 * One item the promo service sends: id, type, title, icon url ("iu"), content ("ct") and uri.
 */
public class PromoItem {
	/**
	 * -1 marks an item that has not been parsed, which is why parser() rejects an incoming id of
	 * -1.
	 */
	protected int mId = -1;
	protected int mType;
	protected String mTitle;
	protected String mIconUrl;
	protected String mContent;
	protected String mUri;

	public int getId() {
		return mId;
	}

	public String getUri() {
		return mUri;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	/**
	 * False for a null object or one without an id.
	 */
	public boolean parser(JSONObject object) {
		if (object == null) {
			return false;
		}
		int id = JsonUtil.getInt(object, "id", -1);
		if (id == -1) {
			return false;
		}
		mId = id;
		// type defaults to 1 when missing; the string fields default to null.
		mType = JsonUtil.getInt(object, "type", 1);
		mTitle = JsonUtil.getString(object, "title", null);
		mIconUrl = JsonUtil.getString(object, "iu", null);
		mContent = JsonUtil.getString(object, "ct", null);
		mUri = JsonUtil.getString(object, "uri", null);
		return true;
	}

	public JSONObject toJsonObject() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mId);
			jsonObject.put("type", mType);
			// JSONObject.put with a null value removes the key, so null strings are left out of
			// the output and parse back as null.
			jsonObject.put("title", mTitle);
			jsonObject.put("iu", mIconUrl);
			jsonObject.put("ct", mContent);
			jsonObject.put("uri", mUri);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
