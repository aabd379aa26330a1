/*
 * Starts and controls a native game engine. init opens the runtime log and registers an executor,
 * a statistics reporter and a game loader in RuntimeLogger's object store. It then queues
 * ReportConfigurer, hands the assets to FileTool and posts nativeStart to the main thread. getView
 * builds the GL view the host shows, and the lifecycle methods forward to that view and to the
 * native side. gameRoot is set in init and used by reloadGame and deleteCache, so init must run
 * before them.
 */
package org.egret.egretframeworknative;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;

import org.egret.android.gameloader.GameLoader;
import org.egret.android.util.ExecutorClass;
import org.egret.android.util.FileUtil;
import org.egret.egretframeworknative.egretjni.FileTool;
import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;

/**
 * Java side of the engine: sets up the logger, the shared objects and the view, and drives the
 * native engine, which loads the game code into <egretRoot>/<gameId> and runs it.
 */
public class EgretRuntime {

    private static final String TAG = "EgretRuntime";
    private static final String RUNTIME_VERSION = "1.0";
    private static final String LOG_FILE = "egret_runtime.log";

    public Context context;
    public String runtimeKey = "runtime";

    private FrameLayout frameLayout;
    private GL2JNIView glView;
    private File gameRoot;

    private native void nativeStart(String loaderUrl, String gameRoot);

    private native void nativeReload();

    private native void nativePause();

    private native void nativeResume();

    private native void nativeStop();

    public static String getRuntimeVersion() {
        return RUNTIME_VERSION;
    }

    /**
     * A missing option gives null; any other value is turned into text, so a non-string option
     * works too.
     */
    private static String getOption(HashMap options, String key) {
        Object value = options.get(key);
        return value != null ? value.toString() : null;
    }

    public void init(Context context, EgretGameEngineBase engine, HashMap options) {
        this.context = context;
        RuntimeLogger.init();
        // The logger is initialized and its file opened before anything else here logs.
        RuntimeLogger.openLogFile(new File(context.getFilesDir(), LOG_FILE));

        ExecutorClass executor = new ExecutorClass();
        RuntimeLogger.putObject("executor", executor);
        RuntimeLogger.putObject("data", new StatisticsReporter());
        // the loader reports to the engine registered with the zip manager
        GameLoader gameLoader = new GameLoader();
        gameLoader.setEngineListener(EgretGameZipManager.loaderListener);
        RuntimeLogger.putObject("game_loader", gameLoader);

        // ReportConfigurer is given this runtime and runs on the executor registered above.
        executor.addTask(new ReportConfigurer(this));
        FileTool.setAssetManager(context.getAssets());

        String gameId = getOption(options, "egret.runtime.gameId");
        // A missing gameId puts the game code directly in egretRoot; with egretRoot "/data/g" and
        // gameId "abc", the root is /data/g/abc.
        gameRoot = new File(getOption(options, "egret.runtime.egretRoot"), gameId != null ? gameId : "");
        final String loaderUrl = getOption(options, "egret.runtime.loaderUrl");
        RuntimeLogger.info(TAG, "start " + loaderUrl + " in " + gameRoot);
        // Posted, so the host has made the view and set the loading view before the loader reports.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The directory is created on the main thread just before the native start, which
                // receives its absolute path.
                gameRoot.mkdirs();
                nativeStart(loaderUrl, gameRoot.getAbsolutePath());
            }
        });
    }

    /**
     * The game view and its text field, made once.
     */
    public FrameLayout getView() {
        // Made on the first call only; until then runOnGameThread and the pause and resume calls
        // skip the view.
        if (frameLayout == null) {
            glView = new GL2JNIView(context);
            frameLayout = new FrameLayout(context);
            // The text field is added first, so the GL view is drawn on top of it in the frame.
            frameLayout.addView(glView.editText);
            frameLayout.addView(glView);
        }
        return frameLayout;
    }

    public void runOnGameThread(Runnable runnable) {
        if (glView != null) {
            // The runnable runs on the GL thread, where the renderer makes its native calls.
            glView.queueEvent(runnable);
        }
    }

    public void onPause() {
        if (glView != null) {
            glView.onPause();
        }
        // The native side is paused even when no view was made.
        nativePause();
    }

    public void onResume() {
        if (glView != null) {
            glView.onResume();
        }
        nativeResume();
    }

    /**
     * The game ends; the engine reports its exit.
     */
    public void onStop() {
        nativeStop();
        // Shuts down the executor registered in init; if none is registered, this step is skipped.
        ExecutorClass executor = (ExecutorClass) RuntimeLogger.getObject("executor");
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void destroy() {
        onStop();
        // Stops first, so the native side and the executor end before the logger is destroyed.
        RuntimeLogger.destroy();
    }

    /**
     * Runs the loader again; its reports reach the engine as reload reports.
     */
    public void reloadGame() {
        // The zip manager is switched to reload before nativeReload, and gameRoot is created again
        // because deleteCache may have removed it.
        EgretGameZipManager.startReload();
        gameRoot.mkdirs();
        nativeReload();
    }

    /**
     * Removes the unpacked game code and its version file.
     */
    public void deleteCache() {
        if (gameRoot != null) {
            FileUtil.deleteDir(gameRoot);
        }
    }
}
