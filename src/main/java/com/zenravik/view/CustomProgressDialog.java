package com.zenravik.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zh.zhyjstore.R;

/**
 * 共用的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog;

	private Context mContext;

	private CustomProgressDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog getInstanse(Context context) {
		if (customProgressDialog == null || customProgressDialog.mContext != context) {
			if (customProgressDialog != null) {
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
