/*
 * Keeps one shared loading dialog in a static field. getInstanse rebuilds it only when a different
 * non-null context is passed. show does nothing unless that context is an Activity, and destroy
 * dismisses the dialog and clears the field, so the next call builds a new one.
 */
package com.zenravik.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zh.zhyjstore.R;

/**
 * 共用的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog;

	private Context mContext;

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		setContentView(R.layout.customprogressdialog);
	}

	/**
	 * 没有context时（如尚未附加的Fragment）沿用已有的对话框
	 */
	public static CustomProgressDialog getInstanse(Context context) {
		if (customProgressDialog == null || context != null && customProgressDialog.mContext != context) {
			if (customProgressDialog != null) {
				// The old dialog is dismissed before it is replaced, so its window does not stay
				// on the previous screen.
				customProgressDialog.dismiss();
			}
			customProgressDialog = new CustomProgressDialog(context);
		}
		return customProgressDialog;
	}

	@Override
	public void show() {
		// 非Activity的context无法显示对话框
		if (mContext instanceof Activity) {
			super.show();
		}
	}

	public void destroy() {
		dismiss();
		customProgressDialog = null;
	}
}
