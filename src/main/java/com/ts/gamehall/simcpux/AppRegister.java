/*
 * On every broadcast it receives, creates a WeChat API object for the receiving context and
 * registers the app ID with WeChat, then discards the object.
 */
package com.ts.gamehall.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
	msgApi.registerApp("YOUR_WX_APP_ID");
		
	}
}
