/*
 * Builds and shows a date-only picker seeded from initDate; confirming writes the picked day at
 * midnight into the given TextView through DateUtils.
 */
package com.zenravik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenravik.util.DateUtils;
import com.zh.zhyjstore.R;

import java.util.Calendar;

/**
 * 日期选择对话框，initDate格式为yyyy年MM月dd日 00:00
 */
public class DateTimePickDialogUtil {

	private Activity activity;

	private String initDate;

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		View layout = activity.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		// 解析失败时为当前日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(DateUtils.getString2ToDate(initDate));
		// Calendar and DatePicker both count months from 0, so the month passes straight through;
		// no change listener is set.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		// The dialog is already shown when it is returned, and cancelling leaves the TextView
		// untouched.
		return new AlertDialog.Builder(activity).setTitle("选择日期").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// Hours, minutes and seconds are set to zero, so only the picked day
						// reaches the text.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
						// 带" 00:00"，DateUtils.getString2ToSting1才能解析
						inputDate.setText(DateUtils.getDateToString2(c.getTimeInMillis(), true));
					}
				}).setNegativeButton("取消", null).show();
	}
}
