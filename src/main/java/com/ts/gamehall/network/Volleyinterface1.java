/*
 * Works like the JSON adapter, but for Volley string responses: loadinglisener() forwards the text
 * to onsuccess and errorListener() forwards errors to onerror. Its static listener fields are
 * separate from the JSON adapter's, yet they are shared by every instance and overwritten by each
 * constructor call and each builder call.
 */
package com.ts.gamehall.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class Volleyinterface1 {
	public Context mcontext;
	public static Response.Listener<String> mlistener;
	public static Response.ErrorListener mErrorLisener;

	public Volleyinterface1(Context context, Response.Listener<String> loadinglisener,
			Response.ErrorListener errorlisener) {
		mcontext = context;
		mErrorLisener = errorlisener;
		mlistener = loadinglisener;
	}

	public abstract void onsuccess(String result);
	public abstract void onerror(VolleyError error);
	public Response.Listener<String> loadinglisener() {
		mlistener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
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
