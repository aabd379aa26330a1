/*
 * Relays the game loader's reports to one listener that the engine registers, and tells the native
 * engine the game code is ready whenever a load succeeds. A static reloading flag decides how each
 * report is passed on. startReload sets it, and the next success or error clears it. While it is
 * set, download and unzip progress are folded into one percentage through onReloadProgress,
 * onStart is swallowed, and the end arrives as onReloadComplete; otherwise reports pass through
 * unchanged. All state is static, so the process has one listener and one reload at a time.
 */
package org.egret.egretframeworknative.gamesourcetool;

public class EgretGameZipManager {

    public interface ZipUpdateListener {
        public void onError(int errorCode);

        public void onGameStart();

        public void onProgress(String progressInfo, int progress, int max);

        public void onReloadComplete(boolean isSuccess);

        public void onReloadProgress(float progress);

        public void onReloadStart();

        public void onStart();

        public void onSuccess();

        public void onUnzipProgress(long unzipSize, long fileSize);
    }

    // the engine registered to hear the loader; one for the process
    private static ZipUpdateListener zipUpdateListener;

    // set from startReload until the loader reports its end
    private static boolean reloading;

    /**
     * A new listener hears the reports from the next one on; with null, reports go nowhere, but
     * onSuccess still calls nativeGameCodeReady.
     */
    public static void setZipUpdateListener(ZipUpdateListener listener) {
        zipUpdateListener = listener;
    }

    /**
     * Tells the engine the game code is in place; the engine starts the game.
     */
    private static native void nativeGameCodeReady();

    /**
     * The loader's next reports, until success or error, reach the listener as reload reports.
     */
    public static void startReload() {
        // Set even when no listener is registered, so later reports are still routed as reload
        // reports once one is.
        reloading = true;
        if (zipUpdateListener != null) {
            zipUpdateListener.onReloadStart();
        }
    }

    /**
     * The GameLoader's listener: passes each report on to the registered listener (download 0..60
     * and unzip 80..100 percent while reloading), and starts the game on success.
     */
    public static final ZipUpdateListener loaderListener = new ZipUpdateListener() {
        @Override
        public void onError(int errorCode) {
            // The flag is read and cleared before the listener runs, so a listener that calls
            // startReload from its callback begins a fresh reload that is not cleared afterwards.
            boolean reload = reloading;
            reloading = false;
            if (zipUpdateListener != null) {
                if (reload) {
                    // A failed reload passes on only false; the errorCode does not reach the
                    // listener on this path.
                    zipUpdateListener.onReloadComplete(false);
                } else {
                    zipUpdateListener.onError(errorCode);
                }
            }
        }

        @Override
        public void onGameStart() {
            if (zipUpdateListener != null) {
                zipUpdateListener.onGameStart();
            }
        }

        @Override
        public void onProgress(String progressInfo, int progress, int max) {
            if (zipUpdateListener != null) {
                if (reloading) {
                    // Download progress is scaled into 0..60, e.g. 30 of max 120 gives 30 * 60 /
                    // 120 = 15. Float division keeps fractions, and a max of 0 yields Infinity or
                    // NaN rather than an exception.
                    zipUpdateListener.onReloadProgress(progress * 60f / max);
                } else {
                    zipUpdateListener.onProgress(progressInfo, progress, max);
                }
            }
        }

        // Reload reports that come straight from the loader pass through unchanged and leave the
        // reloading flag as it is.
        @Override
        public void onReloadComplete(boolean isSuccess) {
            if (zipUpdateListener != null) {
                zipUpdateListener.onReloadComplete(isSuccess);
            }
        }

        @Override
        public void onReloadProgress(float progress) {
            if (zipUpdateListener != null) {
                zipUpdateListener.onReloadProgress(progress);
            }
        }

        @Override
        public void onReloadStart() {
            if (zipUpdateListener != null) {
                zipUpdateListener.onReloadStart();
            }
        }

        @Override
        public void onStart() {
            // During a reload the plain start report is dropped, since onReloadStart already
            // announced it.
            if (zipUpdateListener != null && !reloading) {
                zipUpdateListener.onStart();
            }
        }

        @Override
        public void onSuccess() {
            boolean reload = reloading;
            reloading = false;
            if (zipUpdateListener != null) {
                if (reload) {
                    zipUpdateListener.onReloadComplete(true);
                } else {
                    zipUpdateListener.onSuccess();
                }
            }
            // Runs on every success, reload or not and with or without a listener, so the engine
            // starts the game once the new code is in place.
            nativeGameCodeReady();
        }

        @Override
        public void onUnzipProgress(long unzipSize, long fileSize) {
            if (zipUpdateListener != null) {
                if (reloading) {
                    // Unzip progress fills 80..100, e.g. 512 of 2048 bytes gives 80 + 512 * 20 /
                    // 2048 = 85. Neither mapping yields a value between 60 and 80.
                    zipUpdateListener.onReloadProgress(80f + unzipSize * 20f / fileSize);
                } else {
                    zipUpdateListener.onUnzipProgress(unzipSize, fileSize);
                }
            }
        }
    };
}
