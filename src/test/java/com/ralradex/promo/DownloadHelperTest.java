/*
 * Checks that DownloadHelper queues an APK download with the package-archive MIME type and a title
 * taken from the file name without its extension. It also checks that a pending download's id is
 * reused, and that a failed download is replaced by a new one while the request count stays at
 * one.
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

	@Test
	public void pendingDownloadIsReusedFailedOneIsRedone() {
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://dl.example/game.apk";
		long id = DownloadHelper.enqueueDownload(app, url, "game.apk", "a game");
		assertTrue(id != -1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(dm);
		DownloadManager.Request request = shadow.getRequest(id);
		assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
		assertEquals("game", shadowOf(request).getTitle());
		// the system's part: a new download waits
		shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
		assertEquals(id, DownloadHelper.enqueueDownload(app, url, "game.apk", "a game"));
		assertEquals(1, shadow.getRequestCount());

		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		long again = DownloadHelper.enqueueDownload(app, url, "game.apk", "a game");
		// A failed download gets a fresh id rather than the old one or -1.
		assertTrue(again != id && again != -1);
		// The count staying at one means the failed request was removed; afterwards getStatus on a
		// DownloadHelper built from a Context returns -1 for its id.
		assertEquals(1, shadow.getRequestCount());
		// the failed one is gone (seen through the Context-built manager)
		assertEquals(-1, new DownloadHelper(app, true).getStatus(id));
	}
}
