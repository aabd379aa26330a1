/*
 * A shared java.util.Random for picking random numbers below a bound.
 */
package com.ralradex.commons.util;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	/**
	 * A number from 0 to n - 1.
	 */
	public static int nextInt(int n) {
		// n must be positive; nextInt throws IllegalArgumentException for 0 or less, e.g. for the
		// size of an empty list.
		return random.nextInt(n);
	}
}
