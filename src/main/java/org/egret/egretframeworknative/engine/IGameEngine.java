/*
 * Declares what the host app can ask of the game engine. It can get a fresh instance, reach the
 * external interface that carries string calls between game and app, and run the deprecated init
 * with a root, a game id and a loader URL. It can also register listeners for engine exit, for
 * script and runtime errors with line and file, for crashes, and for zip updates.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

public interface IGameEngine {

    public interface IGameEngineListener {
        public void onEngineExit();
    }

    public interface ErrorListener {
        public void onJsError(String msg, int lineno, String file);

        public void onGameCrash(String msg);

        public void onRuntimeError(String msg, int lineno, String file);
    }

    /**
     * Declares no methods; it serves only as the parameter type of
     * game_engine_set_game_zip_update_listener.
     */
    public interface IGameZipUpdateListener {
    }

    public IGameExternalInterface game_engine_get_externalInterface();

    public IGameEngine game_engine_get_new_instance();

    @Deprecated
    public void game_engine_init(Activity context, String egretRoot, String gameId, String loaderUrl);

    @Deprecated
    public void game_engine_init(Context context, String egretRoot, String gameId, String loaderUrl);

    public void game_engine_set_engine_listener(IGameEngineListener listener);

    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener listener);

    public void game_engine_set_error_listener(ErrorListener listener);

    public void game_engine_set_library_loader_type(int type);
}
