/*
 * Keeps login-related strings (mobile, user data, login flag, hash, avatar URL, username,
 * password, phone number, uid) in one private SharedPreferences file, one key per value. Each
 * save/get pair opens that file again from the Context it is given, so the class holds no state
 * and any Context of the app sees the same values. Every getter falls back to "", so a caller
 * can't tell a never-saved value from one saved as empty. Every save uses commit(), which writes
 * synchronously on the calling thread before returning.
 */
package cn.tb.gov.xf.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * File name shared by every accessor; values saved under a different name would not be seen by
	 * these getters.
	 */
	public static final String LOGIN_PREFERENCE_NAME = "XYZF";
	public static final String Mobile = "Mobile";
	/**
	 * This is the key under which the login flag is stored, not the flag's value, so getHasLogin
	 * returns "" until saveHasLogin has been called at least once.
	 */
	public static final String HasLogin = "0";
	public static final String HASH = "hash";
	public static final String UIMG = "uimg";
	public static final String USERNAME = "username";
	public static final String USERDTAT = "userData";
	public static final String PWD = "pwd";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String UID = "uid";

	public static String getMobile(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(Mobile, "");
	}

	public static void saveMobile(Context context, String data) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// SharedPreferences treats putString with a null value as removing the key, so saving null
		// makes getMobile return "" again; the same holds for every save method here.
		setting.edit().putString(Mobile, data).commit();
	}

	public static String getUserData(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(USERDTAT, "");
	}

	public static void saveUserData(Context context, String data) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		setting.edit().putString(USERDTAT, data).commit();
	}

	public static String getHasLogin(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The flag is whatever string saveHasLogin last received; nothing in this class parses or
		// checks it.
		return setting.getString(HasLogin, "");
	}

	public static void saveHasLogin(Context context, String haslogin) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		setting.edit().putString(HasLogin, haslogin).commit();
	}
	public static String getHASH(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(HASH, "");
	}

	public static void saveHASH(Context context, String hash) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Overwrites any earlier hash under the same key; only the last saved value is kept.
		setting.edit().putString(HASH, hash).commit();
	}

	// 保存登录图像Url
	public static void saveUimg(Context context, String uimg) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		setting.edit().putString(UIMG, uimg).commit();
	}

	// 获取登录图像Url
	public static String getUimg(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(UIMG, "");
	}

	// 保存登录用户名
	public static void saveUserName(Context context, String username) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		setting.edit().putString(USERNAME, username).commit();
	}

	// 获取登录用户名
	public static String getUserName(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(USERNAME, "");
	}

	// 保存密码
	public static void savePwd(Context context, String pwd) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The value is written exactly as passed in, with no change applied before storage.
		setting.edit().putString(PWD, pwd).commit();
	}

	// 获取密码
	public static String getPwd(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return setting.getString(PWD, "");
	}

	// 保存电话号码
	public static void savePhone(Context context, String phone) {
		SharedPreferences setting = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		setting.edit().putString(PHONENUMBER, phone).commit();
	}

	// 获取电话号码
	public static String getPhone(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return setting.getString(PHONENUMBER, "");
	}
	
	// 保存Uid
	public static void saveUid(Context context, String uid) {
		SharedPreferences setting = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// The uid is kept as a String, so numeric uids must be converted by the caller in both
		// directions.
		setting.edit().putString(UID, uid).commit();
	}

	// 获取Uid
	public static String getUid(Context context) {
		SharedPreferences setting = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return setting.getString(UID, "");
	}
}
