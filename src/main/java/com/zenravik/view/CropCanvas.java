/*
 * Shows a bitmap scaled to fit and centered, with a crop frame the user drags. mCrop is kept in
 * bitmap pixels: onDraw scales it to the screen, onTouchEvent converts finger moves back by the
 * same ratio, and getSubsetBitmap cuts it straight from the bitmap. setBitmap and setScale reset
 * the frame.
 */
package com.zenravik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片剪切：显示图片和一个可拖动的剪切框，剪切框以图片坐标保存
 */
public class CropCanvas extends ImageView {

	private Bitmap mBmp;

	private int mScaleW = 1;

	private int mScaleH = 1;

	private RectF mCrop = new RectF();

	private Paint mPaint = new Paint();

	private float mLastX;

	private float mLastY;

	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
	}

	public void setScale(int w, int h) {
		mScaleW = w;
		mScaleH = h;
		resetCrop();
	}

	public void setBitmap(Bitmap bmp) {
		mBmp = bmp;
		resetCrop();
	}

	// 剪切框取能放进图片的最大比例框，居中
	private void resetCrop() {
		if (mBmp == null) {
			return;
		}
		float bw = mBmp.getWidth();
		float bh = mBmp.getHeight();
		// An 800x600 bitmap at 16:9 gives w = min(800, 1066.7) = 800 and h = 450, so the frame is
		// (0, 75, 800, 525).
		float w = Math.min(bw, bh * mScaleW / mScaleH);
		float h = w * mScaleH / mScaleW;
		mCrop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		invalidate();
	}

	private float ratio() {
		// A 400x400 view with an 800x600 bitmap gives min(0.5, 0.667) = 0.5.
		return Math.min(getWidth() / (float) mBmp.getWidth(), getHeight() / (float) mBmp.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBmp == null) {
			super.onDraw(canvas);
			return;
		}
		float r = ratio();
		canvas.save();
		canvas.translate((getWidth() - mBmp.getWidth() * r) / 2, (getHeight() - mBmp.getHeight() * r) / 2);
		canvas.scale(r, r);
		canvas.drawBitmap(mBmp, 0, 0, null);
		// The canvas is scaled by r, so dividing by r keeps the frame line about 3 screen pixels
		// wide.
		mPaint.setStrokeWidth(3 / r);
		canvas.drawRect(mCrop, mPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBmp != null && event.getAction() == MotionEvent.ACTION_MOVE) {
			float r = ratio();
			float dx = (event.getX() - mLastX) / r;
			float dy = (event.getY() - mLastY) / r;
			// Clamping keeps the whole frame inside the bitmap; touch only moves the frame and
			// never resizes it.
			dx = Math.max(-mCrop.left, Math.min(dx, mBmp.getWidth() - mCrop.right));
			dy = Math.max(-mCrop.top, Math.min(dy, mBmp.getHeight() - mCrop.bottom));
			mCrop.offset(dx, dy);
			invalidate();
		}
		// Stored for every event, ACTION_DOWN included, so the first move is measured from where
		// the finger landed.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	public Bitmap getSubsetBitmap() {
		// Requires setBitmap first; the edges are truncated to whole pixels.
		return Bitmap.createBitmap(mBmp, (int) mCrop.left, (int) mCrop.top, (int) mCrop.width(), (int) mCrop.height());
	}
}
