/*
 * Checks PushInfo and ReportAction parsing from JSON, their defaults, and that writing them back
 * to JSON and parsing again keeps their values.
 */
package com.ralradex.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralradex.promo.model.PushInfo;
import com.ralradex.promo.model.ReportAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoModelTest {

	@Test
	public void pushShowTimeAndRemapSurviveRoundTrip() throws Exception {
		long before = System.currentTimeMillis();
		// dt is a delay in ms added to the parse time. For type 1100 the url moves into uri, url
		// becomes null and flag becomes 12.
		PushInfo push = PushInfo.parserFromStr("{\"id\":3,\"type\":1100,\"dt\":60000,\"url\":\"intent:x\",\"uri\":\"old\"}");
		assertTrue(push.getShowTime_ms() >= before + 60000 && push.getShowTime_ms() <= System.currentTimeMillis() + 60000);
		assertEquals("intent:x", push.getUri());
		assertNull(push.getUrl());
		assertEquals(12, push.getFlag());

		// Serializing and parsing again keeps the computed show time rather than adding dt a
		// second time.
		PushInfo back = PushInfo.parserFromStr(PushInfo.toJsonStr(push));
		assertEquals(push.getShowTime_ms(), back.getShowTime_ms());
		assertEquals("intent:x", back.getUri());

		// Without dt the show time is about 10 s from now, within one second.
		assertEquals(PushInfo.parserFromStr("{\"id\":4}").getShowTime_ms(), System.currentTimeMillis() + 10000, 1000);
		// An explicit st wins over dt.
		assertEquals(1234L, PushInfo.parserFromStr("{\"id\":4,\"dt\":5,\"st\":1234}").getShowTime_ms());
		// parser returns false for JSON with no id.
		assertFalse(new PushInfo().parser(new JSONObject("{\"type\":1000}")));
	}

	@Test
	public void reportActionKeepsUrlAndCloseDefault() throws Exception {
		ReportAction action = new ReportAction();
		action.parser(new JSONObject("{\"id\":9,\"url\":\"intent:y\",\"pkg\":\"p\"}"));
		// cancelButton defaults to true when close is absent, and url is read back through getUri.
		assertTrue(action.cancelButton);
		assertEquals("intent:y", action.getUri());
		ReportAction back = new ReportAction();
		back.parser(action.toJsonObject());
		assertEquals("intent:y", back.getUri());
		assertEquals("p", back.pkg);
		// toJsonObject writes url and pkg back, so parsing its output gives an equal action.
		assertEquals(action, back);
		// Parsing into an existing object overwrites cancelButton from close.
		back.parser(new JSONObject("{\"id\":9,\"close\":false}"));
		assertFalse(back.cancelButton);
	}
}
