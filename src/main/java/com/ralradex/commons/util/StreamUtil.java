/*
 * Saves a whole input stream to a file in one call.
 */
package com.ralradex.commons.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class StreamUtil {

	/**
	 * Copies the whole stream into the file, replacing it, and closes both; false on a failure.
	 */
	public static boolean writeToFile(File file, InputStream in) {
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so a copy that fails partway leaves the
			// file partly written.
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed on success and on failure, the input too, so the caller must
			// not reuse it; a close error is only logged and does not change the result.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
