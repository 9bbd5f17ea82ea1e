/*
 * Adapts Volley's JSON callbacks to two abstract hooks. loadinglisener() and errorListener() each
 * build a new listener: the first hands a response, as its toString() text, to onsuccess, and the
 * second hands an error to onerror. The static fields keep whichever listeners were set last, by
 * any constructor or either builder, so all instances share them.
 */
package com.ts.gamehall.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class Volleyinterface {
	public Context mcontext;
	public static Response.Listener<JSONObject> mlistener;
	public static Response.ErrorListener mErrorLisener;

	public Volleyinterface(Context context, Response.Listener<JSONObject> loadinglisener,
			Response.ErrorListener errorlisener) {
		mcontext = context;
		mErrorLisener = errorlisener;
		mlistener = loadinglisener;
	}

	public abstract void onsuccess(String result);
	public abstract void onerror(VolleyError error);
	public Response.Listener<JSONObject> loadinglisener() {
		mlistener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onsuccess(response.toString());
			}
		};
		return mlistener;
	}
	public Response.ErrorListener errorListener(){
		mErrorLisener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onerror(error);
			}
		};
		return mErrorLisener;

	}
}
