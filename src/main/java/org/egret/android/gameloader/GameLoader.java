/*
 * Fetches a game code archive, either directly or through a JSON config that names it, unpacks it
 * under a root directory and records which source was installed, so a repeat request for the same
 * source succeeds at once. download picks the route: the config route stores the update URL and
 * password and then calls download again with the archive URL, while the archive route saves to a
 * timestamp-named temp file on a shared executor and then calls unzip. unzip decrypts the temp
 * file when a password option is set, extracts it, deletes the temp file and writes the version
 * marker. Every outcome goes to the listener, so setEngineListener must be called before anything
 * else.
 */
package org.egret.android.gameloader;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.egret.android.util.AESClass;
import org.egret.android.util.ExecutorClass;
import org.egret.android.util.FileUtil;
import org.egret.android.util.NetClass;
import org.egret.android.util.ZipClass;
import org.egret.egretframeworknative.RuntimeLogger;
import org.egret.egretframeworknative.egretjni.FileTool;
import org.egret.egretframeworknative.engine.GameOptions;
import org.egret.egretframeworknative.gamesourcetool.EgretGameZipManager;
import org.json.JSONException;
import org.json.JSONObject;

public class GameLoader {
	static String TAG = "GameManager";
	final static String LOGTAG = GameLoader.class.getName();
	/**
	 * Temp archive currently being processed; decryptFile replaces it with the decrypted copy, so
	 * later steps must read this field rather than a saved reference.
	 */
	File tempZip;
	EgretGameZipManager.ZipUpdateListener listener;
	private File versionFile;
	private final static String GAME_CODE_VERSION_FILE = "game_code_version";
	/**
	 * Source string (URL or asset name) used as the installed-version marker and compared with the
	 * contents of versionFile under the root.
	 */
	private String version;
	
	private boolean checkFromAssetsVersion(String zipUrl, String rootPath) {
		// A path not starting with "/" is taken as an asset name, e.g. "game.zip" is copied out of
		// assets, while an absolute path such as a finished download is extracted where it is.
		boolean inAssets = !zipUrl.startsWith("/");
		if (inAssets) {
			version = zipUrl;
			versionFile = new File(rootPath, GAME_CODE_VERSION_FILE);
			if(checkVersion()){
				listener.onSuccess();
				return true;
			}
			// Copying the asset to a timestamp-named file lets it go through the same decrypt and
			// extract steps as a download.
			tempZip = new File(rootPath, String.valueOf(System.currentTimeMillis()));
			copyFileFromAssets(zipUrl, tempZip.getAbsolutePath());
		}
		return false;
	}

	private boolean checkVersion() {
		// True only when both the marker text and the current version are non-null and equal after
		// trimming, so any newline written around the marker is ignored.
		String localVersion = FileUtil.readFile(versionFile);
		if (version != null && localVersion != null) {
			return localVersion.trim().equals(version.trim());
		}
		return false;
	}

	private static void copyFileFromAssets(String srcUrl, String destUrl) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = FileTool.getAssetManager().open(srcUrl);
			out = new FileOutputStream(new File(destUrl));
			FileUtil.Copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.IoClose(in);
			FileUtil.IoClose(out);
		}
	}

	private void decryptFile(String rootPath) {
		String gamePassword = GameOptions.getInstance().getStringOption("egret.runtime.password");
		// The stored password goes through JniShell.encode, and the result is the AES key; with no
		// password set the temp file is extracted as is.
		if (gamePassword != null && !gamePassword.isEmpty()) {
			gamePassword = JniShell.encode(gamePassword);
			// Appending "1" keeps the output name different from the encrypted temp file named
			// with the same timestamp.
			File exportFile = new File(rootPath, String.valueOf(System.currentTimeMillis()) + "1");
			try {
				AESClass aesClass = new AESClass(gamePassword);
				aesClass.decryptFile(exportFile, tempZip);
			} catch (Exception e) {
				e.printStackTrace();
				listener.onError(1);
			}
			//删除加密文件
			tempZip.delete();
			//设置为解密之后的文件
			tempZip = exportFile;
		}
	}

	private void downloadConfigFile(String downloadUrl, final String rootPath) {
		Log.d(TAG, "download config file " + downloadUrl);
		NetClass netClass = new NetClass();
		netClass.getRequest(downloadUrl, new NetClass.OnNetListener() {
			@Override
			public void onSuccess(String convertStr) {
				try {
					// The response body is URL-decoded before parsing; a malformed escape throws
					// IllegalArgumentException and is reported as code 0, like a JSON error.
					String urlString = URLDecoder.decode(convertStr, "UTF-8");
					JSONObject jsonObject = new JSONObject(urlString);
					// code_url is required because getString throws when it is absent, while
					// update_url and password are optional and handled in methods that print their
					// own failures.
					String zipUrl = jsonObject.getString("code_url");
					updateUpdateUrl(jsonObject);
					updatePassword(jsonObject);
					// If code_url is not itself a zip link, download fetches it as another config.
					download(zipUrl, rootPath);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onError(0);
				} catch (IllegalArgumentException e) {
					// a stray '%' in the encoded config
					e.printStackTrace();
					listener.onError(0);
				}
			}

			@Override
			public void onProgress(int current, int total) {

			}

			@Override
			public void onError(String message) {
				listener.onError(0);
			}
		});
	}

	private void downloadZipFile(final String url, String rootPath) {
		Log.d(TAG, "download zip file :" + url);
		// The URL doubles as the version marker, so a changed URL, even just its query string,
		// forces a fresh download, and the same URL skips straight to success.
		version = url;
		versionFile = new File(rootPath, GAME_CODE_VERSION_FILE);
        if (checkVersion()) {
            listener.onSuccess();
            return;
        }

        tempZip = new File(rootPath, String.valueOf(System.currentTimeMillis()));
        final String root = rootPath;
        ExecutorClass ec = (ExecutorClass) RuntimeLogger.getObject("executor");
        // When no executor is registered the method returns without calling the listener.
        if (ec == null) {
            return;
        }
        ec.addTask(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                NetClass netclass = new NetClass();
                netclass.writeResponseToFile(url, tempZip, new NetClass.OnNetListener() {

                    @Override
                    public void onSuccess(String str) {
                        // The downloaded file has an absolute path starting with "/", so unzip
                        // skips the assets branch and extracts this file.
                        unzip(tempZip.getAbsolutePath(), root);
                    }

                    @Override
                    public void onProgress(int currentLength, int totalLength) {
                        listener.onProgress(url, currentLength, totalLength);
                    }

                    @Override
                    public void onError(String message) {
                        RuntimeLogger.error(GameLoader.LOGTAG, "download:" + message);
                        // The partial download is removed; code 0 marks download and config
                        // failures, code 1 decrypt and extract failures.
                        if (tempZip.exists()) {
                            tempZip.delete();
                        }
                        listener.onError(0);
                    }
                });
            }
        });
	}

	final void updateUpdateUrl(JSONObject jsonObj) {
		try {
			String updateUrl = jsonObj.getString("update_url");
			if (updateUrl != null && !updateUrl.isEmpty()) {
				if (!updateUrl.endsWith(".zip") && !updateUrl.endsWith("/")) {
					updateUrl += "/";
				}
				JniShell.setGameUpdateUrl(updateUrl);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final boolean writeVersion() {
		// Short-circuit evaluation means the marker is written only after the temp archive is
		// deleted.
		return tempZip.delete() && FileUtil.writeFile(versionFile, version);
	}

	public void download(String downloadUrl, String rootPath) {
		if (downloadUrl.endsWith(".zip") || downloadUrl.contains(".zip?")) {
			downloadZipFile(downloadUrl, rootPath);
		} else {
			downloadConfigFile(downloadUrl, rootPath);
		}
	}

	public void setEngineListener(EgretGameZipManager.ZipUpdateListener listener) {
		this.listener = listener;
	}

	public void startGame() {
		listener.onGameStart();
	}

	public void unzip(String zipUrl, String rootPath) {
		// True means the asset version already matched and success has been reported, so nothing
		// is extracted.
		if (!checkFromAssetsVersion(zipUrl, rootPath)) {
			// 解密，如果有加密的话
			decryptFile(rootPath);
            ZipClass zipClass = new ZipClass();
            zipClass.unzip(tempZip, new File(rootPath), new ZipClass.OnZipListener() {

                @Override
                public void onSuccess() {
                    // listener.onSuccess is reached only when writeVersion returns true.
                    if (writeVersion()) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onError(String message) {
                    if (tempZip.exists())
                        tempZip.delete();
                    // Code 1 tells the listener the failure came from decryption or extraction,
                    // not from the download.
                    listener.onError(1);
                }

                @Override
                public void onEntryProgress(String name, int index, int count) {

                }

                @Override
                public void onFileProgress(int index, int size) {

                }

                @Override
                public void onUnzipProgress(long progressSize, long totalSize) {
                    listener.onUnzipProgress(progressSize, totalSize);
                }
            });
		}
	}
	
	protected void updatePassword(JSONObject jsonObject) {
		try {
			String gamePassword = jsonObject.getString("password");
			if (gamePassword != null && !gamePassword.isEmpty()) {
				// Storing the password in the global options is how decryptFile later finds it
				// when the downloaded archive is unpacked.
				GameOptions.getInstance().setOption("egret.runtime.password", gamePassword);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
