/*
 * Turns keyboard and dialog requests into work on the shared GL2JNIView edit text and text
 * watcher, with each message's what choosing the action. Opening refills the edit text and queues
 * ShowKeyboardTask. Closing and finishing detach the watcher and give focus back to the view. A
 * dialog request shows an alert. The keyboard show, hide and renderer finish steps are passed to
 * queueEvent as tasks holding this handler, not run here.
 */
package org.egret.egretframeworknative;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class ImeHandler extends Handler {
    final GL2JNIView view;

    ImeHandler(GL2JNIView view) {
        this.view = view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {


        // Recorded before the null check, so lastMessageWhat reflects every message, even ones
        // dropped when no view instance exists.
        GL2JNIView.lastMessageWhat = msg.what;
        if (GL2JNIView.instance == null) {
            return;
        }
        switch (msg.what) {
            case 2: // open IME keyboard
                RuntimeLogger.debug("GL2JNIView", "HANDLER_OPEN_IME_KEYBOARD edittext isfocused = " + (view.editText != null && view.editText.isFocused()));
                // Runs only when the edit text exists and accepts focus; otherwise the request
                // does nothing.
                if (view.editText != null && view.editText.requestFocus()) {
                    // The watcher is detached while the text is replaced, so setText and append
                    // don't reach it; it is given the starting text and attached again afterwards.
                    view.editText.removeTextChangedListener(GL2JNIView.textWatcher);
                    view.editText.setText("");
                    // msg.obj must be the String to prefill; any other type throws
                    // ClassCastException.
                    final String text = (String) msg.obj;
                    view.editText.append(text);
                    GL2JNIView.textWatcher.setInitialText(text);
                    view.editText.addTextChangedListener(GL2JNIView.textWatcher);

                    GL2JNIView.instance.queueEvent(new ShowKeyboardTask(this));
                    RuntimeLogger.debug("GL2JNIView", "showSoftInput");
                }
                break;
            case 3: // close IME keyboard
                RuntimeLogger.debug("GL2JNIView", "HANDLER_CLOSE_IME_KEYBOARD");
                if (view.editText != null) {
                    view.editText.removeTextChangedListener(GL2JNIView.textWatcher);
                    view.requestFocus();
                    view.queueEvent(new HideKeyboardTask(this));
                    RuntimeLogger.debug("GLSurfaceView", "HideSoftInput");
                }
                break;
            case 4: // show dialog with title and message
                if (view.host != null) {
                    // msg.obj must be a String array with the title at index 0 and the message at
                    // index 1; a shorter array throws.
                    String[] sArray = (String[]) msg.obj;
                    new AlertDialog.Builder(view.getContext())
                            .setTitle(sArray[0])
                            .setMessage(sArray[1])
                            .setPositiveButton("Ok", new DialogClickListener(this))
                            .create().show();
                }
                break;
            case 5: // finish input
                // Finishing also detaches the watcher and refocuses the view, but queues the
                // renderer call only when a renderer exists.
                if (view.editText != null) {
                    view.editText.removeTextChangedListener(GL2JNIView.textWatcher);
                    view.requestFocus();
                    if (view.renderer != null) {
                        view.queueEvent(new RendererFinishTask(this));
                    }
                }
                break;
        }
    }
}
