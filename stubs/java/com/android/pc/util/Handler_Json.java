// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.util.Log;

/**
 * Builds an instance via its no-argument constructor and sets each non-static, non-final,
 * non-synthetic field, subclass copies first, from the same-named key: missing or null keys are
 * skipped, List-typed fields get converted arrays or null, unconvertible values stay unset.
 * Non-object JSON or any exception gives null.
 */
public class Handler_Json {
	private static final Object NONE = new Object();

	public static <T> T JsonToBean(Class<T> cls, String json) {
		try {
			Object value = new JSONTokener(json).nextValue();
			return value instanceof JSONObject ? toBean(cls, (JSONObject) value) : null;
		} catch (Exception e) {
			Log.w("Handler_Json", "bad json for " + cls.getName() + ": " + e);
			return null;
		}
	}

	private static <T> T toBean(Class<T> cls, JSONObject json) throws Exception {
		Constructor<T> con = cls.getDeclaredConstructor();
		con.setAccessible(true);
		T bean = con.newInstance();
		Set<String> done = new HashSet<String>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic() || !done.add(f.getName())) {
					continue;
				}
				boolean list = List.class.isAssignableFrom(f.getType()) && f.getType().isAssignableFrom(ArrayList.class);
				if (!list && json.isNull(f.getName())) {
					continue;
				}
				Object value = list ? toList(f.getGenericType(), json.opt(f.getName())) : convert(f.getType(), json.get(f.getName()));
				if (value != NONE) {
					f.setAccessible(true);
					f.set(bean, value);
				}
			}
		}
		return bean;
	}

	private static List<Object> toList(Type type, Object value) throws Exception {
		if (!(value instanceof JSONArray)) {
			return null;
		}
		Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
		JSONArray array = (JSONArray) value;
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			Object v = array.isNull(i) ? NONE : item instanceof Class ? convert((Class<?>) item, array.get(i)) : array.get(i);
			list.add(v == NONE ? null : v);
		}
		return list;
	}

	private static Object convert(Class<?> type, Object value) throws Exception {
		if (type == String.class) {
			return value.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value
					: "true".equalsIgnoreCase(value.toString()) ? Boolean.TRUE : "false".equalsIgnoreCase(value.toString()) ? Boolean.FALSE : NONE;
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			Number n;
			try {
				n = value instanceof Number ? (Number) value : new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				return NONE;
			}
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == float.class || type == Float.class) return n.floatValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			return NONE;
		}
		if (type == Object.class) {
			return value;
		}
		return value instanceof JSONObject ? toBean(type, (JSONObject) value) : NONE;
	}
}
