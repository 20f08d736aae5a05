// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.internet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FastHttpHander {

	/** The request starts once the caller's current main-thread work is done, so its answer never overtakes work queued right after it (such as a fragment commit). */
	public static void ajaxCustom(final String url, final LinkedHashMap<String, String> params, final AjaxCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final Thread request = new Thread() {
			@Override
			public void run() {
				final ResponseEntity res = post(url, params);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!callBack.stop()) {
							callBack.callBack(res);
						}
					}
				});
			}
		};
		main.post(new Runnable() {
			@Override
			public void run() {
				request.start();
			}
		});
	}

	private static ResponseEntity post(String url, LinkedHashMap<String, String> params) {
		ResponseEntity res = new ResponseEntity();
		res.url = url;
		res.params = params;
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			res.status = conn.getResponseCode();
			res.content = new String(conn.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			Log.w("FastHttpHander", "request failed: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}
}
