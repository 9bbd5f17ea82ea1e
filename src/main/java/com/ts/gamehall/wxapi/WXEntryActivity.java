/*
 * Receives WeChat SDK callbacks for share and login results. onCreate and onNewIntent pass the
 * intent to the SDK, which calls onResp. Share outcomes go to a static Handler. A successful login
 * code is exchanged for tokens, which are stored in shared preferences, and then user info is
 * fetched on an AsyncTask and stored too. apputil.wxtype picks the path, and the activity finishes
 * after each response while the network calls carry on.
 */
package com.ts.gamehall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.gamehall.R;
import com.ts.gamehall.network.Volleyinterface1;
import com.ts.gamehall.network.register;
import com.ts.gamehall.util.SpUtil;
import com.ts.gamehall.util.WX_Myurl;
import com.ts.gamehall.util.apputil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	private IWXAPI api;
	TextView text;
	ImageView image;
	/**
	 * Static and set through setshareHandler. It must be set before any share result or completed
	 * login arrives, because each send dereferences it. It receives sharesucces, sharecancel, or 1
	 * once user info is stored.
	 */
	public static Handler sharehandler;
	SharedPreferences sp;
	public static final int sharesucces=2;
	public static final int sharecancel=3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxuserinfo);
		// sp is read before init() because handleIntent can already dispatch onResp, and the
		// callbacks it starts write to sp.
		sp=SpUtil.getSharePerference(this);
		initview();
		init();
		
	}

	private void initview() {
		text=(TextView) findViewById(R.id.user);
		image=(ImageView) findViewById(R.id.image);
	}

	public static void setshareHandler(Handler handler){
		WXEntryActivity.sharehandler=handler;
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Dispatches the launching intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() in step with the newest callback intent before the SDK
		// handles it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// wxtype 1 is a share, 2 is a login
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharesucces);
				break;
			}
			if (apputil.wxtype==2) {
				// The cast relies on wxtype 2 meaning the response came from a SendAuth request.
				SendAuth.Resp authResp=(SendAuth.Resp) resp;
				String code=authResp.code;
				// An empty code skips the exchange, and nothing is sent to the handler.
				if (!code.equals("")) {
					getaccess_token(code);
				}
			}
			break;
		// Cancellation, denial, unsupported, communication and send failures all report
		// sharecancel for shares; for logins they only close the activity.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharecancel);
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharecancel);
			}
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharecancel);
			}
			break;
		case BaseResp.ErrCode.ERR_COMM:
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharecancel);
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			if (apputil.wxtype==1) {
				sharehandler.sendEmptyMessage(sharecancel);
			}
			break;
		default:
			break;
		}
		// Runs for every errCode, so on login the activity closes while the token and user-info
		// requests are still pending; their callbacks keep using sp and the static handler.
		finish();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}

	

	/**
	 * Exchanges the login code for tokens with a GET to the access-token endpoint, putting the
	 * four params into the query string in HashMap order. StringGETrequest calls loadinglisener()
	 * and errorListener(), which replace the static listeners passed to the constructor. On
	 * success, access_token, refresh_token and openid are stored and getUserInfo runs; network
	 * errors are ignored.
	 */
	private void getaccess_token(String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", "YOUR_WX_APP_ID");
		params.put("secret", "YOUR_WX_APP_SECRET");
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		register.StringGETrequest(params,
				WX_Myurl.getwxaccess_token,
				new Volleyinterface1(this, Volleyinterface1.mlistener, Volleyinterface1.mErrorLisener) {
					@Override
					public void onsuccess(String response) {
						try {
							JSONObject jsonData = new JSONObject(response);
							// An error object, e.g. for a used or expired code, leaves sp as it is.
							if (jsonData.has("errcode")) {
								return;
							}
							String accesstoken = jsonData
									.optString("access_token");
							SpUtil.setStringSharedPerference(sp, "access_token", accesstoken);
							String refresh_token = jsonData
									.optString("refresh_token");
							SpUtil.setStringSharedPerference(sp, "refresh_token", refresh_token);
							String openid = jsonData.optString("openid");
							SpUtil.setStringSharedPerference(sp, "openid", openid);
							// Calls the AsyncTask-based getUserInfo, not the Volley-based
							// getuserinfo below.
							getUserInfo(accesstoken, openid);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onerror(VolleyError error) {

					}
				});
	}

	/**
	 * Volley variant of the user-info fetch: it parses the reply but keeps nothing from it, and it
	 * ignores errors.
	 */
	protected void getuserinfo(String access_token, String openid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("openid", openid);
		register.StringGETrequest(params,
						WX_Myurl.getwxuserinfo,
						new Volleyinterface1(this, Volleyinterface1.mlistener, Volleyinterface1.mErrorLisener) {
							@Override
							public void onsuccess(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);

								} catch (JSONException e) {
									e.printStackTrace();
								}								
							}
							@Override
							public void onerror(VolleyError error) {
							}
						});
	}
	/**
	 * Fetches user info with a blocking form-encoded POST over Apache HttpClient, so it must run
	 * off the main thread. It returns the UTF-8 body on HTTP 200, and "" for any other status or
	 * any exception.
	 */
	public static String getWeixinUserinfo(String usr_token,String openId) {	
		String reString="";
		String url = WX_Myurl.getwxuserinfo;
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		NameValuePair formparam1 = new BasicNameValuePair("access_token", usr_token);
		NameValuePair formparam2 = new BasicNameValuePair("openid", openId);
		formparams.add(formparam1);
		formparams.add(formparam2);
		UrlEncodedFormEntity urlEntity;
		try {
			urlEntity = new UrlEncodedFormEntity(formparams,"UTF-8");
			URL realUrl = new URL(url);
			// Rebuilding through the multi-argument URI constructor quotes characters in the path
			// or query that a plain URI parse would reject.
			URI realUri = new URI(realUrl.getProtocol(), realUrl.getAuthority(),
					realUrl.getPath(), realUrl.getQuery(),
					null);
			HttpPost httpPost = new HttpPost(realUri);
			httpPost.setEntity(urlEntity);
			DefaultHttpClient httpclient=new DefaultHttpClient();
			HttpResponse response=httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				reString = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reString;
	}

	/**
	 * Runs a GET on the given URL in the background and hands the body to the listener on the main
	 * thread.
	 */
	static class GetUserInfoTask extends AsyncTask<Object, Void, String> {

		private OnGetUserInfoListener mListener = null;
		private String mUrl = null;

		public GetUserInfoTask(OnGetUserInfoListener listener,String getUserInfoUrl) {
			this.mListener = listener;
			mUrl = getUserInfoUrl;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Object... args) {
			
			// Lines are appended without separators, so a multi-line body arrives joined into one
			// string.
			StringBuilder result = new StringBuilder();
			HttpURLConnection conn = null;
			try {
				URL url = new URL(mUrl);
				conn = (HttpURLConnection) url.openConnection();
				// HttpURLConnection throws IOException here for error statuses, so failures yield
				// "" (or whatever was read before an IO error) rather than a call to onNetError.
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
				String buf = null;
				while ((buf = in.readLine()) != null) {
					result.append(buf);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("", "onPostExecute "+result);
			mListener.onGetUserInfo(result);
		}
	}
	public interface OnGetUserInfoListener {
		void onNetError();
		void onGetUserInfo(String userInfo);
	}
	/**
	 * Builds the user-info URL by plain concatenation, with no encoding: token "t" and openid "o"
	 * give getwxuserinfo + "?access_token=t&openid=o". The task's listener parses the reply and
	 * stores the profile fields.
	 */
	private void getUserInfo(String accessToken,String openId) {
		String url = WX_Myurl.getwxuserinfo+"?access_token="+accessToken+"&openid="+openId;
			GetUserInfoTask mGetUserInfoTask = new GetUserInfoTask(new OnGetUserInfoListener(){
			@Override
			public void onNetError() {
			}
			
			@Override
			public void onGetUserInfo(String result) {
				System.out.println(result);
				try {
					// A "" result from a failed fetch throws JSONException here, and an error object
					// returns, so nothing is stored and the handler gets no message.
					JSONObject resultObject = new JSONObject(result);
					if (resultObject.has("errcode")) {
						return;
					}
					// optString yields "" for a missing key, so absent fields are stored as empty
					// strings rather than skipped.
					String headimgurl = resultObject.optString("headimgurl");
					String unionid = resultObject.optString("unionid");
					String openid = resultObject.optString("openid");
					String nickname = resultObject.optString("nickname");
					String sex = resultObject.optString("sex");
					String country = resultObject.optString("country");
					SpUtil.setStringSharedPerference(sp, "country", country);
					String city = resultObject.optString("city");
					SpUtil.setStringSharedPerference(sp, "city", city);
					String province = resultObject.optString("province");
					SpUtil.setStringSharedPerference(sp, "province", province);
					
					SpUtil.setStringSharedPerference(sp, "unionid", unionid);
					
					SpUtil.setStringSharedPerference(sp, "headimgurl", headimgurl);
					
					// Overwrites the openid stored during the token exchange with the one in this
					// reply.
					SpUtil.setStringSharedPerference(sp, "openid", openid);
					
					SpUtil.setStringSharedPerference(sp, "nickname", nickname);
					
					SpUtil.setStringSharedPerference(sp, "sex", sex);
					// Message 1 tells the handler the login data is stored; finish() here targets
					// the activity, which onResp may already have finished.
					sharehandler.sendEmptyMessage(1);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, url);
		mGetUserInfoTask.execute();
	}
}
