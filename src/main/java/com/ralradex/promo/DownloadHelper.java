/*
 * Wraps Android's DownloadManager so that a file is queued without duplicating a download already
 * known to it. enqueueDownload scans every download row for the same URL and uses that row's
 * status to decide whether to reuse its id, delete it, or queue a fresh request into
 * Download/gamelab under the given name. Each private query helper opens a cursor filtered to one
 * id, reads a single column and closes the cursor. The public getters build on those helpers for
 * status, local path and source URI.
 */
package com.ralradex.promo;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ralradex.commons.util.PackageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class DownloadHelper {
	private final static String STANDARD_ROOT_DOWNLOADS_FOLDER = "gamelab";
	private static boolean checked = false;
	private static boolean supported = false;
	private static Method enqueueMethod = null;
	private static Method queryMethod = null;
	private Object manager;

	/**
	 * Above Froyo, and unless forced otherwise, the system download service is used; the other
	 * branch constructs a DownloadManager directly.
	 */
	public DownloadHelper(Context context, boolean isForceUseFakeManager) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO
		&& !isForceUseFakeManager) {
			manager = context.getSystemService(Context.DOWNLOAD_SERVICE);
		} else {
			manager = new DownloadManager(context);
		}
	}

	/**
	 * Returns the id of an existing or newly queued download for fullUrl, or -1 when anything
	 * throws, such as a null cursor or an unknown column.
	 */
	public static long enqueueDownload(Context context, String fullUrl, String realName, String description) {
		long downLoadId = -1;
		try {
			DownloadHelper dm = new DownloadHelper(context, false);
			Query query;
			if (dm.usesSystemManager()) {
				query = new Query();
			} else {
				query = new Query();
			}
			Cursor c = dm.queryManager(query);
			// When several rows share the URL (compared ignoring case), the last one in cursor
			// order wins.
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("uri")).equalsIgnoreCase(fullUrl)) {
					downLoadId = c.getLong(c.getColumnIndex("_id"));
				}
			}
			c.close();
			if (downLoadId != -1) {// 任务列表中找到它
				// queryColumnInt gives -1 if the row has vanished; no case matches that value, so
				// a fresh request is queued.
				switch (dm.queryColumnInt(downLoadId, "status")) {
				case DownloadManager.STATUS_RUNNING:
					// 下载中
					return downLoadId;
				case DownloadManager.STATUS_PENDING:
					// 等待中
					return downLoadId;
				case DownloadManager.STATUS_FAILED:
					// 失败了
					dm.removeDownloads(downLoadId);
					break;
				case DownloadManager.STATUS_PAUSED:
					// 暂停中
					return downLoadId;
				case DownloadManager.STATUS_SUCCESSFUL:
					// 下载完成了
					PackageInfo packageInfo = PackageUtil.getArchiveInfo(context, dm.getLocalPath(downLoadId));
					if (packageInfo == null) {
						dm.removeDownloads(downLoadId);
					} else {
						return downLoadId;
					}
				}
			}
			// 事先都没有的话，或者都不满足上面条件的
			Request request;
			if (dm.usesSystemManager()) {
				request = new Request(Uri.parse(fullUrl));
				//设置公有目录 Download/gamelab/xxx.apk (only the standard public folders are allowed)
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, STANDARD_ROOT_DOWNLOADS_FOLDER + "/" + realName);
				request.setTitle(realName.replace(".apk", ""));
				request.setDescription(description);
				// The download shows no notification and runs only over Wi-Fi.
				request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
				if (realName.endsWith(".apk")) {
					request.setMimeType("application/vnd.android.package-archive");
				}
			} else {
				request = new Request(Uri.parse(fullUrl));
				//设置公有目录 Download/gamelab/xxx.apk (only the standard public folders are allowed)
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, STANDARD_ROOT_DOWNLOADS_FOLDER + "/" + realName);
				request.setTitle(realName.replace(".apk", ""));
				request.setDescription(description);
				// Before Honeycomb the older notification setter is used; from Honeycomb on, the
				// visibility constant hides the notification.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					request.setShowRunningNotification(false);
				} else {
					request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
				}
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
				if (realName.endsWith(".apk")) {
					request.setMimeType("application/vnd.android.package-archive");
				}
			}
			if (dm.usesSystemManager()) {
				downLoadId = ((DownloadManager) dm.manager).enqueue(request); // 加入下载
			} else {
				downLoadId = ((DownloadManager) dm.manager).enqueue(request); // 加入下载
			}
		} catch(Exception e) {
			e.printStackTrace();
			downLoadId = -1;
		}
		return downLoadId;
	}

	/**
	 * Returns the manager's cursor for the query; the caller must close it.
	 */
	private Cursor queryManager(Object query) {
		if (usesSystemManager()) {
			return ((DownloadManager) manager).query((Query) query);
		} else {
			return ((DownloadManager) manager).query((Query) query);
		}
	}

	/**
	 * Returns the string in columnStr for the single download with this id, or null when the row
	 * or the column is missing. The cursor is closed on every path.
	 */
	private String queryColumnString(long downloadId, String columnStr) {
		Query query;
		if (usesSystemManager()) {
			 query = new Query().setFilterById(downloadId);
		} else {
			query = new Query().setFilterById(downloadId);
		}

		String value = null;
		Cursor cursor = null;
		try {
			cursor = queryManager(query);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getColumnNames();
				int columnIndex = cursor.getColumnIndex(columnStr);
				if (columnIndex >= 0) {
					value = cursor.getString(columnIndex);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return value;
	}

	/**
	 * Removes the given ids from the manager.
	 */
	private void removeDownloads(long... id) {
		if (usesSystemManager()) {
			((DownloadManager) manager).remove(id);
		} else {
			((DownloadManager) manager).remove(id);
		}
	}

	/**
	 * Returns the int value of the column for this id, or -1 when no row matches. The cursor is
	 * closed even on the early return.
	 */
	private int queryColumnInt(long downloadId, String desiredColumn) {
		Query q;
		if(usesSystemManager()) q = new Query().setFilterById(downloadId);
		else q = new Query().setFilterById(downloadId);
		Cursor cursor = null;
		try {
			cursor = queryManager(q);
			return (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex(desiredColumn)) : -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Chooses which branch the helpers take; it is true whenever manager holds a DownloadManager.
	 */
	private boolean usesSystemManager() {
		return (manager != null && manager instanceof DownloadManager);
	}

	public final int getStatus(long id) {
		return queryColumnInt(id, "status");
	}

	/**
	 * Collects the ids of every successful download as Long values. It returns null if the manager
	 * gives no cursor, and an empty list if nothing succeeded.
	 */
	public final List getSuccessfulIds() {
		List list;
		Query query;
		if(usesSystemManager()) query = new Query();
		else query = new Query();
		Cursor cursor = queryManager(query);
		if (cursor == null) {
			list = null;
		} else {
			list = new ArrayList();
			while (cursor.moveToNext()) {
				if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex("status"))) {
					list.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
				}
			}
			cursor.close();
		}
		return list;
	}

	public final String getLocalPath(long downloadId) {
		String hint = null;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !usesSystemManager()) {
			hint = queryColumnString(downloadId, "local_filename");
		} else {
			hint = queryColumnString(downloadId, "local_uri");
		}
		return hint != null ? hint.replace("file://", "") : hint;
	}

	public final String getUri(long downloadId) {
		return queryColumnString(downloadId, "uri");
	}
}
