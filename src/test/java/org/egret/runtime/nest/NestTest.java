package org.egret.runtime.nest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngineBase;
import org.egret.runtime.externalinterface.ExternalInterface;
import org.egret.runtime.nest.egret.EgretUser;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.ralradex.singlesdk.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class NestTest extends ServerTestBase {

	/** A login provider's plugin: answers login with the given fields, keeps the order pay gets. */
	public static class Provider {
		JSONObject fields;
		volatile JSONObject order;

		public void login(NestProxy proxy) {
			proxy.invokeCallback(fields);
		}

		public void pay(NestProxy proxy) {
			order = proxy.getParams();
		}
	}

	private EgretGameEngineBase engine;
	private final Provider provider = new Provider();

	/** The engine bound to Nest as a host does; gameId null leaves egret.runtime.gameId unset. */
	private void bind(String gameId) {
		engine = new EgretGameEngineBase();
		HashMap options = new HashMap();
		options.put("egret.runtime.spid", "s1");
		if (gameId != null) {
			options.put("egret.runtime.gameId", gameId);
		}
		engine.game_engine_set_options(options);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		engine.game_engine_init(activity);
		activity.setContentView(engine.game_engine_get_view());
		Nest nest = (Nest) engine.getComponent("nest");
		nest.registerPlugin("user", new EgretUser());
		nest.registerPlugin("provider", provider);
	}

	@After
	public void stopEngine() {
		engine.game_engine_onStop();
	}

	/** What the game received on "nest" (the stand-in engine's log). */
	private static List<JSONObject> received() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNative")) {
			if (item.msg.startsWith("game receives nest: ")) {
				list.add(new JSONObject(item.msg.substring("game receives nest: ".length())));
			}
		}
		return list;
	}

	private List<String> gamesApi() {
		List<String> list = new ArrayList<String>();
		for (String request : server.requests.toArray(new String[0])) {
			if (request.startsWith("api.games.example/games/")) {
				list.add(request);
			}
		}
		return list;
	}

	private static JSONObject answer() throws Exception {
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return received().size() == 1;
			}
		});
		return received().get(0);
	}

	private static void gameSends(String message) {
		ExternalInterface.callFromRuntime("nest", message);
	}

	private String login() throws Exception {
		provider.fields = new JSONObject("{\"result\":\"0\",\"token\":\"t-7\"}");
		gameSends("{\"module\":\"provider\",\"action\":\"login\"}");
		return answer().getJSONObject("data").getString("id");
	}

	@Test
	public void initAnswersAfterThreeSeconds() throws Exception {
		bind("g1");
		gameSends("{\"module\":\"user\",\"action\":\"init\"}");
		long start = System.currentTimeMillis();
		JSONObject answer = answer();
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertEquals("init", answer.getString("action"));
		assertFalse(answer.has("data"));
	}

	@Test
	public void badMessagesAreDropped() throws Exception {
		bind("g1");
		gameSends("{\"module\":\"shop\",\"action\":\"init\"}");
		gameSends("{\"module\":\"user\"}");
		gameSends("{module");
		final List<String> logs = new ArrayList<String>();
		waitFor(new Check() {
			public boolean ok() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretNest")) {
					logs.add(item.msg);
				}
				return logs.contains("error action");
			}
		});
		assertTrue(logs.contains("could not find nest module :shop"));
		assertTrue(received().isEmpty());
	}

	@Test
	public void loginSendsServerUserId() throws Exception {
		bind("g1");
		String id = login();
		assertEquals(id, server.nestLogins.get("g1_s1{token=t-7}"));
		assertTrue(gamesApi().get(0).startsWith("api.games.example/games/www/game.php/g1_s1?"));
	}

	@Test
	public void failedLoginGoesBackAsItCame() throws Exception {
		bind("g1");
		provider.fields = new JSONObject("{\"result\":\"-1\",\"msg\":\"cancelled\"}");
		gameSends("{\"module\":\"provider\",\"action\":\"login\"}");
		assertEquals("cancelled", answer().getJSONObject("data").getString("msg"));
		assertTrue(gamesApi().isEmpty());
	}

	@Test
	public void loginServerErrorSends2001() throws Exception {
		bind(null);
		provider.fields = new JSONObject("{\"result\":\"0\",\"token\":\"t-7\"}");
		gameSends("{\"module\":\"provider\",\"action\":\"login\"}");
		JSONObject data = answer().getJSONObject("data");
		assertEquals("2001", data.getString("status"));
		assertEquals("2001", data.getString("result"));
		assertEquals("服务器异常:2001", ShadowToast.getTextOfLatestToast());
		assertTrue(server.nestLogins.isEmpty());
	}

	@Test
	public void payGetsUnpaidOrder() throws Exception {
		bind("g1");
		String id = login();
		gameSends("{\"module\":\"provider\",\"action\":\"pay\",\"param\":{\"goodsId\":\"gem\",\"ext\":\"lvl 3\"}}");
		waitFor(new Check() {
			public boolean ok() {
				return provider.order != null;
			}
		});
		String request = gamesApi().get(1);
		assertTrue(request, request.matches("api.games.example/games/api.php\\?action=pay.buy&id=" + id
				+ "&appId=g1&goodsId=gem&goodsNumber=1&serverId=1&time=\\d+&ext=lvl\\+3&runtime=1 "));
		JSONObject order = provider.order;
		assertEquals(server.nestOrders.keySet().iterator().next(), order.getString("orderId"));
		assertEquals("gem", order.getString("goodsId"));
		assertFalse(order.getBoolean("paid"));
	}

	@Test
	public void failedOrderShowsTip() throws Exception {
		bind("g1");
		gameSends("{\"module\":\"provider\",\"action\":\"pay\",\"param\":{\"goodsId\":\"gem\"}}");
		waitFor(new Check() {
			public boolean ok() {
				return "获取订单失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(provider.order);
		assertTrue(server.nestOrders.isEmpty());
	}

	@Test
	public void friendsListIsStored() throws Exception {
		bind("g1");
		String id = login();
		NestDelegate.temp_instance.uploadFriendsList(new JSONObject("{\"friends\":[\"u2\",\"u3\"]}"));
		assertEquals("[\"u2\",\"u3\"]", server.nestFriends.get(id));
	}
}
