/*
 * Shows a product album screen. It has a titled bar and a grid whose header is a fixed image,
 * filled by an adapter given this activity. changeText shows how many dishes are chosen out of
 * four. showPopupWindow drops a weekday list below a view, and a picked day becomes the bar's
 * center title.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.zenravik.adapter.GoodsAlbumGridViewAdapter;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.GridViewWithHeaderAndFooter;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 农夫果园专辑界面
 */
@InjectLayer(R.layout.activity_goods_album)
public class GoodsAlbumActivity extends Activity{
	
	@InjectAll
	Views views;

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		/**
		 * The binder targets the method named "click", so renaming that method breaks the button's
		 * binding.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button btn_distribution;// 配送

		public GridViewWithHeaderAndFooter gridView;
		public TextView tv_choose;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@InjectBefore
	private void intentParam() {

	}

	@InjectInit
	private void init() {
		initTitleBar();
		ImageView iv = new ImageView(this);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ad_def));
		// The false flag makes the header image unselectable, and the null means it carries no
		// data object.
		views.gridView.addHeaderView(iv, null, false);
		GoodsAlbumGridViewAdapter adapter = new GoodsAlbumGridViewAdapter(this);
		views.gridView.setAdapter(adapter);
		
	};

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("农夫果园专辑");
	}
	
	 public void click(View v){
	 }
	 /**
	  * 
	  * @param sum	已选样菜品的数量
	  */
	 public void changeText(int sum) {
		 // The cap is four. For example, sum 1 gives "已选1样菜品，可再选3样", and a sum above 4 would show
		 // a negative remainder.
		 String text = String.format("已选%1$s样菜品，可再选%2$s样", sum,4-sum);
		 views.tv_choose.setText(text);
	}
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_orderdishes, null);
		// Width is fixed at 200 pixels, height wraps the list, and the true flag makes the popup
		// focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView,200, LayoutParams.WRAP_CONTENT,true);
		
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// A background drawable is set so that touches outside the popup can dismiss it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		// Anchored below the given view and shifted 55 pixels to the left.
		popupWindow.showAsDropDown(view,-55,0);
		ListView list = (ListView)contentView.findViewById(R.id.listView);
		// Kept final so the item listener can map the clicked position back to the same label
		// list.
		final List<String> data = getData();
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_popupwindow, data));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				views.widget_custom_titlebar.setCenterTitle(data.get(position));
				popupWindow.dismiss();
			}
		});
		
	}

	/**
	 * Seven labels, Monday first, so position 0 is Monday and position 6 is Sunday.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("周一");
		data.add("周二");
		data.add("周三");
		data.add("周四");
		data.add("周五");
		data.add("周六");
		data.add("周日");
		return data;
	}

}
