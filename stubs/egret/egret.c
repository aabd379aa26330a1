/*
 * Stand-in for the Egret engine's native library libegret.so (not the real engine: no JavaScript
 * VM, no OpenGL renderer). It implements the native methods the Java side declares and does the
 * engine's plain part: on start it hands the game code to the loader (JniShell.unzip for a bundled
 * zip name, JniShell.download for an http URL), starts the game (JniShell.startGame) once the
 * loader reports success, and logs what the game would receive through android.util.Log (tag
 * "EgretNative"). encode returns its input unchanged.
 * Built by the Maven build with gcc into target/native/libegret.so.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *loader_url = NULL;
static char *game_root = NULL;
static char *update_url = NULL;

static void log_i(JNIEnv *env, const char *fmt, ...) {
	char buf[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof(buf), fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "EgretNative"), (*env)->NewStringUTF(env, buf));
}

static char *copy_string(JNIEnv *env, jstring s) {
	if (s == NULL) {
		return strdup("");
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void call_static(JNIEnv *env, const char *cls, const char *name, const char *sig, jstring a, jstring b) {
	jclass c = (*env)->FindClass(env, cls);
	jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
	if (a == NULL) {
		(*env)->CallStaticVoidMethod(env, c, m);
	} else {
		(*env)->CallStaticVoidMethod(env, c, m, a, b);
	}
}

/* hands the game code to the loader: a URL is downloaded, any other name is a bundled zip */
static void load_game(JNIEnv *env) {
	if (loader_url == NULL || loader_url[0] == '\0') {
		log_i(env, "no game code to load");
		return;
	}
	jstring url = (*env)->NewStringUTF(env, loader_url);
	jstring root = (*env)->NewStringUTF(env, game_root);
	if (strncmp(loader_url, "http://", 7) == 0 || strncmp(loader_url, "https://", 8) == 0) {
		log_i(env, "download game code %s -> %s", loader_url, game_root);
		call_static(env, "org/egret/android/gameloader/JniShell", "download", "(Ljava/lang/String;Ljava/lang/String;)V", url, root);
	} else {
		log_i(env, "unzip game code %s -> %s", loader_url, game_root);
		call_static(env, "org/egret/android/gameloader/JniShell", "unzip", "(Ljava/lang/String;Ljava/lang/String;)V", url, root);
	}
}

/* == JniShell == */

JNIEXPORT void JNICALL Java_org_egret_android_gameloader_JniShell_setGameUpdateUrl(JNIEnv *env, jclass cls, jstring url) {
	free(update_url);
	update_url = copy_string(env, url);
	log_i(env, "game update url %s", update_url);
}

JNIEXPORT jstring JNICALL Java_org_egret_android_gameloader_JniShell_encode(JNIEnv *env, jclass cls, jstring s) {
	return s;
}

/* == EgretRuntime == */

JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_EgretRuntime_nativeStart(JNIEnv *env, jobject thiz, jstring url, jstring root) {
	free(loader_url);
	free(game_root);
	loader_url = copy_string(env, url);
	game_root = copy_string(env, root);
	load_game(env);
}

JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_EgretRuntime_nativeReload(JNIEnv *env, jobject thiz) {
	log_i(env, "reload game");
	load_game(env);
}

JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_EgretRuntime_nativePause(JNIEnv *env, jobject thiz) {
	log_i(env, "game paused");
}

JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_EgretRuntime_nativeResume(JNIEnv *env, jobject thiz) {
	log_i(env, "game resumed");
}

/* the game ends: the engine reports its exit through EgretRuntimeCollecter */
JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_EgretRuntime_nativeStop(JNIEnv *env, jobject thiz) {
	log_i(env, "game stopped");
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jfieldID f = (*env)->GetFieldID(env, cls, "context", "Landroid/content/Context;");
	jobject context = (*env)->GetObjectField(env, thiz, f);
	jclass c = (*env)->FindClass(env, "org/egret/egretframeworknative/EgretRuntimeCollecter");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "onRuntimeExit", "(Landroid/content/Context;)V");
	(*env)->CallStaticVoidMethod(env, c, m, context);
}

/* == EgretGameZipManager: the loader reported success, so the game starts == */

JNIEXPORT void JNICALL Java_org_egret_egretframeworknative_gamesourcetool_EgretGameZipManager_nativeGameCodeReady(JNIEnv *env, jclass cls) {
	log_i(env, "game started from %s", game_root != NULL ? game_root : "");
	call_static(env, "org/egret/android/gameloader/JniShell", "startGame", "()V", NULL, NULL);
}

/* == ExternalInterface: what the game would receive == */

JNIEXPORT void JNICALL Java_org_egret_runtime_externalinterface_ExternalInterface_nativeEnableRuntimeInterface(JNIEnv *env, jobject thiz) {
	log_i(env, "runtime interface enabled");
}

JNIEXPORT void JNICALL Java_org_egret_runtime_externalinterface_ExternalInterface_nativeCall(JNIEnv *env, jobject thiz, jstring name, jstring value) {
	char *n = copy_string(env, name);
	char *v = copy_string(env, value);
	log_i(env, "game receives %s: %s", n, v);
	free(n);
	free(v);
}

/* == renderer (GL2JNIView) == */

/* GL2JNIRenderer: each event the game would receive from the view, logged with ids and coordinates */
#define RENDERER(name) Java_org_egret_egretframeworknative_GL2JNIRenderer_##name

static void log_touches(JNIEnv *env, const char *what, jintArray ids, jfloatArray xs, jfloatArray ys) {
	char buf[900];
	size_t len = 0;
	jsize n = (*env)->GetArrayLength(env, ids);
	jint *i = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	buf[0] = '\0';
	for (jsize k = 0; k < n && len < sizeof(buf) - 40; k++) {
		len += snprintf(buf + len, sizeof(buf) - len, " %d(%.1f,%.1f)", (int) i[k], x[k], y[k]);
	}
	(*env)->ReleaseIntArrayElements(env, ids, i, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	log_i(env, "touch %s%s", what, buf);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchBegin)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
	log_i(env, "touch begin %d(%.1f,%.1f)", (int) id, x, y);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchEnd)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y) {
	log_i(env, "touch end %d(%.1f,%.1f)", (int) id, x, y);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchMove)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
	log_touches(env, "move", ids, xs, ys);
}

JNIEXPORT void JNICALL RENDERER(nativeTouchCancel)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys) {
	log_touches(env, "cancel", ids, xs, ys);
}

JNIEXPORT void JNICALL RENDERER(nativeInsertText)(JNIEnv *env, jclass cls, jstring text) {
	char *t = copy_string(env, text);
	log_i(env, "text insert %s", t);
	free(t);
}

JNIEXPORT void JNICALL RENDERER(nativeDeleteBackward)(JNIEnv *env, jclass cls) {
	log_i(env, "text delete backward");
}

/* no OpenGL here: a frame and a refresh draw nothing */
JNIEXPORT void JNICALL RENDERER(nativeDraw)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL RENDERER(nativeRefresh)(JNIEnv *env, jclass cls) {
	log_i(env, "refresh");
}

JNIEXPORT void JNICALL RENDERER(nativeFinishInput)(JNIEnv *env, jclass cls) {
	log_i(env, "text input finished");
}

JNIEXPORT void JNICALL RENDERER(nativeKeyboardShown)(JNIEnv *env, jclass cls) {
	log_i(env, "keyboard shown");
}
