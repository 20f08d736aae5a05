/*
 * Builds a reusable title bar by inflating a fixed layout into this LinearLayout and keeping
 * references to its background, left icon, left title, center title and right button. Both
 * constructors run init, so every setter can rely on those references existing. setActivity wires
 * the left icon to hide the soft keyboard and then either call the back listener or finish the
 * activity. The other methods set text, colors, icons and visibility on the inflated children.
 */
package com.zenravik.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zh.zhyjstore.R;

public class CustomTitleBar extends LinearLayout {
	
	private Activity mActivity;
	private Resources mResources;
	private LayoutInflater mInflater;

	private TextView m_tvLeftTitle;
	private TextView m_tvCenterTitle;
	private Button m_ivIconRight;
	private View m_vTitleView;
	private ImageView m_ivLeftIcon;
	/**
	 * Looked up by the same id as m_ivLeftIcon, so both fields refer to one view: setLeftIcon
	 * changes its image, while hideLeftIcon and the back click act on that same view.
	 */
	private ImageView m_ivIconLeft;

	private LinearLayout m_layoutRight;
	private RelativeLayout m_layoutBg;
	
	private OnTitleBarBackListener mBackListener;
	
	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public CustomTitleBar(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		mResources = context.getResources();
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent, so layout params from the XML root are not applied; addView
		// below gives the bar full width and content height instead.
		m_vTitleView = mInflater.inflate(R.layout.widget_custom_titlebar, null);
		
		m_layoutBg = (RelativeLayout) m_vTitleView.findViewById(R.id.layout_widget_custom_titlebar_bg);
		m_ivLeftIcon = (ImageView) m_vTitleView.findViewById(R.id.iv_widget_custom_titlebar_left);
		m_tvLeftTitle = (TextView) m_vTitleView.findViewById(R.id.tv_widget_custom_titlebar_left_title);
		m_tvCenterTitle = (TextView) m_vTitleView.findViewById(R.id.tv_widget_custom_titlebar_title);
		m_layoutRight = (LinearLayout) m_vTitleView.findViewById(R.id.layout_widget_custom_titlebar_right);
		m_ivIconRight = (Button) m_vTitleView.findViewById(R.id.iv_widget_custom_titlebar_right);
		m_ivIconLeft = (ImageView) m_vTitleView.findViewById(R.id.iv_widget_custom_titlebar_left);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		addView(m_vTitleView, params);
		
	}
	
	/**
	 * The other setActivity overloads delegate here; a null backListener means a click finishes
	 * the activity instead.
	 */
	public void setActivity(Activity activity, OnTitleBarBackListener backListener) {
		if (activity != null) {
			mActivity = activity;
			mBackListener = backListener;
			// Only attached when an activity is given; with a null activity the previous listener,
			// if any, stays on the left icon with the activity and back listener it was given.
			m_ivIconLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard before the back action so it does not stay open once the
					// screen finishes or changes.
					if(mActivity.getCurrentFocus() != null) {
						((InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    }
					
					// Reads the fields at click time, so a later setActivity call with a non-null
					// activity replaces both the activity and the listener used here.
					if(mBackListener != null) {
						mBackListener.onBtnBackPressed();
					} else {
						mActivity.finish();
					}
				}
			});
		}
	}
	
	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so an existing click listener cannot be cleared through this
		// method.
		if (null != listener) {
			m_ivIconRight.setOnClickListener(listener);
		}
	}
	
	public void setActivity(Activity activity) {
		setActivity(activity, null);
	}
	
	public void setActivity(Activity activity, int resBackground) {
		// The background is applied even when activity is null, though the click wiring is then
		// skipped.
		m_layoutBg.setBackgroundResource(resBackground);
		
		setActivity(activity, null);
	}
	
    public void setActivity(Activity activity, int resBackground, OnTitleBarBackListener titleBarBack) {
		m_layoutBg.setBackgroundResource(resBackground);
		
		setActivity(activity, titleBarBack);
	}
	    
	public TextView getCenterTitle() {
		return m_tvCenterTitle;
	}
	
    public void setCenterTitle(CharSequence title) {
    	m_tvCenterTitle.setText(title);
    	m_tvCenterTitle.setVisibility(View.VISIBLE);
	}
    
    public void setCenterTitleColor(int resColor) {
    	// Takes a color resource id and resolves it through Resources, unlike setRightText, which
    	// takes a color value directly.
    	m_tvCenterTitle.setTextColor(mResources.getColor(resColor));
    	m_tvCenterTitle.setVisibility(View.VISIBLE);
    }
    
    public void setCenterTitle(int resTitle) {
    	m_tvCenterTitle.setText(mResources.getString(resTitle));
    	m_tvCenterTitle.setVisibility(View.VISIBLE);
    }
  
	public interface OnTitleBarBackListener {
		public void onBtnBackPressed();
	}
	
    public void hideLeftIcon() {
		m_ivIconLeft.setVisibility(View.GONE);
	}
    
    public void setLeftIcon(int resLeftIcon) {
		m_ivLeftIcon.setImageResource(resLeftIcon);
	}
    
    public void setRightIcon(int resRightIcon) {
    	// Shows the right container as well as the button, and uses the drawable as the button's
    	// background rather than an image.
    	displayRightLayout(true);
    	m_ivIconRight.setBackgroundResource(resRightIcon);
    	m_ivIconRight.setVisibility(View.VISIBLE);
    }
    
    public void setRightText(String text, int color) {
    	displayRightLayout(true);
    	m_ivIconRight.setText(text);
    	m_ivIconRight.setTextColor(color);
    	m_ivIconRight.setVisibility(View.VISIBLE);
    }

    public void setLeftTitle(int resTitle) {
    	m_tvLeftTitle.setText(mResources.getString(resTitle));
    	displayLeftTitle(true);
    }
    
    public void setLeftTitle(String title) {
    	m_tvLeftTitle.setText(title);
    	displayLeftTitle(true);
    }
    
    public void setLeftTitle(String title, int color) {
    	m_tvLeftTitle.setText(title);
    	// Here color is a resource id resolved through Resources, not a color value.
    	m_tvLeftTitle.setTextColor(mResources.getColor(color));
    	displayLeftTitle(true);
    }
    
    /**
     * Uses GONE rather than INVISIBLE, so a hidden left title takes no space in the bar.
     */
    public void displayLeftTitle(boolean display) {
    	if(display) {
    		m_tvLeftTitle.setVisibility(View.VISIBLE);
    	} else {
    		m_tvLeftTitle.setVisibility(View.GONE);
    	}
	}
	
    public void displayRightLayout(boolean display) {
    	if(display) {
    		m_layoutRight.setVisibility(View.VISIBLE);
    	} else {
    		m_layoutRight.setVisibility(View.GONE);
    	}
	}

	public View getM_vTitleView() {
		return m_vTitleView;
	}

	/**
	 * Only swaps the stored reference; the view added in init stays a child of this bar.
	 */
	public void setM_vTitleView(View m_vTitleView) {
		this.m_vTitleView = m_vTitleView;
	}
}
