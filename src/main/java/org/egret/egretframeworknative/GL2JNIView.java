/*
 * A GLSurfaceView for OpenGL ES 2 that feeds touch and keyboard input to GL2JNIRenderer on the GL
 * thread. onTouchEvent copies every pointer's id and position, then queues one task for each kind
 * of event. The static methods that open or close the keyboard and show a dialog become messages
 * on imeHandler, so their work runs on the thread that made the latest view. The latest view is
 * also kept in instance, which ImeTextWatcher uses to queue text.
 */
package org.egret.egretframeworknative;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The game view: the engine renders into it on the GL thread, touches and typed text go to the
 * engine through its renderer on that thread. The runtime adds editText beside it.
 */
public class GL2JNIView extends GLSurfaceView {

    public static GL2JNIView instance;

    public static int lastMessageWhat;

    /**
     * Shared by all views; this single watcher keeps the text it last saw.
     */
    static ImeTextWatcher textWatcher = new ImeTextWatcher();

    // messages from the engine go through the last view's handler, on the thread that made it
    private static ImeHandler imeHandler;

    public EditText editText;

    // the Activity showing the game; without one no dialog is shown
    public Activity host;

    public GL2JNIRenderer renderer;

    public GL2JNIView(Context context) {
        super(context);
        // Each new view replaces instance and imeHandler, so the static calls reach only the
        // newest view.
        instance = this;
        if (context instanceof Activity) {
            host = (Activity) context;
        }
        // The handler binds to the looper of the thread running this constructor.
        imeHandler = new ImeHandler(this);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the keyboard sends message 5; returning false leaves the action to
                    // the default handling as well.
                    sendMessage(5, null);
                }
                return false;
            }
        });

        setFocusableInTouchMode(true);
        // The client version is set before setRenderer, since GLSurfaceView does not accept it
        // afterwards.
        setEGLContextClientVersion(2);
        renderer = new GL2JNIRenderer();
        setRenderer(renderer);
    }

    public static void openIMEKeyboard(String text) {
        sendMessage(2, text);
    }

    public static void closeIMEKeyboard() {
        sendMessage(3, null);
    }

    public static void showDialog(String title, String message) {
        sendMessage(4, new String[]{title, message});
    }

    private static void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // imeHandler is null until the first view is made, so these static calls need a view to
        // exist first.
        imeHandler.sendMessage(msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointers are copied into new arrays on each event because the MotionEvent is recycled
        // after onTouchEvent returns, while the queued task runs later on the GL thread.
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        // ACTION_MASK strips the pointer index bits, so a further finger down reads as
        // ACTION_POINTER_DOWN; getActionIndex gives its index, for example 1 when the second of
        // two fingers goes down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // DOWN and UP concern only the first pointer, at index 0.
                queueEvent(new RendererPointTask(this, ids[0], xs[0], ys[0]));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                queueEvent(new RendererPointAltTask(this, ids[index], xs[index], ys[index]));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                index = event.getActionIndex();
                queueEvent(new RendererIndexedPointTask(this, ids[index], xs[index], ys[index]));
                break;
            case MotionEvent.ACTION_UP:
                queueEvent(new RendererIndexedPointTask(this, ids[0], xs[0], ys[0]));
                break;
            case MotionEvent.ACTION_MOVE:
                queueEvent(new RendererArrayAltTask(this, ids, xs, ys));
                break;
            case MotionEvent.ACTION_CANCEL:
                queueEvent(new RendererIndexedArrayTask(this, ids, xs, ys));
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
