// Stand-in for WeChat's OAuth API (a sign-in service that can't be had here): a small server on 127.0.0.1 at a
// free port that issues tokens for login codes, each code once, and answers the user info for the tokens it issued.
package com.ts.gamehall.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ts.gamehall.util.WX_Myurl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WxOAuthServer {
	private final HttpServer server;
	/** Each access token issued, and the login code it was issued for. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	/** Starts the server and points WX_Myurl's token and user-info urls at it. */
	public WxOAuthServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sns/oauth2/access_token", exchange -> reply(exchange, token(params(exchange))));
		server.createContext("/sns/userinfo", exchange -> reply(exchange, userinfo(params(exchange))));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		WX_Myurl.getwxaccess_token = base + "/sns/oauth2/access_token";
		WX_Myurl.getwxuserinfo = base + "/sns/userinfo";
	}

	public void stop() {
		server.stop(0);
	}

	private static String openid(String code) {
		return "o" + Integer.toHexString(code.hashCode());
	}

	private Map<String, Object> token(Map<String, String> params) {
		String code = params.get("code");
		Map<String, Object> json = new HashMap<String, Object>();
		// The real token endpoint also needs appid, secret and grant_type; this one reads only the
		// code and ignores any other parameter.
		if (code == null || code.isEmpty() || codes.containsValue(code)) {
			json.put("errcode", 40029);
			json.put("errmsg", "invalid code");
			return json;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		codes.put(token, code);
		json.put("access_token", token);
		json.put("expires_in", 7200);
		json.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		json.put("openid", openid(code));
		return json;
	}

	private Map<String, Object> userinfo(Map<String, String> params) {
		String code = codes.get(String.valueOf(params.get("access_token")));
		Map<String, Object> json = new HashMap<String, Object>();
		if (code == null || !openid(code).equals(params.get("openid"))) {
			json.put("errcode", 40001);
			json.put("errmsg", "invalid credential");
			return json;
		}
		// Real profiles come from the user's account, whereas here every field is derived from the
		// code, for example nickname "user c1" for code c1.
		json.put("openid", openid(code));
		json.put("nickname", "user " + code);
		json.put("sex", code.length() % 3);
		json.put("province", "province of " + code);
		json.put("city", "city of " + code);
		json.put("country", "CN");
		json.put("headimgurl", "http://127.0.0.1/head/" + openid(code));
		json.put("unionid", "u" + Integer.toHexString(("union " + code).hashCode()));
		return json;
	}

	/** The query's parameters, and those of a form body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String form = exchange.getRequestURI().getRawQuery() + "&" + body.toString("UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, Map<String, Object> json) throws IOException {
		byte[] bytes = new JSONObject(json).toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
