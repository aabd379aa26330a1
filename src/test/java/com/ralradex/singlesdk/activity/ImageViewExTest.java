/*
 * Tests the two display paths of ImageViewEx. A single-frame image becomes a plain BitmapDrawable
 * with no updater thread. GIF bytes become a Movie, through the ShadowGifMovie shadow, played by
 * an mUpdater thread that keeps invalidating the view until stop. Results of setSourceBlocking
 * appear once the main looper is idled, while setSource is awaited with waitFor; the last test
 * round-trips the saved state through a real Parcel.
 */
package com.ralradex.singlesdk.activity;

import static com.ralradex.singlesdk.ServerTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import com.ralradex.singlesdk.ServerTestBase.Check;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class ImageViewExTest {
	/** A 1x1 GIF of two frames (red, blue), 100 ms each. */
	static final byte[] GIF = Base64.decode(
			"R0lGODlhAQABAIAAAP8AAAAA/yH5BAAKAAAALAAAAAABAAEAAAICRAEAIfkEAAoAAAAsAAAAAAEAAQAAAgJMAQA7", 0);

	/**
	 * Encodes a blank 4x3 ARGB bitmap as PNG; the width 4 is what the first test checks as the
	 * drawable's intrinsic width. PNG bytes lack the GIF signature, so the shadow's Movie decoder
	 * refuses them.
	 */
	static byte[] png() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void singleFrameImageShowsAsDrawable() {
		ImageViewEx view = new ImageViewEx(context);
		view.setSourceBlocking(png());
		// The view's result is posted to the main looper, which Robolectric does not run until it
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// mImageSource is the only field that tells the paths apart here: 1 for this PNG, 2 for
		// the GIF in the next test.
		assertEquals(1, view.mImageSource);
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		assertEquals(4, view.getDrawable().getIntrinsicWidth());
		assertNull(view.mUpdater);
	}

	@Test
	public void gifPlaysFrameByFrameUntilStopped() throws Exception {
		// Counts invalidate calls made on the subclass below; the one-element array lets the
		// anonymous class change the count.
		final int[] redraws = new int[1];
		final ImageViewEx view = new ImageViewEx(context) {
			public void invalidate() {
				redraws[0]++;
				super.invalidate();
			}
		};
		view.setSource(GIF);
		waitFor(new Check() {
			public boolean ok() {
				return view.mGif != null;
			}
		});
		assertEquals(2, view.mImageSource);
		Thread updater = view.mUpdater;
		assertNotNull(updater);
		// Three or more redraws show the updater thread keeps firing frames rather than drawing
		// once.
		waitFor(new Check() {
			public boolean ok() {
				return redraws[0] >= 3;
			}
		});
		// Draws once on a 1x1 bitmap to run the Movie draw path, then stops and joins for up to a
		// second: the updater must have ended after stop.
		view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		view.stop();
		updater.join(1000);
		assertFalse(updater.isAlive());
	}

	@Test
	public void savedStateGoesThroughTheParcel() {
		ImageViewEx view = new ImageViewEx(context);
		view.setSourceBlocking(GIF);
		shadowOf(Looper.getMainLooper()).idle();
		// A value the view would not reach by itself, so the assertion proves it came back from
		// the parcel.
		view.mFrameDuration = 40;
		Parcel parcel = Parcel.obtain();
		view.onSaveInstanceState().writeToParcel(parcel, 0);
		// Stopping before restore means a non-null mUpdater afterwards was started by
		// onRestoreInstanceState.
		view.stop();
		// Rewinds so CREATOR reads from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		Object state = ImageViewEx.SavedState.CREATOR.createFromParcel(parcel);
		view.onRestoreInstanceState((ImageViewEx.SavedState) state);
		assertEquals(40, view.mFrameDuration);
		assertNotNull(view.mUpdater);
		view.stop();
	}
}
