/*
 * Shared login constants: a flag key per login platform, an action string, and a mutable static
 * flag, shared process-wide, marking whether the current login is third-party.
 */
package com.brabeno.watermarkcamera.utils;

/**
 * 
 *         常量类
 */
public class Constants {
	public static final String WX_LOGIN_FLAG = "wx_login_flag";
	public static final String QQ_LOGIN_FLAG = "qq_login_flag";
	public static final String SINA_LOGIN_FLAG = "sina_login_flag";

	// 其它登录 action
	public static final String LOGIN_ACTION = "com.brabeno.other.login";

	// 第三方登录：true 第三方登录，false 非第三方登录
	public static boolean isThirdLogin = false;
}
