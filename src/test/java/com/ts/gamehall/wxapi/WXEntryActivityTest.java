/*
 * Drives WXEntryActivity with reply intents built under WXAPIFactory's extra keys, with
 * apputil.wxtype set to 1 for a share or 2 for a login. It records each message the activity posts
 * to the handler passed to setshareHandler. A WxOAuthServer started before each test reassigns
 * both WX_Myurl addresses, which also undoes the URL change made by the last test. Login tests
 * then inspect the app's SharedPreferences.
 */
package com.ts.gamehall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.gamehall.stubs.WxOAuthServer;
import com.ts.gamehall.util.SpUtil;
import com.ts.gamehall.util.WX_Myurl;
import com.ts.gamehall.util.apputil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final List<Integer> messages = new ArrayList<Integer>();
	private WxOAuthServer server;

	@Before
	public void setUp() throws Exception {
		server = new WxOAuthServer();
		// The handler is static state on the activity, so each test installs a fresh one that
		// writes into its own list.
		WXEntryActivity.setshareHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A null code leaves out the code extra, which makes a share reply. An empty string still
	 * makes a login reply, only with an empty code.
	 */
	private static Intent reply(int errCode, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode);
		return code == null ? intent : intent.putExtra(WXAPIFactory.EXTRA_CODE, code);
	}

	/** Runs the main looper until a message arrives or the time is up. */
	private void await(long millis) throws InterruptedException {
		// Returns at the first message or at the deadline without asserting; the caller checks the
		// list.
		for (long end = System.currentTimeMillis() + millis; messages.isEmpty() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void shareRepliesSendSuccessOrCancelAndFinish() {
		apputil.wxtype = 1;
		ActivityController<WXEntryActivity> controller = Robolectric
				.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, null)).setup();
		assertTrue(controller.get().isFinishing());
		// After the successful share posts 2, each of these five codes is expected to post 3. That
		// gives [2, 3, 3, 3, 3, 3], delivered by the single idle below.
		for (int errCode : new int[] { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
				BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_SENT_FAILED }) {
			controller.newIntent(reply(errCode, null));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2, 3, 3, 3, 3, 3), messages);
	}

	@Test
	public void loginStoresTokensAndProfileThenSendsOne() throws Exception {
		apputil.wxtype = 2;
		SharedPreferences sp = SpUtil.getSharePerference(RuntimeEnvironment.getApplication());
		// The server rejects an empty code with errcode 40029, so after 1.5 s nothing is expected
		// to be stored or sent.
		Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, "")).setup();
		await(1500);
		assertTrue(messages.isEmpty());
		assertFalse(sp.contains("access_token"));

		Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, "c1")).setup();
		await(10000);
		assertEquals(Arrays.asList(1), messages);
		// Tokens are UUIDs with their dashes removed, 32 hex characters.
		assertEquals(32, sp.getString("access_token", "").length());
		assertEquals(32, sp.getString("refresh_token", "").length());
		assertEquals("user c1", sp.getString("nickname", null));
		assertEquals("city of c1", sp.getString("city", null));
		// The profile is fetched again and compared key by key. Numbers compare as text: code c1
		// has length 2, and 2 % 3 gives sex "2".
		JSONObject profile = new JSONObject(WXEntryActivity.getWeixinUserinfo(sp.getString("access_token", ""),
				sp.getString("openid", "")));
		for (String key : new String[] { "openid", "unionid", "headimgurl", "sex", "province", "country" }) {
			assertEquals(key, profile.getString(key), sp.getString(key, null));
		}
	}

	@Test
	public void loginErrorObjectsStoreNothingAndSendNothing() throws Exception {
		apputil.wxtype = 2;
		SharedPreferences sp = SpUtil.getSharePerference(RuntimeEnvironment.getApplication());
		// A stored nickname that must survive shows that a failed profile fetch writes nothing
		// over it.
		SpUtil.setStringSharedPerference(sp, "nickname", "kept");
		String tokenUrl = WX_Myurl.getwxaccess_token;
		// Creating a second server repoints both WX_Myurl addresses at it. Restoring the token
		// address leaves tokens coming from the first server, while user info goes to one that
		// rejects every token with 40001.
		WxOAuthServer other = new WxOAuthServer(); // issued none of server's tokens
		WX_Myurl.getwxaccess_token = tokenUrl;
		Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, "c3")).setup();
		await(2000);
		String token = sp.getString("access_token", "");
		assertEquals(32, token.length());
		assertEquals("kept", sp.getString("nickname", null));

		// Reusing code c3 is refused, since the first server issues a code only once, so the
		// stored token must stay the same and no message may arrive.
		Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, "c3")).setup();
		await(2000);
		other.stop();
		assertEquals(token, sp.getString("access_token", ""));
		assertTrue(messages.isEmpty());
	}

	@Test
	public void getWeixinUserinfoReturnsTheBodyOnlyOn200() throws Exception {
		// Gets a token straight from the server by GET. The \A delimiter makes next() read the
		// whole stream.
		JSONObject token = new JSONObject(new Scanner(new URL(WX_Myurl.getwxaccess_token + "?code=c2").openStream(),
				"UTF-8").useDelimiter("\\A").next());
		String body = WXEntryActivity.getWeixinUserinfo(token.getString("access_token"), token.getString("openid"));
		assertEquals("user c2", new JSONObject(body).getString("nickname"));
		// The changed path matches no context, so the server answers 404 and an empty string is
		// expected.
		WX_Myurl.getwxuserinfo = WX_Myurl.getwxuserinfo.replace("userinfo", "missing");
		assertEquals("", WXEntryActivity.getWeixinUserinfo(token.getString("access_token"), token.getString("openid")));
	}
}
