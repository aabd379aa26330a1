/*
 * Checks PointsService against the server from PromoTestBase: balances are kept per user and
 * package, changePoints returns 0 on success and a code otherwise, and queryPoints returns the
 * balance or a negative code.
 */
package com.ralradex.singlesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralradex.promo.PromoTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsServiceTest extends PromoTestBase {

	@Test
	public void changeThenQueryGivesNewTotal() {
		assertEquals(0, PointsService.queryPoints(app, "u1", "com.game"));
		assertEquals(0, PointsService.changePoints(app, "u1", "com.game", "50"));
		// 50 then −20 leaves 30 for u1, while u2 on the same package still has 0.
		assertEquals(0, PointsService.changePoints(app, "u1", "com.game", "-20"));
		assertEquals(30, PointsService.queryPoints(app, "u1", "com.game"));
		assertEquals(0, PointsService.queryPoints(app, "u2", "com.game"));
		// no spending below zero: refused, the balance stays
		assertEquals(4, PointsService.changePoints(app, "u1", "com.game", "-31"));
		assertEquals(30, PointsService.queryPoints(app, "u1", "com.game"));
		assertEquals(0, PointsService.changePoints(app, "u1", "com.game", "-30"));
		assertEquals(0, PointsService.queryPoints(app, "u1", "com.game"));
	}

	@Test
	public void refusedRequestsGiveErrorCodes() {
		assertEquals(-1, PointsService.queryPoints(app, "", "com.game"));
		int code = PointsService.changePoints(app, "", "com.game", "50");
		// An empty user id is refused with a positive code, and a null user id gets the same code.
		assertTrue(code > 0);
		assertEquals(code, PointsService.changePoints(app, null, "com.game", "50"));
		// no server answer at all
		System.setProperty("http.proxyPort", "1");
		assertEquals(-3, PointsService.queryPoints(app, "u1", "com.game"));
		assertEquals(-3, PointsService.changePoints(app, "u1", "com.game", "50"));
	}
}
