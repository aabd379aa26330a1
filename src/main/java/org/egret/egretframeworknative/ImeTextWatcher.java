/*
 * Turns EditText changes into engine input by comparing each new text with the last one it saw.
 */
package org.egret.egretframeworknative;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the EditText while the keyboard is open: what is added to the text goes to the engine
 * as typed text, each removed character as one deletion.
 */
class ImeTextWatcher implements TextWatcher {

    private String text = "";

    /**
     * Sets the baseline, so text already in the field is not sent again as typing.
     */
    void setInitialText(String text) {
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        GL2JNIView view = GL2JNIView.instance;
        String current = s.toString();
        int changed = current.length() - text.length();
        // Only the lengths are compared: "ab" to "abc" queues "c", and "abc" to "a" queues two
        // deletions.
        if (changed > 0) {
            view.queueEvent(new RendererTextTask(view, current.substring(text.length())));
        } else {
            for (; changed < 0; changed++) {
                view.queueEvent(new RendererEventTask(view));
            }
        }
        // The baseline moves forward, so the next change is measured from this text.
        text = current;
    }
}
