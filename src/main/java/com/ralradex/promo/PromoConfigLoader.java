/*
 * Each public call sends the package and an action word to one promo service URL from ServerUrls
 * through request(). The sign-in query and the record list go as GET, and signing today goes as
 * POST. request() builds the pairs in a fixed order and turns the empty string the HTTP builder
 * gives on failure into null.
 */
package com.ralradex.promo;

import android.content.Context;

import com.ralradex.commons.net.http.RequestBuilder;
import com.ralradex.commons.util.ShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Daily sign-in and record requests to the promo service; each answer is the body, null on failure.
 */
public final class PromoConfigLoader {

	public static PromoConfigLoader instance = new PromoConfigLoader();

	private PromoConfigLoader() {
	}

	/** The sign-in state of the package: title, signedDays, todaySigned. */
	public String fetchSignData(Context context, String pkg) {
		return request(context, ServerUrls.getDailyPointUrl(), pkg, "query", false);
	}

	/** Signs today; answers {"status":{"code":...}}, code -1 when it failed. */
	public String register(Context context, String pkg) {
		return request(context, ServerUrls.getDailyPointUrl(), pkg, "sign", true);
	}

	/** The sign/points records of the package: {"status":{...},"records":[...]}. */
	public String fetchRecordData(Context context, String pkg) {
		return request(context, ServerUrls.getPointRecordUrl(), pkg, "list", false);
	}

	/**
	 * post chooses submit() (form body) or fetch() (query string); the same two pairs, pkg then
	 * action, go either way.
	 */
	private String request(Context context, String url, String pkg, String action, boolean post) {
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("pkg", pkg));
			list.add(new BasicNameValuePair("action", action));
			RequestBuilder builder = RequestBuilder.create(context, url, list, ShareConfig.get(context, "sharesdk"))
					.setEncrypt(false).setCompress(false);
			String data = post ? builder.submit() : builder.fetch();
			// RequestBuilder answers "" on any failure; mapping it to null gives callers one value
			// to test, though a truly empty body also reads as failure.
			if (data == null || data.length() == 0) {
				return null;
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
