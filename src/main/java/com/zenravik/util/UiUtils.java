/*
 * Holds static view helpers: opening the login screen, resizing part of a string, striking through
 * text, and showing the current user's level badge or label. The level helpers read
 * UserEntity.getCurrentUser and do nothing when no user is set.
 */
package com.zenravik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.zenravik.activity.LoginActivity;
import com.zenravik.db.AddressService;
import com.zenravik.entity.UserEntity;

public class UiUtils {

	public static void toLoginPage(Context context, int requestCode) {
		// Stored addresses are deleted before login opens; context must be an Activity because of
		// the casts below.
		AddressService.getInstance(context).deleteDatas();
		Intent intent = new Intent(context, LoginActivity.class);
		// A requestCode of 0 means no result is expected; any other value starts the activity for
		// a result.
		if (requestCode == 0) {
			((Activity) context).startActivity(intent);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	public static SpannableString fontEnlarge(String totalStr, int fontSize,
			int start, int end) {
		SpannableString spanned = new SpannableString(totalStr);
		// AbsoluteSizeSpan's single-argument form takes pixels; the span covers start inclusive to
		// end exclusive.
		spanned.setSpan(new AbsoluteSizeSpan(fontSize), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanned;
	}

	public static void setMiddeLine(TextView view, String text) {
		view.setText(text);
		// setFlags replaces all existing paint flags, so only strike-through and anti-aliasing
		// remain.
		view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
	
	public static void setUserIconLevelView(TextView view) {
		UserEntity user = UserEntity.getCurrentUser();
		if(user!=null){
			int imgIndex = user.getUser_level_id();
			if (imgIndex > 0) {
				view.setVisibility(View.VISIBLE);
				// A level id of 3 picks levelImgIds[2] and shows "03"; a level of 10 would show
				// "010".
				int resId = user.levelImgIds[imgIndex - 1];
				view.setBackgroundResource(resId);
				view.setText("0" + imgIndex);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	public static void setUserLevelView(TextView view) {
		UserEntity user = UserEntity.getCurrentUser();
		if(user!=null){
			int imgIndex = user.getUser_level_id();
			if (imgIndex > 0) {
				view.setVisibility(View.VISIBLE);
				// The label takes the form "LV", the level, "-", the showRate() value, then "折".
				view.setText("LV"+UserEntity.getCurrentUser().getUser_level_id()+"-"+UserEntity.getCurrentUser().showRate()+"折");
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	

}
