/*
 * Popup window that shows the popu_rate layout as a full-width panel sliding up from below. The
 * constructor inflates the layout and starts the slide-in animation straight away. Calling
 * endAnimation slides the inner layout back down and dismisses the window when that animation
 * finishes. Both animations move the mlayout child, not the window itself. The window is focusable
 * and has a transparent background.
 */
package com.zenravik.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zh.zhyjstore.R;

public class LevellRatePopupWindow extends PopupWindow {
	private Context context;
	private View mMenuView;
	private LinearLayout mlayout;

	/**
	 * The context is stored before init runs, because init needs it to get the layout inflater.
	 */
	@SuppressWarnings("deprecation")
	public LevellRatePopupWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Run by the constructor; both animation methods need the mlayout it finds.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_rate, null);
		mlayout = (LinearLayout) mMenuView.findViewById(R.id.mlayout);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The fully transparent drawable shows whatever lies behind the popup around the inner
		// layout.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		startAnimation();
	}

	public void show(View view) {

	}

	public void startAnimation() {

		// Moves the layout from 500 px below its place up to it, over 500 ms.
		TranslateAnimation translateAnimationlate = new TranslateAnimation(0,
				0, 500, 0);
		// Fill-after keeps the layout at the animation's end position once it finishes.
		translateAnimationlate.setFillAfter(true);
		translateAnimationlate.setDuration(500);
		mlayout.startAnimation(translateAnimationlate);
	}

	public void endAnimation() {

		// Mirrors startAnimation by moving the layout from its place to 500 px below it.
		TranslateAnimation translateAnimationlate = new TranslateAnimation(0,
				0, 0, 500);
		translateAnimationlate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The window is dismissed only after the slide-out ends, so the motion stays
				// visible.
				dismiss();
			}
		});
		translateAnimationlate.setFillAfter(true);
		translateAnimationlate.setDuration(500);
		mlayout.startAnimation(translateAnimationlate);
	}

}
