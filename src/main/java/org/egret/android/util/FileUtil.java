/*
 * Static file helpers copy and move single files, optionally into a directory under the same name,
 * delete a directory tree, read or write a whole text file, and close streams while logging
 * failures. The File-based copy opens both streams and delegates to the stream copy, and every
 * method that opens a stream closes it through IoClose.
 */
package org.egret.android.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;

import org.egret.egretframeworknative.RuntimeLogger;

public class FileUtil {

	private static final String FILE_NAME = "FileUtil";

	private static final int BUFFER_SIZE = 1024;

	public static boolean Copy(File srcFile, File dstFile) {

		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;

		boolean isOk = false;

		if ((srcFile == null) || (dstFile == null)) {
			return isOk;
		}

		try {
			inputStream = new FileInputStream(srcFile);
			outputStream = new FileOutputStream(dstFile);

			isOk = Copy(inputStream, outputStream);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoClose(inputStream);
			IoClose(outputStream);
		}

		return isOk;
	}

	/**
	 * Copies in 1024-byte chunks until read returns zero or less. It never closes either stream,
	 * and it either returns true or throws.
	 */
	public static boolean Copy(InputStream srcFileInputStream, OutputStream dstFileOutputStream) throws IOException {

		byte data[] = new byte[BUFFER_SIZE];

		while (true) {
			int nRead = srcFileInputStream.read(data, 0, BUFFER_SIZE);
			if (nRead <= 0)
				break;
			dstFileOutputStream.write(data, 0, nRead);
		}

		return true;
	}

	public static boolean CopyToRoot(File srcFile, File dstFileRoot) {
		if ((srcFile != null) && (dstFileRoot != null)) {
			// The destination keeps the source's name, so copying a/b.txt into c writes c/b.txt.
			File child = new File(dstFileRoot, srcFile.getName());
			return Copy(srcFile, child);
		}

		return false;
	}

	public static void IoClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				RuntimeLogger.error(FILE_NAME, e.getMessage());
			}
		}
	}

	public static boolean Move(File srcFile, File dstFile) {

		if ((srcFile != null) && (dstFile != null)) {
			// A failed rename gives false rather than an exception.
			return srcFile.renameTo(dstFile);
		}

		return false;
	}

	public static boolean MoveToRoot(File srcFile, File dstFileRoot) {
		if ((srcFile != null) && (dstFileRoot != null)) {
			File child = new File(dstFileRoot, srcFile.getName());
			return Move(srcFile, child);
		}

		return false;
	}

	/**
	 * delete this directory and sub directory
	 * 
	 * @param directory
	 * @return true delete is ok otherwise false
	 */
	public static boolean deleteDir(File directory) {

		// The directory must not be null; a missing directory counts as deleted and gives true.
		if (directory.exists()) {

			Stack<File> stack = new Stack<File>();

			// get start directory
			stack.push(directory);

			// check is empty
			while (!stack.isEmpty()) {

				boolean hasChild = false;

				if (stack.lastElement().isDirectory()) {
					File[] file = stack.lastElement().listFiles();

					if (file != null && file.length > 0) {
						// the directory is not empty; its children must be removed first
						hasChild = true;
					}

					// Deletes depth-first without recursion: a non-empty directory stays on the
					// stack under its children and is revisited once they are gone. For d holding
					// file f, d pushes f, f is deleted, then d is seen empty and deleted. The
					// first failed delete returns false and leaves the rest in place.
					if (hasChild) {
						for (File f : file) {
							stack.push(f);		
						}
						continue;
					} else {
						// delete is ok or failed
						if (!stack.pop().delete()) {
							return false;
						}
					}
				} else {
					// delete is ok or failed
					if (!stack.pop().delete()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public static String readFile(File file) {

		String content = null;

		FileReader fReader = null;
		BufferedReader bReader = null;

		try {

			fReader = new FileReader(file);
			bReader = new BufferedReader(fReader);

			StringBuilder sbuilder = new StringBuilder();

			while (true) {

				// readLine strips line terminators and the lines are joined with nothing between
				// them, so a file holding "a\nb" reads as "ab"; any failure gives null.
				String pString = bReader.readLine();
				if (pString != null) {
					sbuilder.append(pString);

				} else {
					break;
				}
			}

			content = sbuilder.toString();

		} catch (Exception e) {
			// on failure null is returned
		} finally {
			IoClose(bReader);
			IoClose(fReader);
		}

		return content;
	}

	public static boolean writeFile(File file, String content) {

		boolean writeOk = false;

		FileWriter fWriter = null;
		BufferedWriter bWriter = null;

		try {
			fWriter = new FileWriter(file);
			bWriter = new BufferedWriter(fWriter);
			bWriter.write(content);
			writeOk = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The buffered writer must be closed first so it flushes into the FileWriter; closing
			// the FileWriter first would lose the buffered text.
			IoClose(bWriter);
			IoClose(fWriter);
		}
		return writeOk;
	}
}
