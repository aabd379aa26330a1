/*
 * Appends log lines to one file and keeps the last error text per tag in memory. All methods
 * synchronize on the instance, so writes, reads and clearing never interleave. Until open
 * succeeds, print only records errors and readLog returns null. clearLog reopens the same file
 * truncated, and close drops the writer, so later print calls only update the error map.
 */
package org.egret.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * The runtime's log file: one line per message, "level msg".
 */
public class LogClass {

	private File logFile;
	private FileWriter writer;
	// last error message per tag
	private HashMap<String, String> errors = new HashMap<String, String>();

	public synchronized void open(File file) {
		logFile = file;
		try {
			// Opened in append mode, so lines from earlier runs stay. If the constructor throws,
			// writer keeps its old value.
			writer = new FileWriter(file, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * msg is "tag:message"; level is the logger's level ordinal (4 = error).
	 */
	public synchronized void print(String msg, int level) {
		if (level >= 4) {
			int index = msg.indexOf(':');
			// index > 0 needs a non-empty tag: "net:timeout" stores "timeout" under "net", while
			// ":x" or a message without ':' is written to the file but not stored.
			if (index > 0) {
				errors.put(msg.substring(0, index), msg.substring(index + 1));
			}
		}
		if (writer != null) {
			try {
				writer.write(level + " " + msg + "\n");
				// Flushed after every line, so the file holds each message even if close is never
				// called.
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized String readLog() {
		if (logFile == null || !logFile.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(logFile);
			// The buffer is sized from the file length. The loop stops early at end of stream, and
			// only the n bytes read are decoded.
			byte[] data = new byte[(int) logFile.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			FileUtil.IoClose(in);
		}
	}

	public synchronized void clearLog() {
		if (logFile != null) {
			// The old writer is closed before the file is reopened with append false, which
			// truncates it; the error map is kept.
			close();
			try {
				writer = new FileWriter(logFile, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			writer = null;
		}
	}

	/**
	 * The last error logged under tag, or "".
	 */
	public synchronized String getErrorMessage(String tag) {
		String message = errors.get(tag);
		return message != null ? message : "";
	}
}
