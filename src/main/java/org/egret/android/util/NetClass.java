/*
 * Runs HTTP requests on the calling thread and reports through OnNetListener. request sends a GET,
 * or a form POST when a body is given, reads the whole reply as UTF-8, and calls either onSuccess
 * or onError once. writeResponseToFile streams a reply into a file and calls onProgress for each
 * block. getRequest(String) wraps the listener form and returns what onSuccess received.
 */
package org.egret.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain synchronous HTTP client; each call runs on the caller's thread.
 */
public class NetClass {

	private static final int BUFFER_SIZE = 4096;

	public interface OnNetListener {
		public void onSuccess(String result);

		public void onError(String message);

		public void onProgress(int current, int total);
	}

	/**
	 * Reads the stream to its end into memory, then decodes it as UTF-8.
	 */
	private static String readString(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtil.Copy(in, out);
		return out.toString("UTF-8");
	}

	public void getRequest(String url, OnNetListener listener) {
		request(url, null, listener);
	}

	/**
	 * The body, or "" on a failure.
	 */
	public String getRequest(String url) {
		// An array so the anonymous listener can set it; the call below is synchronous, so the
		// slot is filled before the return.
		final String[] result = {""};
		getRequest(url, new OnNetListener() {
			@Override
			public void onSuccess(String str) {
				result[0] = str;
			}

			@Override
			public void onError(String message) {
			}

			@Override
			public void onProgress(int current, int total) {
			}
		});
		return result[0];
	}

	public void postRequest(String url, String body, OnNetListener listener) {
		request(url, body, listener);
	}

	// GET when body is null, else a form POST of body
	private void request(String url, String body, OnNetListener listener) {
		// Any failure goes to onError with the exception text, including an error status, where
		// getInputStream throws. The connection is disconnected on both paths.
		HttpURLConnection conn = null;
		String result;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			result = readString(in);
			FileUtil.IoClose(in);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError(String.valueOf(e));
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Called after the finally block, so the connection is already closed when the listener
		// runs.
		listener.onSuccess(result);
	}

	/**
	 * Writes the body to file, reporting onProgress(written, length) per block; onSuccess gets the
	 * file's path.
	 */
	public void writeResponseToFile(String url, File file, OnNetListener listener) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and that -1 is passed on
			// as total.
			int total = conn.getContentLength();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int current = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				// current counts bytes so far. For a 10000-byte body whose reads each fill the
				// 4096-byte buffer, the calls are (4096, 10000), (8192, 10000) and (10000, 10000).
				listener.onProgress(current, total);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.IoClose(out);
			listener.onError(String.valueOf(e));
			return;
		} finally {
			FileUtil.IoClose(in);
			FileUtil.IoClose(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only when the copy finished, after the streams and connection are closed.
		listener.onSuccess(file.getAbsolutePath());
	}
}
