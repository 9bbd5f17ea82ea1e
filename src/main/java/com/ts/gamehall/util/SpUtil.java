package com.ts.gamehall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private SharedPreferences file, and a helper that stores a string in it.
 */
public class SpUtil {
	public static SharedPreferences getSharePerference(Context context) {
		return context.getSharedPreferences("gamehall", Context.MODE_PRIVATE);
	}

	public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
