// Test stand-in for the host: Robolectric decodes no GIF into a Movie (its Movie natives answer
// null), so this shadow gives a GIF source a Movie; its other natives keep Robolectric's defaults.
package com.ralradex.singlesdk.activity;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(Movie.class)
public class ShadowGifMovie {
	@Implementation
	protected static Movie decodeByteArray(byte[] data, int offset, int length) {
		// Needs at least six bytes but compares only the first three, read with the default
		// charset; PNG and other data get null, as from a decoder that rejects them.
		if (length < 6 || !new String(data, offset, 3).equals("GIF")) {
			return null;
		}
		// Movie has no public constructor, so reflection calls the one taking a long.
		return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
	}
}
