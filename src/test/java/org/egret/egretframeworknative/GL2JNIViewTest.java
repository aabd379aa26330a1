/*
 * Tests GL2JNIView through the host game activity, whose setup leaves the view in
 * GL2JNIView.instance. Touches are dispatched on the test thread and reach the engine on the GL
 * thread. Keyboard and dialog requests go through static methods that post to the main looper, so
 * tests idle it before checking. engineLog() waits for the GL queue to drain and returns only
 * touch, text and keyboard lines, so each call compares against everything logged so far.
 */
package org.egret.egretframeworknative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.java.TheShapeApp.TheShapeApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIViewTest {

	private Activity activity;
	private GL2JNIView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(TheShapeApp.class).setup().get();
		view = GL2JNIView.instance;
	}

	// what the stand-in engine logged, once the GL thread has run everything queued so far
	private List<String> engineLog() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A marker queued behind earlier events; once it runs, everything queued before it has
		// reached the engine.
		view.queueEvent(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
			// The log is never cleared, so later calls still return the lines seen by earlier
			// ones.
			if (item.msg.matches("(touch|text|keyboard) .*")) {
				lines.add(item.msg);
			}
		}
		return lines;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pointer i gets id i and sits at x = 10(i+1) + dx, y = 20(i+1), so pointer 1 with dx 2 is at
	 * (22,40); dx grows with each call so the logged events can be told apart.
	 */
	private void touch(int action, int count, int dx) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 * (i + 1) + dx;
			coords[i].y = 20 * (i + 1);
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheEngineOnTheGlThread() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 1, 0);
		touch(MotionEvent.ACTION_MOVE, 1, 1);
		// Pointer index 1 is shifted into the action, so only pointer 1 begins, while the move
		// that follows reports both pointers.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 2);
		touch(MotionEvent.ACTION_MOVE, 2, 3);
		// Pointer-up ends only pointer 1, whereas the cancel later reports every pointer still
		// down.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 4);
		touch(MotionEvent.ACTION_UP, 1, 5);
		touch(MotionEvent.ACTION_DOWN, 1, 6);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 7);
		touch(MotionEvent.ACTION_CANCEL, 2, 8);
		assertEquals("[touch begin 0(10.0,20.0), touch move 0(11.0,20.0), touch begin 1(22.0,40.0),"
				+ " touch move 0(13.0,20.0) 1(23.0,40.0), touch end 1(24.0,40.0), touch end 0(15.0,20.0),"
				+ " touch begin 0(16.0,20.0), touch begin 1(27.0,40.0), touch cancel 0(18.0,20.0) 1(28.0,40.0)]", engineLog().toString());
	}

	@Test
	public void keyboardOpensTypesFinishesAndCloses() throws Exception {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		GL2JNIView.openIMEKeyboard("hi");
		idle();
		// The keyboard opens with the given text and with focus in the edit field.
		assertEquals("hi", view.editText.getText().toString());
		assertTrue(view.editText.isFocused());
		view.editText.append("a");
		view.editText.append("b");
		// Removes the b just appended, index 3 of hiab, which is logged as one backward delete.
		view.editText.getText().delete(3, 4);
		// Done finishes input and returns focus to the GL view.
		view.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("[keyboard shown, text insert a, text insert b, text delete backward, text input finished]",
				engineLog().toString());
		assertTrue(view.isFocused());

		GL2JNIView.openIMEKeyboard("");
		idle();
		// Called only to wait for the GL queue.
		engineLog();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		GL2JNIView.closeIMEKeyboard();
		idle();
		engineLog();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		// Typed after close. The count of 6 means that, beyond the five lines above, only one more
		// entry was logged across the second open, the close and this append.
		view.editText.append("c");
		assertEquals(6, engineLog().size());
	}

	@Test
	public void messagesWithoutAViewAreDropped() throws Exception {
		// With no instance the posted message is still handled, as lastMessageWhat shows, but the
		// old view's edit text stays empty.
		GL2JNIView.instance = null;
		GL2JNIView.openIMEKeyboard("lost");
		idle();
		assertEquals(2, GL2JNIView.lastMessageWhat);
		assertEquals("", view.editText.getText().toString());
	}

	@Test
	public void dialogShowsWithItsTitleAndMessage() {
		GL2JNIView.showDialog("Title", "Message");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void noDialogWithoutHost() {
		// A view built on the application context rather than an activity; showDialog then shows
		// nothing.
		new GL2JNIView(RuntimeEnvironment.getApplication());
		GL2JNIView.showDialog("Title", "Message");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, GL2JNIView.lastMessageWhat);
	}
}
