// Stand-in for the WeChat app, run by Robolectric as the app's host: it does the host's part of a reply and no
// more. Start it with `mvn -q test -Dtest=WeChatApp -Dwx.code=CODE` for a login reply, or
// `-Dwx.errcode=N` (BaseResp.ErrCode, 0 by default) without a code for a share reply.
package com.ts.gamehall.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.gamehall.util.SpUtil;
import com.ts.gamehall.util.apputil;
import com.ts.gamehall.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatApp {
	@Test
	public void reply() throws Exception {
		WxOAuthServer server = new WxOAuthServer();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("registered app id: " + WXAPIFactory.registeredAppId);

		String code = System.getProperty("wx.code");
		final List<Integer> messages = new ArrayList<Integer>();
		apputil.wxtype = code != null ? 2 : 1;
		WXEntryActivity.setshareHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("share handler message: " + msg.what);
				messages.add(msg.what);
			}
		});
		Intent reply = new Intent(app, WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, Integer.parseInt(System.getProperty("wx.errcode", "0")));
		if (code != null) {
			reply.putExtra(WXAPIFactory.EXTRA_CODE, code);
		}
		Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
		for (long end = System.currentTimeMillis() + 10000; messages.isEmpty() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("messages: " + messages);
		System.out.println("stored: " + SpUtil.getSharePerference(app).getAll());
		server.stop();
	}
}
