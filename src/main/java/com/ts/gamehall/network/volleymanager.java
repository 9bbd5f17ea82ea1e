/*
 * Keeps one lazily created Volley RequestQueue for the whole process, built from the application
 * context so no Activity is held. getInstance() is synchronized and needs
 * Myapplication.application set before its first call. getmRequestQueue() rebuilds the queue if
 * the static field is null.
 */
package com.ts.gamehall.network;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ts.gamehall.util.Myapplication;

public class volleymanager {
	@SuppressLint("NewApi")
	private volleymanager(Context context){
        mRequestQueue=Volley.newRequestQueue(context.getApplicationContext());  
	}  
	private static RequestQueue mRequestQueue;  
	private static volleymanager mInstance=null;
	public synchronized static volleymanager getInstance(){
		if (mInstance==null) {
			mInstance = new volleymanager(Myapplication.application);
		}
		return mInstance;
	}
    public RequestQueue getmRequestQueue() {  
        if (mRequestQueue == null) {  
            mRequestQueue = Volley.newRequestQueue(Myapplication.application.getApplicationContext());  
        }  
        return mRequestQueue;  
    }
}
