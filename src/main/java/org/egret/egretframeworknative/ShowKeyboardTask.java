/*
 * Asks the input method manager to show the soft keyboard for the current GL2JNIView instance's
 * edit text. It then waits 200 ms, continuing even if the sleep is interrupted, and tells that
 * instance's renderer the keyboard is shown.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final ImeHandler handler;

    ShowKeyboardTask(ImeHandler handler) {
        this.handler = handler;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) GL2JNIView.instance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(GL2JNIView.instance.editText, 0);
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GL2JNIView.instance.renderer.onKeyboardShown();
    }
}
