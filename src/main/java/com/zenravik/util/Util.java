/*
 * Static helpers: handerCallBack checks the common response fields, plus md5, float rounding,
 * network and file helpers. The remaining methods build form-encoded bodies for WebView posts,
 * each starting with the session token and sign.
 */
package com.zenravik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravik.application.App;
import com.zenravik.common.Constant;
import com.zenravik.common.SessionOperate;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Util {

	/**
	 * 处理接口返回：200返回true，201清除登录状态并跳转登录，其它提示msg
	 */
	public static boolean handerCallBack(Context ctx, CommonEntity e, int requestCode) {
		// The progress dialog is cancelled first, on every path, so each response handler can rely
		// on it being gone.
		CustomProgressDialog.getInstanse(ctx).cancel();
		if (e == null) {
			Toast.makeText(ctx, "链接服务器失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (e.getCode() == Constant.HTTP_OK) {
			if (e.getUser() != null) {
				UserEntity.setCurrentUser(e.getUser());
			}
			return true;
		}
		if (e.getCode() == Constant.HTTP_INVALID_TOKEN) {
			// auto_login is turned off, the user id passed to App becomes 0, and the session and
			// current user are cleared; only then is the login page opened with requestCode.
			SharedPreferences appPreferences = App.app.getAppPreferences();
			appPreferences.edit().putBoolean("auto_login", false).commit();
			App.app.setUseridToAppPreferenceForService(0);
			SessionOperate.cleanSession(App.getContext());
			UserEntity.clearUser();
			// toLoginPage也会删除地址数据
			UiUtils.toLoginPage(ctx, requestCode);
			return false;
		}
		Toast.makeText(ctx, e.getMsg(), Toast.LENGTH_SHORT).show();
		return false;
	}

	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// OR-ing with 0x100 forces three hex digits, so substring(1) keeps any leading
				// zero: byte 0x0a gives "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	public static float float2ToStr(float f) {
		// Going through Float.toString keeps the short decimal form, so 2.345f becomes 2.35 under
		// HALF_UP; the result is then turned back into a float.
		return new BigDecimal(Float.toString(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static Object[] listToArray(List<Integer> list) {
		return list.toArray();
	}

	public static String arrayToStr(Object[] array) {
		// Joins with commas and no spaces: [1, 2, 3] gives "1,2,3", and an empty array gives "".
		return TextUtils.join(",", array);
	}

	public static String arrayToStr(List<String> list) {
		return TextUtils.join(",", list);
	}

	/**
	 * 新建一个图片文件路径
	 */
	public static String createFilePath() {
		Context context = App.getContext();
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead. The file name is the current time in milliseconds plus
		// .jpg.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public static boolean saveImage(Context context, Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 字数统计：中文等全角字符算2，其它算1
	 */
	public static int returnCharNum(String str) {
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			// For "a中" the sum is 1 + 2 = 3; a null string throws.
			num += str.charAt(i) >= 0x2E80 ? 2 : 1;
		}
		return num;
	}

	/**
	 * WebView post参数：token参数加上pama，未登录返回null
	 */
	private static byte[] toPama(String pama) {
		String token = SessionOperate.getToken(App.getContext());
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		// pama is appended right after the sign, so each caller starts it with "&".
		String str = "access_token=" + token + "&access_sign=" + SessionOperate.getSign(App.getContext()) + pama;
		return str.getBytes(Charset.forName("UTF-8"));
	}

	public static byte[] toWebUrlAddTokenPama() {
		return toPama("");
	}

	public static byte[] toLogisticsWebUrlAddTokenPama(int orderId) {
		return toPama("&order_id=" + orderId);
	}

	public static byte[] toWebUrlAddPayPama(int orderId, String orderSn, float total, boolean useBalance, int type) {
		return toPama("&order_id=" + orderId + "&order_sn=" + orderSn + "&total_price=" + total
				+ "&use_balance=" + (useBalance ? 1 : 0) + "&type=" + type);
	}

	public static byte[] toWebUrlAddRechangePama(float money, int type) {
		// money is turned into text by Float's toString, so 10f is sent as money=10.0.
		return toPama("&money=" + money + "&type=" + type);
	}
}
