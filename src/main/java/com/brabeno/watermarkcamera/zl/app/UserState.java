/*
 * Derives the login state from the user id stored in UserInfo, and clears that store on logout;
 * both methods reach the store through the application context.
 */
package com.brabeno.watermarkcamera.zl.app;

import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;

/*
登录状态：以 UserInfo 中的用户id为准
 */
public class UserState {

    private UserState() {
    }

    public static boolean isLogin() {
        return !"".equals(UserInfo.getDefaultInstant(AppContext.getApp()).getUserId());
    }

    //退出登录，清除本地用户信息
    public static void reset() {
        UserInfo.getDefaultInstant(AppContext.getApp());
        UserInfo.mSpf.edit().clear().commit();
    }
}
