/*
 * Builds Volley requests and adds them to the shared queue from volleymanager. The JSON helpers
 * send a body built from a map or a string and report through a Volleyinterface. The string
 * helpers send form fields or a query string and report through a Volleyinterface1. Two helpers
 * only print what comes back. Every request is marked non-cacheable, and the JSON POST helpers
 * also drop any cached entry for the URL first.
 */
package com.ts.gamehall.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class register {
	public static void PostJsonrequest(Map<String, String> params, String url,
			Volleyinterface mInterface) {
		// Each map entry becomes a string field, so {"a":"1"} is the body sent, and println prints
		// that body before sending.
		JSONObject jsonObject = new JSONObject(params);
		System.out.println(jsonObject.toString());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, jsonObject, mInterface.loadinglisener(),
				mInterface.errorListener());
		request.setShouldCache(false);
		// Clears any stale cache entry for the URL, in addition to turning off caching for this
		// request.
		volleymanager.getInstance().getmRequestQueue().getCache().remove(url);
		volleymanager.getInstance().getmRequestQueue().add(request);
	}

	public static void PostJsonrequest1(String params, String url,
			Volleyinterface mInterface) {
		JSONObject jsonObject = null;
		try {
			// A null string leaves jsonObject null, and Volley then sends the POST with no body.
			if (params!=null)
			jsonObject = new JSONObject(params);
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST, url, jsonObject,
					mInterface.loadinglisener(), mInterface.errorListener());
			request.setShouldCache(false);
			volleymanager.getInstance().getmRequestQueue().getCache()
					.remove(url);
			// Sets a 12000 ms initial timeout with Volley's default retry count and backoff
			// multiplier, for this helper only.
			request.setRetryPolicy(new DefaultRetryPolicy(12000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			volleymanager.getInstance().getmRequestQueue().add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void webservers(Map<String, String> params, String url,
			Volleyinterface mInterface) {
		JsonObjectRequest request = null;
		if (params != null) {
			JSONObject jsonObject = new JSONObject(params);
			request = new JsonObjectRequest(Request.Method.POST, url,
					jsonObject, mInterface.loadinglisener(),
					mInterface.errorListener());
		} else {
			// With no params the body is the empty string rather than a JSON object.
			request = new JsonObjectRequest(Request.Method.POST, url, "",
					mInterface.loadinglisener(), mInterface.errorListener());
		}
		request.setShouldCache(false);
		volleymanager.getInstance().getmRequestQueue().getCache().remove(url);
		volleymanager.getInstance().getmRequestQueue().add(request);
	}

	public static void Stringpostrequest(final Map<String, String> params, String url) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Volley reads this map to build the form-encoded POST body, so the request carries
			// whatever the map holds when it is sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringRequest.setShouldCache(false);
		volleymanager.getInstance().getmRequestQueue().add(stringRequest);
	}

	public static void Stringpostrequest1(final Map<String, String> params, String url, final Volleyinterface1 mInterface) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				mInterface.loadinglisener(), mInterface.errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringRequest.setShouldCache(false);
		volleymanager.getInstance().getmRequestQueue().add(stringRequest);
	}

	public static void StringGETrequest(Map<String, String> params, String url, final Volleyinterface1 mInterface) {
		// Null params leave the URL unchanged; otherwise the map is appended as a query string,
		// e.g. url?appid=x&code=y.
		if (params!=null)
		url = url + "?" + getParamsFromMap(params);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, mInterface.loadinglisener(), mInterface.errorListener());
		stringRequest.setShouldCache(false);
		volleymanager.getInstance().getmRequestQueue().add(stringRequest);

	}

	public static void Getjsonrequest(Map<String, String> params, String url) {
		// Unlike StringGETrequest, this uses params without a null check, so params must be
		// non-null and non-empty; the response is only printed.
		url = url + "?" + getParamsFromMap(params);
		System.out.println(url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, "", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response == null) {
							System.out.println("\u6769\u65bf\u6d16\u934a\u95f4\u8d1f\u7ecc?");
						}
						System.out.println(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setShouldCache(false);
		volleymanager.getInstance().getmRequestQueue().add(request);
	}

	/**
	 * Joins entries as key=value pairs separated by "&", without URL-encoding, in the map's
	 * iteration order: {a=1, b=2} gives "a=1&b=2" once the trailing "&" is deleted. An empty map
	 * leaves nothing to delete, so deleteCharAt(-1) throws StringIndexOutOfBoundsException.
	 */
	private static String getParamsFromMap(Map<String, String> params) {
		StringBuffer stringbuffer = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			stringbuffer.append(key).append("=").append(value).append("&");
		}
		stringbuffer.deleteCharAt(stringbuffer.length() - 1);
		return stringbuffer.toString();
	}
}
