// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;

/**
 * Writes by runtime type, then commits; reads give the stored value or an empty string, ignoring
 * type.
 */
public class Handler_SharedPreferences {

	private static SharedPreferences get(String file) {
		return Ioc.getIoc().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void WriteSharedPreferences(String file, String key, Object value) {
		SharedPreferences.Editor editor = get(file).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public static Object getValueByName(String file, String key, int type) {
		Object value = get(file).getAll().get(key);
		return value == null ? "" : value;
	}
}
