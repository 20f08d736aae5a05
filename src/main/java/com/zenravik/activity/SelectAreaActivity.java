/*
 * Lets the user pick a province, then a city, then an area, and returns the picked names and ids
 * to the calling screen. init loads the region tree through AreaService and shows its root in the
 * province column. setView inflates one row per entry into a column and records in currentClick
 * which level the next tap belongs to. Each tap in onClickListener narrows the tapped column to
 * the chosen row, highlights it, fills the next column with that row's children and appends the
 * row's name to pcaSB. The third tap packs the names and ids into an Intent and finishes.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.Area;
import com.zenravik.entity.City;
import com.zenravik.entity.Provinces;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.xml.AreaService;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_select_area)
public class SelectAreaActivity extends Activity {
	@InjectAll
	Views v;
	private List<Provinces> provinceList;
	private List<City> cityList;
	private List<Area> areaList;

	private Provinces provinces;
	private Map<String, List<String>> cityMap;

	/**
	 * Collects the chosen region names in tap order with no separator: the province, city and area
	 * names joined into one string that is returned as contact_area.
	 */
	private StringBuffer pcaSB;// 地址;
	// ---常量---
	private int CLICK_PROVINCE = 0;
	private int CLICK_CITY = 1;
	private int CLICK_AREA = 2;
	/**
	 * Only rows drawn with W_COLOR get a click listener, so rows highlighted with P_COLOR or
	 * C_COLOR cannot be tapped again.
	 */
	private int P_COLOR = Color.argb(255, 0x92, 0xd4, 0x7a);// 被选的颜色
	private int C_COLOR = Color.argb(255, 0xae, 0xdf, 0x9e);// 次选的颜色
	private int W_COLOR = Color.argb(255, 0xf8, 0xf8, 0xf8);// 未被选的颜色
	private int currentClick = 0;
	private LayoutInflater inflater;

	private int provincesid = 0; // 选择的省
	private int cityid = 0; // 选择的城市
	private int areaid = 0; // 选择的区域

	@InjectInit
	private void init() {
		inflater = LayoutInflater.from(this);
		initTitleBar();
		initData();
		setView(v.layout_province, provinceList, W_COLOR, CLICK_PROVINCE,
				false);
	}

	private void initData() {

		pcaSB = new StringBuffer();
		provinceList = new ArrayList<Provinces>();
		// The province column starts with the single Provinces object returned here, and its
		// children become the city list once it is tapped.
		provinces = AreaService.getProvinces(this);
		provinceList.add(provinces);
	}

	// ---UI---
	private void initTitleBar() {
		v.widget_custom_titlebar.setActivity(SelectAreaActivity.this);
		v.widget_custom_titlebar.setLeftTitle("收货地址管理");
	}

	// 设置view
	private void setView(LinearLayout layout, List<? extends Object> list,
			int color, int click, boolean isSelect) {
		// A null list adds no rows and leaves currentClick as it was.
		if (list != null) {
			currentClick = click;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// 该条目的布局
				View views = inflater
						.inflate(R.layout.listitem_select_area, null);
				LinearLayout layoutProvinces = (LinearLayout) views
						.findViewById(R.id.layout_item);
				TextView tvProvinces = (TextView) views
						.findViewById(R.id.tv_text);

				String text = "";
				// 判断类型
				if (list.get(i) instanceof Provinces) {
					Provinces provinces = (Provinces) list.get(i);
					text = provinces.getRegion_name();
				} else if (list.get(i) instanceof City) {
					City city = (City) list.get(i);
					text = city.getRegion_name();
				} else if (list.get(i) instanceof Area) {
					Area area = (Area) list.get(i);
					text = area.getRegion_name();
				}

				tvProvinces.setText(text);
				// 如果是选定状态，则变化
				if (isSelect) {
					layoutProvinces.setBackgroundColor(color);
				}

				// The tag is the row's index in list, and the click handler reads it back to fetch
				// the same entry from the matching list field.
				layoutProvinces.setTag(i);
				if (color == W_COLOR) {
					layoutProvinces.setOnClickListener(onClickListener);
				}
				layout.addView(views);
			}
			layout.invalidate();
		}
	}

	// ---UI END---

	// ---Listener---
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_item:// 地址的条目点击
				int pos = (Integer) view.getTag();
				if (currentClick == CLICK_PROVINCE) {// 点击了省，进行城市积的变化
					Provinces province = provinceList.get(pos);
					provincesid = province.getRegion_id();
					pcaSB.append(province.getRegion_name());
					// The list and the column are cut down to the chosen province, which is then
					// redrawn highlighted and without a listener.
					provinceList.clear();// 移除了所有元素
					v.layout_province.removeAllViews();
					provinceList.add(province);// 增加一个被选的元素
					setView(v.layout_province, provinceList, P_COLOR,
							CLICK_PROVINCE, true);// 设置选中的条目变色
					cityList = province.getChildren();
					// This call comes last so that currentClick ends as CLICK_CITY, which sends
					// the next tap on a city row to the branch below.
					setView(v.layout_city, cityList, W_COLOR, CLICK_CITY, true);// 次选布局的变化
				} else if (currentClick == CLICK_CITY) {// 点击了次选，进行区域集的变化
					City city = cityList.get(pos);
					cityid = city.getRegion_id();
					pcaSB.append(city.getRegion_name());
					cityList.clear();
					v.layout_city.removeAllViews();
					cityList.add(city);
					setView(v.layout_city, cityList, C_COLOR, CLICK_CITY,
							true);// 次选布局的变化
					// Filling the area column sets currentClick to CLICK_AREA, so the next tap
					// completes the selection.
					areaList = city.getChildren();
					setView(v.layout_area, areaList, W_COLOR, CLICK_AREA, true);
				} else if (currentClick == CLICK_AREA) {// 点击了区块集，进行确定操作
					Area area = areaList.get(pos);
					/******************* 返回上一个页面 start ********************/

					areaid = area.getRegion_id();
					pcaSB.append(area.getRegion_name());
					// Returns the joined names plus the three region ids, and the caller receives
					// them under ResultCode.RESULT_ORDER_AREA.
					Intent data = new Intent();
					data.putExtra("contact_area", pcaSB.toString());
					data.putExtra("contact_provinces_id", provincesid);
					data.putExtra("contact_city_id", cityid);
					data.putExtra("contact_area_id", areaid);
					setResult(ResultCode.RESULT_ORDER_AREA, data);
					finish();

					/******************* 返回上一个页面 end ********************/
				}
				break;

			default:
				break;
			}
		}
	};

	// ---内部类---
	class Views {
		private LinearLayout layout_province;// 省
		private LinearLayout layout_city;// 次选
		private LinearLayout layout_area;// 区块

		private CustomTitleBar widget_custom_titlebar;
	}
}
