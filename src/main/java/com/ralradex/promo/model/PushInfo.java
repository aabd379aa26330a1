package com.ralradex.promo.model;

import com.ralradex.commons.util.JsonUtil;
import com.ralradex.promo.model.base.PromoItem;

import java.io.Serializable;
import java.sql.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfo extends PromoItem implements Serializable {
	private static final long serialVersionUID = -7342377420108979483L;
	/**
	 * Flags are bit masks combined with OR; the parse default is 0x4 | 0x8 = 12.
	 */
	public static final int FLAG_NOTIFYCATION_INSTALL = 0x1;
	public static final int FLAG_NOTIFYCATION_VIEW = 0x2;
	public static final int FLAG_SHORTCUT_INSTALL = 0x4;
	public static final int FLAG_SHORTCUT_VIEW = 0x8;

	public static final int TYPE_PUSH_WEB = 1000;
	public static final int TYPE_PUSH_INTENT = 1100;
	public static final int TYPE_PUSH_WINDOW = 1200;
	public static final int TYPE_PUSH_APK = 1300;

	public static final int TYPE_PUSH_SHORTCUT = 1400;
	public final static int TYPE_PUSH_XIBAI = 1500;
	public final static int TYPE_WEB_JS = 1600;

	private long mShowTime_ms;

	private String mPn;

	private String mUrl;

	private int mFlag;

	/**
	 * Returns null only for malformed JSON. If the parser rejects the object, for example when it
	 * has no id, a PushInfo with default fields is still returned.
	 */
	public static PushInfo parserFromStr(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			PushInfo pi = new PushInfo();
			pi.parser(jsonObject);
			return pi;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String toJsonStr(PushInfo pi) {
		JSONObject obj = pi.toJsonObject();
		if (obj != null) {
			return obj.toString();
		}
		return null;

	}

	public int getFlag() {
		return mFlag;
	}

	public String getPn() {
		return mPn;
	}

	public long getShowTime_ms() {
		return mShowTime_ms;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public boolean parser(JSONObject object) {
		if (object != null) {
			try {
				mType = JsonUtil.getInt(object, "type", 1);
				int i = JsonUtil.getInt(object, "id", -1);
				// A missing id rejects the item, but mType has already been overwritten.
				if (i == -1) {
					return false;
				}
				mId = i;
				mIconUrl = JsonUtil.getString(object, "iu", null);
				mTitle = JsonUtil.getString(object, "title", null);
				mContent = JsonUtil.getString(object, "ct", null);
				mFlag = JsonUtil.getInt(object, "flag",
						FLAG_SHORTCUT_INSTALL | FLAG_SHORTCUT_VIEW);

				// "dt" is a delay in ms from parse time, and a missing value or 0 means 10 s. For
				// example, dt = 60000 parsed at T gives T + 60000. An absolute "st" overrides it.
				long timeTemp = 0;
				if (object.has("dt")) {
					timeTemp = JsonUtil.getLong(object, "dt", 0);
				}
				if (timeTemp == 0) {
					timeTemp = 10000;
				}
				timeTemp += System.currentTimeMillis();
				mShowTime_ms = timeTemp;
				if (object.has("st")) {
					mShowTime_ms = JsonUtil.getLong(object, "st", mShowTime_ms);
				}
				mUri = JsonUtil.getString(object, "uri", null);
				mPn = JsonUtil.getString(object, "pn", null);
				String url = JsonUtil.getString(object, "url", null);

				boolean fromOnline = JsonUtil.getBoolean(object, "fromOnline",
						true);
				// Only fresh server data is remapped by type. For intent pushes, "url" replaces
				// mUri and mUrl stays unset. Stored items carry fromOnline=false, so "url" goes
				// straight back to mUrl.
				if (fromOnline) {
					switch (mType) {
					case PushInfo.TYPE_PUSH_WEB:
					case PushInfo.TYPE_PUSH_WINDOW:
						mUrl = url;
						break;
					case PushInfo.TYPE_PUSH_INTENT:
						mUri = url;
						break;
					default:
						mUrl = url;
						break;
					}
				} else {
					mUrl = url;
				}

				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public void setPn(String mPn) {
		this.mPn = mPn;
	}

	public void setShowTime_ms(long mShowTime_ms) {
		this.mShowTime_ms = mShowTime_ms;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * True while the show time is now or still ahead, false once it has passed.
	 */
	public boolean shouldPush() {
		long currentTime = System.currentTimeMillis();
		if (this.mShowTime_ms >= currentTime) {
			return true;
		} else {
			return false;
		}
	}

 

	@Override
	public JSONObject toJsonObject() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", mId);
			jsonObject.put("iu", mIconUrl);
			jsonObject.put("title", mTitle);
			jsonObject.put("ct", mContent);
			jsonObject.put("uri", mUri);
			jsonObject.put("pn", mPn);
			jsonObject.put("url", mUrl);
			// Saved as the absolute "st" so restoring keeps the original show time instead of
			// adding the delay again.
			jsonObject.put("st", mShowTime_ms);
			jsonObject.put("type", mType);
			jsonObject.put("fromOnline", false);
			jsonObject.put("flag", mFlag);
			return jsonObject;

		} catch (Throwable e) {
			e.printStackTrace();
			return null;

		}
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("showtime at ").append(new Date(mShowTime_ms).toLocaleString())
				.append("\n").append(" id = ").append(mId).append("\n")
				.append(" type = ").append(mType).append("\n")
				.append(" iconurl = ").append(mIconUrl).append("\n")
				.append(" title = ").append(mTitle).append("\n")
				.append(" content = ").append(mContent).append("\n")
				.append(" uri = ").append(mUri).append("\n").append(" url = ")
				.append(mUrl).append("\n").append(" flag = ").append(mFlag)
				.append("\n").append(" pn = ").append(mPn).append("\n");

		return sb.toString();
	}

}
