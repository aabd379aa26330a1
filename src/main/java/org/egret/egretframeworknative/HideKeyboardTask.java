/*
 * Hides the soft keyboard by asking the input method manager to stop input for the window that
 * holds the handler view's edit text, with no extra flags.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {
    final ImeHandler handler;

    HideKeyboardTask(ImeHandler handler) {
        this.handler = handler;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) handler.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(handler.view.editText.getWindowToken(), 0);
    }
}
