/*
 * Reads and writes user profile strings (id, name, head image, QR code, wx) in a private
 * SharedPreferences file named "UserInfo". getDefaultInstant creates one shared instance the first
 * time it is called and returns that instance afterwards. Each setter writes one key and commits
 * it, and each getter returns "" when the key is absent.
 */
package com.brabeno.watermarkcamera.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {
    private static UserInfo mUserInfo;
    private Context mContext;
    public static final String DATAFILENAME = "UserInfo";//数据存储文件名称
    public static final String USER_NAME = "user_name";
    public static final String USER_ID = "user_id";
    public static final String USER_HEAD = "user_head";
    public static final String USER_QRCODE = "user_qrcode";
    public static final String USER_WX = "user_wx";
    /**
     * Static, and assigned only in the constructor, so it is null until getDefaultInstant has run
     * once.
     */
    public static SharedPreferences mSpf;

    private UserInfo(Context context) {
        mContext = context;
        mSpf = mContext.getSharedPreferences(DATAFILENAME,Context.MODE_PRIVATE);
    }
    /**
     * Only the first caller's context is kept; later calls ignore their argument.
     */
    public static UserInfo getDefaultInstant(Context context) {
        if (mUserInfo == null) {
            return mUserInfo = new UserInfo(context);
        } else {
            return mUserInfo;
        }
    }
    public void setUserId(String user_id) {
        // commit writes to storage on the calling thread before it returns.
        mSpf.edit().putString(USER_ID, user_id).commit();
    }

    public String getUserId() {
        return mSpf.getString(USER_ID, "");
    }

    public void setUserName(String user_name) {
        mSpf.edit().putString(USER_NAME, user_name).commit();
    }

    public String getUserName() {
        return mSpf.getString(USER_NAME, "");
    }

    public void setUserHead(String user_head) {
        mSpf.edit().putString(USER_HEAD, user_head).commit();
    }

    public String getUserHead() {
        return mSpf.getString(USER_HEAD, "");
    }

    public void setUserQrcode(String user_qrcode) {
        mSpf.edit().putString(USER_QRCODE, user_qrcode).commit();
    }

    public String getUserQrcode() {
        return mSpf.getString(USER_QRCODE, "");
    }

    public void setUserWx(String user_wx) {
        mSpf.edit().putString(USER_WX, user_wx).commit();
    }

    public String getUserWx() {
        return mSpf.getString(USER_WX, "");
    }
}
