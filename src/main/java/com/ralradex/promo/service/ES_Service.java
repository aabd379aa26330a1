/*
 * Every report goes through send(). It posts pkg, kind, id and effect as a form to the effect URL,
 * logs the answer and returns it. The two wrappers only fix the kind and take the id from the
 * item. The network call blocks, so a caller on the main thread must move it elsewhere, as
 * OfferWallManager does.
 */
package com.ralradex.promo.service;

import android.content.Context;

import com.ralradex.commons.net.http.RequestBuilder;
import com.ralradex.commons.util.Logger;
import com.ralradex.commons.util.ShareConfig;
import com.ralradex.promo.ServerUrls;
import com.ralradex.promo.model.PushInfo;
import com.ralradex.promo.model.ReportAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Effect service: reports what the user did with a promo item (8 clicked, 9 push opened, 10
 * shown, 11 closed) to the promo service. Runs on the calling thread.
 */
public final class ES_Service {

	public static String sendActionEffect(Context context, ReportAction action, int effect) {
		return send(context, "action", String.valueOf(action.getId()), effect);
	}

	public static String sendPushEffect(Context context, PushInfo info, int effect) {
		return send(context, "push", String.valueOf(info.getId()), effect);
	}

	/**
	 * Reports effect for the item kind/id (also the offer wall taps, kind "offerwall").
	 */
	public static String send(Context context, String kind, String id, int effect) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// pkg is the host app's package name, taken from the context.
		list.add(new BasicNameValuePair("pkg", context.getPackageName()));
		list.add(new BasicNameValuePair("kind", kind));
		list.add(new BasicNameValuePair("id", id));
		list.add(new BasicNameValuePair("effect", String.valueOf(effect)));
		String answer = RequestBuilder.create(context, ServerUrls.getSendEffectUrl(), list, ShareConfig.get(context, "sharesdk"))
				.setEncrypt(false).setCompress(false).submit();
		Logger.d("sendeffect " + kind + " " + id + " " + effect + ": " + answer);
		// The answer is "" when the request failed, so a caller should read "" as not reported.
		return answer;
	}
}
