/*
 * Drives one Egret runtime from Android: it loads the native libraries, starts EgretRuntime with
 * the GameOptions map, and relays runtime and zip-update events to objects matched by reflection.
 * Order matters: the constructor resets GameOptions, then options are set, then game_engine_init
 * loads libraries and starts the runtime. game_engine_get_view stores the FrameLayout that most
 * callbacks post through to reach the UI thread. Listeners are accepted only if they declare the
 * expected methods. The error listener is static and so shared by every instance.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.android.util.ExecutorClass;
import org.egret.android.util.FileUtil;
import org.egret.android.util.ReflectUtil;
import org.egret.egretframeworknative.EgretRuntime;
import org.egret.egretframeworknative.EgretRuntimeCollecter;
import org.egret.egretframeworknative.RuntimeLogger;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;
import org.egret.runtime.externalinterface.ExternalInterface;
import org.egret.runtime.nest.Nest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("unchecked")
public class EgretGameEngineBase implements EgretRuntimeCollecter.EgretRuntimeListener, EgretGameZipManager.ZipUpdateListener {


    public EgretGameEngineBase() {

        // Clears every option and restores the four debug defaults, so options set before an
        // engine is constructed are lost.
        GameOptions.getInstance().init();

        soLoaded = false;
        // Registers this instance as the zip-update listener; game_engine_onStop unregisters it.
        EgretGameZipManager.setZipUpdateListener(this);
    }

    /**
     * Shape that ExternalInterface calls with one string; setRuntimeInterface adapts any object to
     * it.
     */
    private interface ICallback {
        public void callBack(String str);
    }

    EgretRuntime egretRuntime = new EgretRuntime();
    static final String TAG = EgretGameEngineBase.class.getName();
    /**
     * Null until game_engine_get_view runs, and null again after stop or runtime exit; callbacks
     * that post to the UI thread check it and do nothing while it is null.
     */
    FrameLayout framelayout;

    /**
     * Only set when the object declares a no-argument onEngineExit.
     */
    Object engineListener;

    /**
     * Shown over the game while zip updates run; accepted only if it declares the three
     * onGameZipUpdate methods checked below.
     */
    View loadingView;

    /**
     * Guards native library loading so a repeat init on the same instance does not load again.
     */
    private boolean soLoaded;

    private static final String EGRET_JSON = "egret.json";

    /**
     * Method names looked up reflectively on listeners and the loading view; renaming one here
     * stops it matching user code.
     */
    private class GameEngineMethod {
        public final static String ON_ENGINE_EXIT = "onEngineExit";

        public final static String ON_GAME_CRASH = "onGameCrash";

        public final static String ON_RUNTIME_ERROR = "onRuntimeError";

        public final static String ON_JS_ERROR = "onJsError";

        public final static String ON_GAME_ZIP_UPDATE_ERROR = "onGameZipUpdateError";

        public final static String ON_GAME_ZIP_UPDATE_SUCCESS = "onGameZipUpdateSuccess";

        public final static String ON_GAME_ZIP_UPDATE_PROGRESS = "onGameZipUpdateProgress";
    }

    /**
     * Static, so shared by all engine instances and reachable from the static onJsError.
     */
    private static Object errorListener;

    private boolean hasOnEngineExit(Object object) {
        return ReflectUtil.hasMethod(object, GameEngineMethod.ON_ENGINE_EXIT, null);
    }

    private boolean hasOnJsError(Object object) {
        return ReflectUtil.hasMethod(object, GameEngineMethod.ON_JS_ERROR, new Class[]{String.class, Integer.TYPE, String.class});
    }

    private boolean hasOnGameCrash(Object object) {
        return ReflectUtil.hasMethod(object, GameEngineMethod.ON_GAME_CRASH, new Class[]{String.class});
    }

    private boolean hasOnRuntimeError(Object object) {
        return ReflectUtil.hasMethod(object, GameEngineMethod.ON_RUNTIME_ERROR, new Class[]{String.class, Integer.TYPE, String.class});
    }

    private boolean hasOnLoadingViewError(View view) {
        return ReflectUtil.hasMethod(view, GameEngineMethod.ON_GAME_ZIP_UPDATE_ERROR, null);
    }

    private boolean hasOnLoadingViewSuccess(View view) {
        return ReflectUtil.hasMethod(view, GameEngineMethod.ON_GAME_ZIP_UPDATE_SUCCESS, null);
    }

    private boolean hasOnLoadingViewProgress(View view) {
        return ReflectUtil.hasMethod(view, GameEngineMethod.ON_GAME_ZIP_UPDATE_PROGRESS, new Class[]{float.class});
    }

    public EgretRuntime getEgretRuntime() {
        return egretRuntime;
    }

    /**
     * Tries the file named by option egret.runtime.sopath first; only if that yields nothing does
     * it read egret.json under the given directory.
     */
    private boolean loadSo(String path) {
        boolean result = true;
        if (!this.loadSoByLocal()) {
            result = this.loadSoByFile(path);
        }
        return result;
    }

    private boolean loadSoByLocal() {
        boolean isLoaded = false;
        String libraryPath = "";
        try {
            // The cast throws ClassCastException if the option is not a String, and the catch then
            // treats it as absent.
            libraryPath = (String) this.game_engine_get_option("egret.runtime.sopath");
        } catch (Exception e) {
            libraryPath = "";
            RuntimeLogger.debug(EgretGameEngineBase.TAG, "none egret.runtime.sopath");
        }
        // The literal text "null" counts as unset, like null or an empty string.
        if (libraryPath != null && !libraryPath.isEmpty() && !"null".equals(libraryPath)) {
            RuntimeLogger.debug(EgretGameEngineBase.TAG, "load from " + libraryPath);
            System.load(libraryPath);
            isLoaded = true;
        }

        return isLoaded;
    }

    private boolean loadSoByFile(String path) {
        boolean result = true;
        RuntimeLogger.debug(EgretGameEngineBase.TAG, "try to load so from " + path);
        // Libraries load in the order they are listed in egret.json.
        ArrayList<String> soList = readSoConfigFile(path);
        if (soList == null || soList.isEmpty()) {
            RuntimeLogger.error(EgretGameEngineBase.TAG, "soList isEmpty ");
            result = false;
        } else {
            for (String egretLibrary : soList) {
                File file = new File(path, egretLibrary);
                // Stops at the first missing file; libraries listed before it stay loaded and the
                // method returns false.
                if (!file.exists()) {
                    result = false;
                    RuntimeLogger.error(EgretGameEngineBase.TAG, "unable to find " + file.getAbsolutePath());
                    break;
                }
                RuntimeLogger.debug(EgretGameEngineBase.TAG, "try to load library: " + file.getAbsolutePath());
                System.load(file.getAbsolutePath());
            }
        }

        return result;
    }

    /**
     * Static, so it can be called without an instance; it forwards to the static error listener.
     */
    public static void onJsError(String msg, int lineno, String file) {
        RuntimeLogger.error(TAG, msg + ": " + lineno + ":" + file);
        Class<?>[] types = {String.class, Integer.TYPE, String.class};
        Object[] params = {msg, lineno, file};
        ReflectUtil.callMethod(errorListener, GameEngineMethod.ON_JS_ERROR, types, params);
    }

    public void onGameCrash(String msg) {
        Class<?>[] types = {String.class};
        Object[] params = {msg};
        ReflectUtil.callMethod(errorListener, GameEngineMethod.ON_GAME_CRASH, types, params);
    }

    public void onRuntimeError(String msg, int lineno, String file) {
        Class<?>[] types = {String.class, Integer.TYPE, String.class};
        Object[] params = {msg, lineno, file};
        ReflectUtil.callMethod(errorListener, GameEngineMethod.ON_RUNTIME_ERROR, types, params);
    }

    final void onLoadingViewError() {
        // Null types and params mean a call with no arguments.
        ReflectUtil.callMethod(loadingView, GameEngineMethod.ON_GAME_ZIP_UPDATE_ERROR, null, null);
    }

    final void onLoadingViewSuccess() {
        ReflectUtil.callMethod(loadingView, GameEngineMethod.ON_GAME_ZIP_UPDATE_SUCCESS, null, null);
    }

    final void onLoadingViewProgress(float progress) {
        Class<?>[] types = {float.class};
        Object[] params = {progress};
        ReflectUtil.callMethod(loadingView, GameEngineMethod.ON_GAME_ZIP_UPDATE_PROGRESS, types, params);
    }

    final void onRuntimeExit() {
        ReflectUtil.callMethod(engineListener, GameEngineMethod.ON_ENGINE_EXIT, null, null);
    }

    private ArrayList<String> readSoConfigFile(String path) {
        ArrayList<String> soList = null;
        // Expects JSON shaped like {"runtime":{"library":[{"name":"libegret.so.zip"}]}}.
        File soFileList = new File(path, EGRET_JSON);
        String content = FileUtil.readFile(soFileList);
        if (content == null || content.isEmpty()) {
            RuntimeLogger.error(TAG, "unable to find " + soFileList.getAbsolutePath());
        } else {
            try {
                soList = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(new JSONTokener(content));
                JSONArray libraries = jsonObject.getJSONObject("runtime").getJSONArray("library");
                for (int i = 0; i < libraries.length(); i++) {
                    JSONObject item = (JSONObject) libraries.get(i);
                    String libraryName = item.getString("name");
                    // Example: "libegret.so.zip" has 15 characters and is cut at 15 - 4 = 11,
                    // giving "libegret.so".
                    if (libraryName.endsWith(".so.zip")) {
                        // remove .zip
                        int index = libraryName.length() - (".zip").length();
                        libraryName = libraryName.substring(0, index);
                        soList.add(libraryName);
                    } else if (libraryName.endsWith(".so")) {
                        soList.add(libraryName);
                    } else {
                        // Names ending in neither .so nor .so.zip are ignored.
                        continue;
                    }
                }
            } catch (Exception e) {
                // A parse error, a missing key or a non-object entry gives null rather than a
                // partial list, which loadSoByFile reports as an empty list.
                e.printStackTrace();
                soList = null;
            }
        }

        return soList;
    }

    @Deprecated
    public void addCallBack(String name, Object obj) {
        this.setRuntimeInterface(name, obj);
    }

    @Deprecated
    public void call(String name, String value) {
        this.callEgretInterface(name, value);
    }

    public void callEgretInterface(final String name, final String value) {
        // Dropped when no layout is set, because the call is posted to run on the layout's UI
        // thread.
        if (framelayout != null) {
            framelayout.post(new Runnable() {

                @Override
                public void run() {
                    RuntimeLogger.debug(EgretGameEngineBase.TAG, "call:ExternalInterface.getInstance().call(" + name + "," + value + ");");
                    ExternalInterface.getInstance().call(name, value);
                }
            });
        }
    }

    /**
     * 增加runtime交互接口
     */
    public void enableEgretRuntimeInterface() {
        ExternalInterface.getInstance().enableRuntimeInterface();
    }

    @Override
    public void finalize() throws Throwable {
        RuntimeLogger.info("EgretGameEngine", "EgretGameEngine finalize");
        loadingView = null;
        // Detaches the child views so the layout no longer holds the loading view or the game
        // view.
        if (framelayout != null) {
            framelayout.removeAllViews();
            framelayout = null;
        }
        super.finalize();
    }

    public void game_engine_delete_cache() {
        if (egretRuntime != null) {
            egretRuntime.deleteCache();
        }
    }

    public void game_engine_destory() {
        if (egretRuntime != null) {
            egretRuntime.destroy();
        }
    }

    public Object game_engine_get_option(String key) {
        return GameOptions.getInstance().getOption(key);
    }

    public View game_engine_get_view() {
        View view = null;
        if (egretRuntime != null) {
            // Caches the runtime's layout; every callback that posts to the UI thread relies on
            // this handle.
            framelayout = egretRuntime.getView();
            view = framelayout;
        }
        return view;
    }

    public void game_engine_init(Context context) {
        EgretAndroid.init(context);

        final GameOptions options = GameOptions.getInstance();

        RuntimeLogger.info(TAG, "game_engine_init");

        Iterator iter = options.getOptions().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry option = (Map.Entry) iter.next();
            RuntimeLogger.debug(TAG, option.getKey() + ": " + option.getValue());
        }

        String loadType = options.getStringOption("egret.runtime.libraryLoaderType");
        int loadTypeInt = 0;
        if (loadType != null) {
            // A non-numeric value throws NumberFormatException. Example: "2" selects loading from
            // egretRoot.
            loadTypeInt = Integer.parseInt(loadType);
        }

        if (!this.soLoaded) {
            // Set before loading, so if case 2 fails and returns, a later init on this instance
            // skips loading altogether.
            this.soLoaded = true;

            switch (loadTypeInt) {
                // Type 1 loads no library here.
                case 1:
                    break;
                case 2:
                    // Type 2 reads the library list from egret.json in egretRoot, unless
                    // egret.runtime.sopath names a file.
                    boolean result = this.loadSo(options.getStringOption("egret.runtime.egretRoot"));
                    if (!result) {
                        RuntimeLogger.error(TAG, "fails to load egret libraries");
                        // Returns before the runtime listener is set and before EgretRuntime.init,
                        // so the runtime is not started.
                        return;
                    }
                    break;
                default:
                    // Type 0, an absent option or any other number loads "egret" from the app's
                    // standard library path.
                    System.loadLibrary("egret");
            }
        }

        EgretRuntimeCollecter.setEgretRuntimeListener(this);
        this.enableEgretRuntimeInterface();

        // Passes the singleton's own map object, the same one game_engine_set_options writes into.
        egretRuntime.init(context, this, options.getOptions());

    }

    public void game_engine_onPause() {
        RuntimeLogger.info("EgretGameEngine", "-------handleOnPause");
        if (egretRuntime != null) {
            egretRuntime.onPause();
        }
    }

    public void game_engine_onResume() {
        if (egretRuntime != null) {
            egretRuntime.onResume();
        }
    }

    public void game_engine_onStop() {
        // Clears EgretAndroid's handler and context; runOnUIThread needs EgretAndroid.init again
        // after this.
        EgretAndroid.destory();
        RuntimeLogger.info(TAG, " game_engine_onStop 0");
        EgretGameZipManager.setZipUpdateListener(null);
        RuntimeLogger.info(TAG, " game_engine_onStop 1");
        ExternalInterface.release();

        RuntimeLogger.info(TAG, " game_engine_onStop 2");

        // Clearing these makes later posting callbacks skip their work.
        loadingView = null;
        framelayout = null;

        if (egretRuntime != null) {
            egretRuntime.onStop();
        }

        System.gc();
    }

    public void game_engine_set_engine_listener(Object engineListener) {
        // A listener without onEngineExit() is ignored and the previous one is kept.
        if (hasOnEngineExit(engineListener)) {
            this.engineListener = engineListener;
        }
    }

    public void game_engine_set_error_listener(Object errorListener) {
        // All three methods must exist with the checked signatures; otherwise the current static
        // listener stays.
        if (hasOnJsError(errorListener) && hasOnGameCrash(errorListener) && hasOnRuntimeError(errorListener)) {
            setErrorListener(errorListener);
        }
    }


    /**
     * currently not used.
     */
    public void game_engine_set_game_zip_update_listener(Object object) {
    }

    public void game_engine_set_loading_view(View view) {
        RuntimeLogger.debug("EgretGameEngineBase", "game_engine_set_loading_view view=" + view);
        // A view without all three onGameZipUpdate methods is rejected, leaving any earlier
        // loading view in place.
        if (hasOnLoadingViewError(view) && hasOnLoadingViewSuccess(view) && hasOnLoadingViewProgress(view)) {
            RuntimeLogger.debug("EgretGameEngineBase", "    -----success");
            loadingView = view;
        }
    }

    public void game_engine_set_options(HashMap options) {
        GameOptions manager = GameOptions.getInstance();
        RuntimeLogger.debug(TAG, "game_engine_set_options");
        Iterator iter = options.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry option = (Map.Entry) iter.next();
            RuntimeLogger.debug(TAG, option.getKey() + ": " + option.getValue());
            // Keys are cast to String; values are stored as given, and getStringOption later reads
            // them through toString.
            manager.setOption((String) option.getKey(), option.getValue());
        }
    }

    /**
     * 设置密钥
     *
     * @param key
     * @deprecated use option egret.runtime.password
     */
    @Deprecated
    public void game_engine_set_secret_key(String key) {
        GameOptions.getInstance().setOption("egret.runtime.password", key);
    }

    public Object getComponent(String name) {
        // The name is not used; every call re-initialises Nest with this engine and re-registers
        // it under "nest".
        Nest nest = Nest.getInstance();
        nest.init(this);
        setRuntimeInterface("nest", nest);
        return Nest.getInstance();
    }

    @Override
    public void onEgretRuntimeCrash(Context context, String error) {
        RuntimeLogger.error(TAG, error);
        this.onGameCrash(error);
        // After the crash is reported the static listener is cleared, so later errors go
        // unreported until a new listener is set.
        errorListener = null;
    }

    @Override
    public void onEgretRuntimeExit(Context context) {
        RuntimeLogger.info("EgretGameEngine", "onEgretRuntimeExit ");
        if (engineListener != null && egretRuntime != null) {
            // The listener runs on the game thread and is cleared afterwards, so onEngineExit
            // fires once per listener.
            egretRuntime.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    RuntimeLogger.info("EgretGameEngine", "onEgretRuntimeExit listener onEngineExit ");
                    onRuntimeExit();
                    engineListener = null;
                    System.gc();
                }
            });
        }
        // Cleared at once, so UI callbacks stop even before the posted exit task runs.
        framelayout = null;
    }

    @Override
    public void onError(int errorCode) {
        if (framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // The error code is not passed on to the loading view.
                    onLoadingViewError();
                }
            });
        }
    }

    @Override
    public void onGameStart() {
        Object loadingdelay = GameOptions.getInstance().getOption("egret.runtime.loadingdelay");
        // The option must hold an Integer; the default is a 16 millisecond delay before the
        // loading view is hidden.
        final int delay = loadingdelay != null ? (Integer) loadingdelay : 16;
        ExecutorClass executor = (ExecutorClass) RuntimeLogger.getObject("executor");
        // Without an executor the loading view is neither notified nor removed here.
        if (executor != null) {
            executor.addTask(new Runnable() {

                @Override
                public void run() {
                    // framelayout is null once the engine has stopped or the runtime has exited.
                    final FrameLayout layout = framelayout;
                    if (layout == null) {
                        return;
                    }
                    layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Notifies before removing, whereas onSuccess removes the view first.
                            onLoadingViewSuccess();
                            layout.removeView(loadingView);
                        }
                    }, delay);
                }
            });
        }
    }

    @Override
    public void onProgress(final String progressInfo, final int progress, final int max) {
        RuntimeLogger.info(TAG, "download progress " + progress + "/" + max);
        if (framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // Download fills 0..60 in integer arithmetic before the cast: progress 5 of
                    // max 8 gives 300 / 8 = 37, then 37.0.
                    float p = (float) ((progress * 60) / max);
                    onLoadingViewProgress(p);
                }
            });
        }
    }

    @Override
    public void onReloadComplete(boolean isSuccess) {
        RuntimeLogger.info(TAG, "onReloadComplete isSuccess = " + isSuccess);
        if (framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    RuntimeLogger.info(TAG, "onReloadComplete hide view ");
                    framelayout.removeView(loadingView);
                }
            });
        }
    }

    @Override
    public void onReloadProgress(float progress) {
        RuntimeLogger.info(TAG, "onReloadProgress percent = " + progress + "%");
        if (framelayout != null) {
            final float p = progress;
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the runtime's value unchanged; the log above labels it as a percent.
                    onLoadingViewProgress(p);
                }
            });
        }
    }

    @Override
    public void onReloadStart() {
        if (framelayout != null && loadingView != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    RuntimeLogger.info(TAG, "onReloadStart show view ");
                    // An index equal to the child count appends the view last, so it draws above
                    // the game view.
                    framelayout.addView(loadingView, framelayout.getChildCount());
                    // Starts the bar at 1 so the view shows some progress at once.
                    onLoadingViewProgress(1);
                }
            });
        }
    }

    @Override
    public void onStart() {
        if (framelayout != null && loadingView != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    // Same placement and starting value as onReloadStart.
                    framelayout.addView(loadingView, framelayout.getChildCount());
                    onLoadingViewProgress(1);
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        RuntimeLogger.info(TAG, " ---onSuccess");
        if (framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    framelayout.removeView(loadingView);
                    onLoadingViewSuccess();
                }
            });
        }
    }

    @Override
    public void onUnzipProgress(final long unzipSize, final long fileSize) {
        if (framelayout != null) {
            framelayout.post(new Runnable() {
                @Override
                public void run() {
                    RuntimeLogger.info(TAG, "unzip: " + unzipSize + "/" + fileSize);
                    // Unzip fills 80..100 in double arithmetic: 512 of 1024 bytes gives 80 + 10240
                    // / 1024 = 90.
                    float p = (float) (80.0 + ((unzipSize * 20.0) / fileSize));
                    onLoadingViewProgress(p);
                }
            });
        }
    }

    public void setErrorListener(Object errorListener) {
        // Null is ignored, so this cannot clear the listener; onEgretRuntimeCrash clears it
        // directly.
        if (errorListener != null) {
            EgretGameEngineBase.errorListener = errorListener;
        }
    }

    public void reloadGame() {
        if (egretRuntime != null) {
            egretRuntime.reloadGame();
        }
    }

    @Deprecated
    public void run() {
        this.enableEgretRuntimeInterface();
    }

    public void setRuntimeInterface(String key, final Object obj) {
        // Wraps obj so that runtime calls reach its callBack(String) method on the layout's UI
        // thread.
        ICallback callBack = new ICallback() {
            @Override
            public void callBack(final String value) {
                // A value arriving while no layout is set is dropped.
                if (framelayout != null) {
                    framelayout.post(new Runnable() {

                        @Override
                        public void run() {
                            Class<?>[] types = {String.class};
                            Object[] params = {value};
                            ReflectUtil.callMethod(obj, "callBack", types, params);
                        }
                    });
                }
            }
        };
        ExternalInterface.getInstance().addCallBack(key, callBack);
    }

    public void setRuntimeInterfaceSet(HashMap map) {
        // A null map is ignored; keys must be Strings.
        if (null != map) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                this.setRuntimeInterface((String) entry.getKey(), entry.getValue());
            }
        }
    }
}
