/*
 * Hosts an Egret game engine inside an Android activity and turns messages sent from the game into
 * ad, banner and offer-wall displays. onCreate builds the engine options from the root path, game
 * id and loader fields, then starts the engine and makes its view the content. It registers three
 * named callbacks on the engine's external interface, configures the ad SDK, preloads an
 * interstitial through main and overlays a banner AdView. The adShow flag links start360banner and
 * stop360banner. Lifecycle and back-key events are forwarded to the engine.
 */
package org.egret.java.TheShapeApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralradex.singlesdk.OfferWallManager;
import com.yijfti.lyakth225899.AdConfig;
import com.yijfti.lyakth225899.AdListener;
import com.yijfti.lyakth225899.AdView;
import com.yijfti.lyakth225899.Main;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IGameExternalInterface;

public class TheShapeApp extends Activity {
	private static final String EGRET_ROOT = "egret"; //相对于程序沙盘目录的根目录
	/**
	 * Used as the loader URL in mode 0 and appended to a remote base in mode 1.
	 */
	private static final String EGRET_PUBLISH_ZIP = "game_code_1436172426.zip";
	private EgretGameEngine gameEngine;
	private String egretRoot;
	private String gameId;
	private String loaderUrl;
	private String updateUrl;
	private Main main;
	/**
	 * True from start360banner until the listener's close callback runs stop360banner.
	 */
	private boolean adShow = false;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		egretRoot = new File(this.getFilesDir(), EGRET_ROOT)
				.getAbsolutePath();
		gameId = "local";
		// Must run before getGameOptions below, which reads loaderUrl and updateUrl; index 0
		// selects the bundled zip with an empty update URL.
		setLoaderUrl(0);

		gameEngine = new EgretGameEngine();
		gameEngine.game_engine_set_options(getGameOptions());
		gameEngine.game_engine_init(this);
		View view = gameEngine.game_engine_get_view();
		this.setContentView(view);
		

		// run engine
		final IGameExternalInterface gei = gameEngine.game_engine_get_externalInterface();
		gei.run();
		// 添加全屏界面广告回调处理
		gei.addCallBack("android_AD", new IGameExternalInterface.IGameExternalInterfaceCallBack() {

			@Override
			public void callBack(String message) {
				// The game sends a URI string, which adLink opens in whatever app handles it.
				TheShapeApp.this.adLink(message);
			}
		});
		// 添加Banner广告回调处理
		gei.addCallBack("android_360AD", new IGameExternalInterface.IGameExternalInterfaceCallBack() {

			@Override
			public void callBack(String message) {
				TheShapeApp.this.start360banner();
			}
		});
		// 添加推荐墙广告回调处理
		gei.addCallBack("android_smartwall", new IGameExternalInterface.IGameExternalInterfaceCallBack() {

			@Override
			public void callBack(String message) {
				TheShapeApp.this.startOfferWall();
			}
		});

		AdConfig.setAppId(277259);
		AdConfig.setApiKey("YOUR_API_KEY");
		AdConfig.setAdListener(adListener);

		// 开始预加载全屏插屏广告
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);
		main = new Main(this);
		main.startInterstitialAd(AdConfig.AdType.smartwall);
		
		
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.topMargin = 0;
		adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		adView = new AdView(this);
		// addContentView layers the banner over the engine view set earlier; WRAP_CONTENT with top
		// and horizontal-center gravity pins it to the top edge.
		addContentView(adView, adParams);
		adView.setBannerType("inappad");
		adView.setBannerAnimation("fade");
		adView.showMRinInApp(false);
		adView.loadAd();
	}

	private void start360banner() {
		main.start360BannerAd(this);
		adShow = true;
	}
	
	private void stop360banner() {
		// Skips removal when no banner was started, and a repeated close event removes it only
		// once.
		if(adShow) {
			main.remove360BannerAd(this);
			adShow = false;
		}
	}
	
	private void adLink(String message) {
		// Same action as Intent.ACTION_VIEW; if no app handles the URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(message));
		this.startActivity(intent);
	}

	public void startOfferWall() {
		OfferWallManager.getInstance().showOfferWall(this, null);
	}
	
	/**
	 * Only onCloseListener acts, tearing down the 360 banner; every other event is ignored.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onAdShowing() {
		}

		@Override
		public void onAdLoadedListener() {
		}

		@Override
		public void onAdLoadingListener() {
		}

		@Override
		public void onAdExpandedListner() {
		}

		@Override
		public void onAdCached(AdConfig.AdType adType) {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdClickedListener() {
		}

		@Override
		public void onAdError(String errorMessage) {
		}

		@Override
		public void onCloseListener() {
			TheShapeApp.this.stop360banner();
		}

		@Override
		public void onIntegrationError(String errorMessage) {
		}

		@Override
		public void noAdListener() {
		}
	};

	/**
	 * Collects the four runtime settings under Egret option keys; updateUrl and loaderUrl may be
	 * empty strings.
	 */
	private HashMap<String, Object> getGameOptions() {
		HashMap<String, Object> reVal = new HashMap<String, Object>();
		reVal.put("egret.runtime.egretRoot", egretRoot);
		reVal.put("egret.runtime.gameId", gameId);
		reVal.put("egret.runtime.loaderUrl", loaderUrl);
		reVal.put("egret.runtime.updateUrl", updateUrl);
		return reVal;
	}

	private void setLoaderUrl(int index) {
		switch (index) {
		// default falls through to case 0, so an index such as 5 also gets the bundled zip and an
		// empty update URL.
		default:
		case 0:
			loaderUrl = EGRET_PUBLISH_ZIP;
			updateUrl = "";
			break;
		case 1:
			loaderUrl = "http://www.example.com/" + EGRET_PUBLISH_ZIP;
			updateUrl = "http://www.example.com/";
			break;
		case 2:
			loaderUrl = "";
			updateUrl = "";
			break;
		}
	}

	
	@Override
	public void onPause(){        
		super.onPause();
		gameEngine.game_engine_onPause();
	}
	
	@Override
	public void onResume(){        
		super.onResume();
		gameEngine.game_engine_onResume();
	}
	
	// 捕获返回键，停止引擎并退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes BACK, so the default back handling never runs; all other
			// keys go to the superclass.
			gameEngine.game_engine_onStop();
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
