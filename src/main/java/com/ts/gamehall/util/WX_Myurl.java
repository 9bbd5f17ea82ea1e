/*
 * Holds the WeChat OAuth endpoint URLs as mutable static strings; callers append query parameters,
 * as the login flow does for the token and user-info calls.
 */
package com.ts.gamehall.util;

public class WX_Myurl {
	public static String getwxaccess_token="https://api.weixin.qq.com/sns/oauth2/access_token"; 
	public static String refresh_token="https://api.weixin.qq.com/sns/oauth2/refresh_token";
	public static String isaccess_token="https://api.weixin.qq.com/sns/auth";
	public static String getwxuserinfo="https://api.weixin.qq.com/sns/userinfo";
}
