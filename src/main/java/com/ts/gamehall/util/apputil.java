package com.ts.gamehall.util;

/**
 * App-wide state read by the WeChat callback.
 */
public class apputil {
	/**
	 * The WeChat request the app started last: 1 a share, 2 a login.
	 */
	public static int wxtype;
}
