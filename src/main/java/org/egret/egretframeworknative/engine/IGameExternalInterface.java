/*
 * Declares the string channel between app and game: the app registers one callback per key, sends
 * values by key, and switches the channel on with run.
 */
package org.egret.egretframeworknative.engine;

public interface IGameExternalInterface {

    public interface IGameExternalInterfaceCallBack {
        public void callBack(String message);
    }

    /**
     * The game's calls of key reach callBack.
     */
    public void addCallBack(String key, IGameExternalInterfaceCallBack callBack);

    /**
     * Sends value to the game under key.
     */
    public void game_external_interface_set_string(String key, String value);

    /**
     * Enables the runtime interface.
     */
    public void run();
}
