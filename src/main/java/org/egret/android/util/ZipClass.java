/*
 * Extracts a zip archive in two passes. The first collects the entries and sums their sizes for
 * the progress total. The second writes each entry under destDir while reporting through
 * OnZipListener. An error stops the loop and ends in onError; otherwise onSuccess follows the last
 * entry.
 */
package org.egret.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipClass {

	private static final int BUFFER_SIZE = 4096;

	public interface OnZipListener {
		public void onSuccess();

		public void onError(String message);

		// before each entry: its name, its index and the number of entries
		public void onEntryProgress(String name, int index, int count);

		// while writing an entry: bytes written and its size
		public void onFileProgress(int written, int size);

		// after each entry: bytes unpacked and the total of all entries
		public void onUnzipProgress(long done, long total);
	}

	/**
	 * Unpacks zip into destDir on the caller's thread.
	 */
	public void unzip(File zip, File destDir, OnZipListener listener) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
			long total = 0;
			Enumeration<? extends ZipEntry> e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				entries.add(entry);
				// An entry of unknown size reports -1, which counts as 0 here, so done can end
				// above total.
				total += Math.max(entry.getSize(), 0);
			}
			long done = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			for (int i = 0; i < entries.size(); i++) {
				ZipEntry entry = entries.get(i);
				listener.onEntryProgress(entry.getName(), i, entries.size());
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					// A directory entry only creates the directory and sends no file or unzip
					// progress.
					file.mkdirs();
					continue;
				}
				// Parents are created here because an archive need not list a directory entry
				// before the files in it.
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(file);
				int written = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					written += n;
					// The size is cast to int, so an entry of unknown size shows -1 as its size.
					listener.onFileProgress(written, (int) entry.getSize());
				}
				FileUtil.IoClose(in);
				FileUtil.IoClose(out);
				// done adds the bytes actually written: after entries of 300 and 700 bytes, the
				// reports are (300, 1000) and then (1000, 1000).
				done += written;
				listener.onUnzipProgress(done, total);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.IoClose(zipFile);
			listener.onError(String.valueOf(e));
			return;
		}
		FileUtil.IoClose(zipFile);
		listener.onSuccess();
	}
}
