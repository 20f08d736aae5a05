/*
 * Makes a button a 60-second resend countdown: startTime(true) disables it and shows the seconds
 * left on each tick. When the timer finishes, or on startTime(false), the saved label comes back
 * and the button is enabled.
 */
package com.zenravik.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮
 */
public class TimeButton extends Button {

	private static final long TIME = 60 * 1000;

	private CountDownTimer mTimer;

	private CharSequence mText;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startTime(boolean start) {
		onDestroy();
		if (mText == null) {
			mText = getText();
		}
		if (!start) {
			reset();
			return;
		}
		setEnabled(false);
		mTimer = new CountDownTimer(TIME, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 500 rounds to the nearest second, so the first tick, near 59 999 ms,
				// shows 60.
				setText((millisUntilFinished + 500) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				reset();
			}
		}.start();
	}

	private void reset() {
		setText(mText);
		setEnabled(true);
	}

	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
