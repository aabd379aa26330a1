/*
 * Builds the signing string from the pairs in list order, appends the fixed key, takes the MD5
 * digest and prints it as hex. A change of order or of any single value changes the whole
 * signature.
 */
package com.ralradex.sign;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Signs request pairs: the lower-case hex MD5 of "name=value&name=value...&key=KEY", the pairs in
 * list order. The server computes the same from the pairs it receives.
 */
public final class SignUtil {
	private static final String KEY = "ralradex_sharesdk";

	public static String sign(List<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// A null value signs as empty: (a,1),(b,null) gives "a=1&b=&key=" followed by the key.
			sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue()).append('&');
		}
		sb.append("key=").append(KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so the
				// 16 digest bytes always give 32 characters; e.g. byte -1 gives "ff" and byte 10
				// gives "0a".
				hex.append(String.format("%02x", digest[i] & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
