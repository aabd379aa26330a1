/*
 * Static entry points, including native calls for the update URL and password encoding, that
 * forward download, unzip and start requests to the GameLoader registered under "game_loader".
 * Each forwarding call does nothing when no loader is registered.
 */
package org.egret.android.gameloader;

import org.egret.egretframeworknative.RuntimeLogger;

public class JniShell {

	public static native void setGameUpdateUrl(String newUrl);
	/**
	 * GameLoader passes the configured password through this to get the AES key.
	 */
	public static native String encode(String messageString);
	
	public static void unzip(String file, String gameCodeRoot){
		GameLoader gameLoader = (GameLoader) RuntimeLogger.getObject("game_loader");
		if (gameLoader!= null) {
			gameLoader.unzip(file, gameCodeRoot);
		}
	}
	
	public static void download(String gameCodeUrl, String gameCodeRoot) {
		GameLoader gameLoader = (GameLoader) RuntimeLogger.getObject("game_loader");
        if (gameLoader!= null) {
            gameLoader.download(gameCodeUrl, gameCodeRoot);
        }
	}
	
	public static void startGame(){
		GameLoader gameLoader = (GameLoader) RuntimeLogger.getObject("game_loader");
		if (gameLoader!= null) {
			gameLoader.startGame();
		}
	}
}
