/*
 * Callback handed an input stream to read from once it has been opened.
 */
package com.ralradex.commons.http.callback;

import java.io.InputStream;

public interface StreamCallback {
	void onStreamLoaded(InputStream stream);
}
