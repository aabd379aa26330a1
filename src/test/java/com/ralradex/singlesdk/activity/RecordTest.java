/*
 * Tests the sign-in record screen against the stub server from ServerTestBase. Records kept per
 * package in server.signDays are listed newest first with one point each. An empty list shows the
 * tips image and text, and a stopped server shows the reload layout. open() waits for either
 * outcome, so each test reads the finished screen.
 */
package com.ralradex.singlesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralradex.singlesdk.ServerTestBase;

import java.util.ArrayList;
import java.util.Arrays;

import org.egret.java.TheShapeApp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest extends ServerTestBase {

	/**
	 * setup() runs create, start and resume; loading ends with either the list or the reload
	 * layout visible.
	 */
	private JodoActivityRecord open() throws Exception {
		final JodoActivityRecord a = Robolectric.buildActivity(JodoActivityRecord.class).setup().get();
		waitFor(new Check() {
			public boolean ok() {
				return a.listView.getVisibility() == View.VISIBLE || a.reloadLayout.getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	/**
	 * Asks the adapter for a fresh row view at position and reads the text of the child with the
	 * given id.
	 */
	private String cell(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSignRecordsAndCloses() throws Exception {
		server.signDays.put("org.egret.java.TheShapeApp", new ArrayList<String>(Arrays.asList("2024-05-01", "2024-05-02")));
		JodoActivityRecord a = open();
		assertEquals(2, a.listView.getAdapter().getCount());
		// Row 0 holds the later of the two days, so rows run newest first, and its title counts
		// the day.
		assertEquals("2024-05-02", cell(a.listView, 0, R.id.tv_record_exchange_up_left));
		assertEquals("Daily sign-in, day 2", cell(a.listView, 0, R.id.tv_record_exchange_up_center));
		assertEquals("+1", cell(a.listView, 1, R.id.tv_record_exchange_up_right));
		assertEquals(View.GONE, a.tipsText.getVisibility());
		a.findViewById(R.id.jodo_exchangefragment_return).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noRecordsShowTips() throws Exception {
		JodoActivityRecord a = open();
		assertEquals(0, a.listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.tipsImage.getVisibility());
		assertEquals(View.VISIBLE, a.tipsText.getVisibility());
	}

	@Test
	public void failureShowsReload() throws Exception {
		server.stop();
		JodoActivityRecord a = open();
		assertEquals(View.VISIBLE, a.reloadLayout.getVisibility());
		assertEquals(View.INVISIBLE, a.listView.getVisibility());
	}
}
