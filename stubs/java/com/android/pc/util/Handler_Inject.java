// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

public class Handler_Inject {
	private static final String TAG = "Handler_Inject";

	public static void injectOrther(Object owner, View root) {
		inject(owner, root);
	}

	/** root is the fragment's view or the activity itself; the activity's window is touched only when there is something to bind */
	public static void inject(Object owner, Object root) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = owner.getClass(); c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			classes.add(0, c);
		}
		callAll(owner, classes, InjectBefore.class);
		InjectLayer layer = owner.getClass().getAnnotation(InjectLayer.class);
		if (layer != null && root instanceof Activity) {
			((Activity) root).setContentView(layer.value());
		}
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(InjectAll.class)) {
					injectViews(owner, root, f);
				}
			}
		}
		callAll(owner, classes, InjectInit.class);
	}

	private static void injectViews(Object owner, Object root, Field holderField) {
		try {
			Class<?> type = holderField.getType();
			java.lang.reflect.Constructor<?> con = type.getDeclaredConstructor(type.getEnclosingClass());
			con.setAccessible(true);
			Object holder = con.newInstance(owner);
			holderField.setAccessible(true);
			holderField.set(owner, holder);
			Context ctx = root instanceof View ? ((View) root).getContext() : (Context) root;
			for (Field f : type.getDeclaredFields()) {
				if (f.isSynthetic() || Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				int id = ctx.getResources().getIdentifier(f.getName(), "id", ctx.getPackageName());
				View view = id == 0 ? null : root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id);
				if (view != null && f.getType().isInstance(view)) {
					f.setAccessible(true);
					f.set(holder, view);
				} else {
					Log.w(TAG, "no view for " + f.getName() + " in " + owner.getClass().getName());
					view = null;
				}
				InjectBinder binder = f.getAnnotation(InjectBinder.class);
				if (binder != null) {
					bind(owner, view, binder);
				}
			}
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void bind(final Object owner, View view, InjectBinder binder) {
		for (Class<?> listener : binder.listeners()) {
			if (listener == OnClick.class) {
				final Method m = findMethod(owner.getClass(), binder.method(), View.class);
				if (m == null || view == null) {
					Log.w(TAG, "skip OnClick " + binder.method() + " on " + owner.getClass().getName());
					continue;
				}
				view.setOnClickListener(new OnClick() {
					@Override
					public void onClick(View v) {
						call(m, owner, v);
					}
				});
			} else if (listener == OnItemClick.class) {
				final Method m = findMethod(owner.getClass(), binder.method(), AdapterView.class, View.class, int.class, long.class);
				if (m == null || !(view instanceof AdapterView)) {
					Log.w(TAG, "skip OnItemClick " + binder.method() + " on " + owner.getClass().getName());
					continue;
				}
				((AdapterView<?>) view).setOnItemClickListener(new OnItemClick() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						call(m, owner, parent, v, position, id);
					}
				});
			}
		}
	}

	private static Method findMethod(Class<?> c, String name, Class<?>... params) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, params);
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	private static void callAll(Object owner, List<Class<?>> classes, Class<? extends Annotation> a) {
		for (Class<?> c : classes) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(a)) {
					call(m, owner);
				}
			}
		}
	}

	private static void call(Method m, Object owner, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(owner, args);
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static RuntimeException unwrap(InvocationTargetException e) {
		Throwable cause = e.getCause();
		if (cause instanceof Error) {
			throw (Error) cause;
		}
		return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
	}
}
