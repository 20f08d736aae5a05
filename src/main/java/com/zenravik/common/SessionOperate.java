/*
 * Keeps the login token, and a sign derived from it, in the app's default shared preferences.
 * storeSession writes both together, the getters read them back and cleanSession blanks both. All
 * methods are static and synchronized on the class, so these calls never interleave with each
 * other.
 */
package com.zenravik.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenravik.util.Util;


public class SessionOperate {
	public final static String K_ACCESS_TOKEN = "access_token";
	public final static String K_ACCESS_SIGN = "access_sign";
	public final static String K_CITY_ID = "city_id";
	
	/**
	 * Suffix appended to the token before hashing; changing it changes every sign computed after
	 * that, while stored signs stay until the token changes.
	 */
	public final static String key = "SIGN_KEY_PLACEHOLDER";
	
	public static String mToken = "";
	
	public static String mSign = "";
	
	/**
	 * Returns the same value as getToken: null only when no preferences object is obtained, and an
	 * empty string when no token was stored or after cleanSession.
	 */
	public synchronized static String loadSession(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences == null)
			return null;
		return preferences.getString(K_ACCESS_TOKEN, "");
	}
	
	public synchronized static String getToken(Context context) {
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences == null) {
			return null;
		}
		
	    
		return preferences.getString(K_ACCESS_TOKEN, ""); 
	}
	
	public synchronized static String getSign(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences == null) {
			return null;
		}
		
	    
		return preferences.getString(K_ACCESS_SIGN, ""); 
	}
	
	
	
	public synchronized static void storeSession(Context context, String token) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// TextUtils.isEmpty also covers null, so a null or empty token leaves the stored session
		// untouched; an unchanged token returns early too, so the sign is not rewritten.
		if (TextUtils.isEmpty(token)
				|| token.equals(preferences.getString(K_ACCESS_TOKEN, null))) {
			return;
		}
		
		// the sign is the md5 of the token followed by the key
		String sign = token + key;
		// Both keys go through one editor and one commit, so the new token and its sign are
		// written together in a single synchronous step.
		SharedPreferences.Editor edit = preferences.edit().putString(K_ACCESS_TOKEN, token)
				.putString(K_ACCESS_SIGN, Util.md5(sign));
		edit.commit();
	}

	public synchronized static void cleanSession(Context context) {
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (preferences == null) {
			return;
		}
		// Writes empty strings instead of removing the keys, so getToken and getSign then return
		// an empty string, just as when nothing was ever stored.
		SharedPreferences.Editor edit = preferences.edit().putString(K_ACCESS_TOKEN, "")
				.putString(K_ACCESS_SIGN, "");
		edit.commit();
		
	}

}
