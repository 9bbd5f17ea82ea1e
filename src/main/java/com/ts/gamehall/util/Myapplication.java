package com.ts.gamehall.util;

import android.app.Application;

/**
 * The app's Application, started first; volleymanager builds the request queue from it.
 */
public class Myapplication extends Application {
	public static Myapplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}
}
