/*
 * Draws the time left as text, with days first when there are any. start runs a one-second
 * CountDownTimer that stores the remaining milliseconds and redraws the view. When the timer
 * finishes, the listener is called. The view's width and height come from measuring the current
 * text with the paint's font metrics.
 */
package com.zenravik.view.downtime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 倒计时控件，显示剩余的天、时、分、秒
 */
public class CountdownView extends View {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener mOnCountdownEndListener;

	private CountDownTimer mTimer;

	private long mRemainTime;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	public void start(long millisecond) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// requestLayout lets the view measure the new text, which can be wider than the old one.
		mRemainTime = millisecond;
		requestLayout();
		mTimer = new CountDownTimer(millisecond, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mRemainTime = millisUntilFinished;
				invalidate();
			}

			@Override
			public void onFinish() {
				mRemainTime = 0;
				invalidate();
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		}.start();
	}

	private String getTimeText() {
		// Rounds up to whole seconds: 90 061 000 ms gives 90 061 s, that is 1 day and 3 661 s,
		// shown as 1天01:01:01.
		long seconds = (mRemainTime + 999) / 1000;
		long day = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return day > 0 ? day + "天" + time : time;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int width = (int) Math.ceil(mPaint.measureText(getTimeText())) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ascent is negative, so subtracting it puts the baseline that far below the top padding.
		canvas.drawText(getTimeText(), getPaddingLeft(), getPaddingTop() - mPaint.getFontMetrics().ascent, mPaint);
	}
}
