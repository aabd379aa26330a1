/*
 * Adapts the IGameEngine interface onto EgretGameEngineBase: each game_engine_ method either
 * forwards to the base class or writes a key into the shared GameOptions singleton, which
 * game_engine_init later reads. The four-argument init stores the root, game id and loader URL,
 * then runs the base init. The external interface object is built once and reused. Its methods
 * route script callbacks, interface activation and string calls back to this engine.
 */
package org.egret.egretframeworknative.engine;

import android.app.Activity;
import android.content.Context;

import org.egret.egretframeworknative.RuntimeLogger;

public class EgretGameEngine extends EgretGameEngineBase implements IGameEngine {

    private IGameExternalInterface externalInterface;

    @Override
    public IGameExternalInterface game_engine_get_externalInterface() {
        // Built lazily on the first request and cached, so every caller gets the same instance
        // bound to this engine.
        if (externalInterface == null) {
            externalInterface = new IGameExternalInterface() {
                @Override
                public void addCallBack(String key, IGameExternalInterfaceCallBack value) {
                    EgretGameEngine.this.setRuntimeInterface(key, value);
                }

                @Override
                public void run() {
                    EgretGameEngine.this.enableEgretRuntimeInterface();
                }

                @Override
                public void game_external_interface_set_string(String key, String value) {
                    EgretGameEngine.this.callEgretInterface(key, value);
                }
            };
        }
        return externalInterface;
    }

    @Override
    public IGameEngine game_engine_get_new_instance() {
        // Always returns null; no engine is created here.
        return null;
    }

    @Deprecated
    @Override
    public void game_engine_init(Activity context, String egretRoot, final String gameId, String loaderUrl) {
        game_engine_init((Context) context, egretRoot, gameId, loaderUrl);
    }

    @Deprecated
    @Override
    public void game_engine_init(Context context, String egretRoot, final String gameId, String loaderUrl) {
        GameOptions.getInstance().setOption("egret.runtime.egretRoot", egretRoot);
        GameOptions.getInstance().setOption("egret.runtime.gameId", gameId);
        GameOptions.getInstance().setOption("egret.runtime.loaderUrl", loaderUrl);

        // updateUrl falls back to the loader URL only when nothing set it earlier, so an explicit
        // updateUrl option wins.
        if (GameOptions.getInstance().getOption("egret.runtime.updateUrl") == null) {
            GameOptions.getInstance().setOption("egret.runtime.updateUrl", loaderUrl);
        }

        // The options are written before this call because the base init logs the option map and
        // hands it to the runtime.
        game_engine_init(context);
    }

    @Override
    public void game_engine_set_engine_listener(IGameEngineListener listener) {
        game_engine_set_engine_listener((Object) listener);
    }

    /**
     * Does nothing; the listener is dropped.
     */
    @Override
    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener listener) {

    }

    @Override
    public void game_engine_set_error_listener(ErrorListener listener) {
        game_engine_set_error_listener((Object) listener);
    }

    @Override
    public void game_engine_set_library_loader_type(int type) {
        this.setLibraryLoaderType(type);
    }


    public void reLoadGame() {
        this.reloadGame();
    }

    /**
     * @param type
     * @deprecated use game_engine_set_library_loader_type or option egret.runtime.libraryLoaderType
     */
    @Deprecated
    public void setLibraryLoaderType(int type) {
        // Stored as a string, so 2 becomes "2", which game_engine_init parses back with
        // Integer.parseInt.
        GameOptions.getInstance().setOption("egret.runtime.libraryLoaderType", String.valueOf(type));
    }

    /**
     * @deprecated use option egret.runtime.libraryLoaderType to set loader type
     */
    public void setLoadFromLocal(boolean loadFromLocal) {
        // Only true changes anything, and loadFromLocal is true inside, so type 0 is stored; false
        // leaves the option untouched.
        if (loadFromLocal) {
            this.setLibraryLoaderType(loadFromLocal ? 0 : 1);
        }
        RuntimeLogger.warn("Egret Deprecated", "EgretGameEngine.setLoadFromLocal");
    }

}
