/*
 * encodeParams() turns the pairs into one x-www-form-urlencoded string. fetch() appends that
 * string to the URL, and submit() writes it as the POST body. Both then hand the connection to
 * readBody(), which reads the whole answer and disconnects. Every exception is logged through
 * Logger under the URL, including the one getInputStream throws for an HTTP error status, so
 * callers cannot tell an empty answer from a failure.
 */
package com.ralradex.commons.net.http;

import android.content.Context;

import com.ralradex.commons.util.Logger;
import com.ralradex.commons.util.ShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One HTTP request with form pairs: fetch() sends them as the query of a GET, submit() as the
 * form body of a POST. Both return the answer's body, "" when the request fails.
 */
public final class RequestBuilder {
	private Context context;
	private String url;
	private List<NameValuePair> params;
	private ShareConfig config;
	private boolean encrypt = false;
	private boolean compress = false;

	private RequestBuilder(Context context, String url, List<NameValuePair> params, ShareConfig config) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.config = config;
	}

	public static RequestBuilder create(Context context, String url, List<NameValuePair> params, ShareConfig config) {
		return new RequestBuilder(context, url, params, config);
	}

	// every caller turns both off: the pairs go as plain text
	public RequestBuilder setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
		return this;
	}

	public RequestBuilder setCompress(boolean compress) {
		this.compress = compress;
		return this;
	}

	/**
	 * Builds name=value pairs joined by '&', with each side URL-encoded as UTF-8. A null value
	 * gives "name=" and a null list gives "". Example: the pairs (pkg, "a b") and (action,
	 * "query") give "pkg=a+b&action=query".
	 */
	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// The separator goes before every pair but the first, so there is never a leading
				// or trailing '&'.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	public String fetch() {
		try {
			String query = encodeParams();
			String fullUrl = url;
			if (query.length() > 0) {
				fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			// No request method is set, so the connection uses GET; the request goes out when
			// readBody asks for the input stream.
			HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			return readBody(conn);
		} catch (Exception e) {
			Logger.e("fetch " + url + ": " + e);
			return "";
		}
	}

	public String submit() {
		try {
			byte[] body = encodeParams().getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// setDoOutput(true) must be set before getOutputStream() is called; the body stream is
			// closed before the answer is read.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			Logger.e("submit " + url + ": " + e);
			return "";
		}
	}

	/**
	 * Reads the whole answer into memory in 4 KB chunks and decodes it as UTF-8, whatever charset
	 * the server declares.
	 */
	private static String readBody(HttpURLConnection conn) throws Exception {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// disconnect runs on success and on failure alike, so a failed read still releases the
			// connection.
			conn.disconnect();
		}
	}
}
