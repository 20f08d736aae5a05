/*
 * Lets a user pick a delivery day and one of their cards, loads that card's menu for the day from
 * the server, and lets them tick dishes up to set limits before opening an order details screen.
 * init builds the day labels, sets up the title bar and grid, then asks for the user's card list.
 * The card callback picks the first card and asks for its menu. The menu callback replaces the
 * product list and all selection lists and refills the grid. The day and card popups change
 * weekId, typeId and currentCardId and load the menu again, so every selection is tied to the last
 * menu response.
 */
package com.zenravik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.zenravik.adapter.OrderDishesGridViewAdapter;
import com.zenravik.common.APIActions;
import com.zenravik.common.RequestCode;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.Card;
import com.zenravik.entity.CardEntity;
import com.zenravik.entity.Menu;
import com.zenravik.entity.MenuInfoEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.DateUtils;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_orderdishes)
public class OrderDishesActivity extends Activity {

	@InjectAll
	Views views;

	/**
	 * Set only by the card callback, so it is null until the first card response passes
	 * Util.handerCallBack.
	 */
	private List<CardEntity> cardList;
	private List<ProductEntity> productList;// 菜单中的商品
	/**
	 * Holds the same ProductEntity objects as productList, so calling setCheck through either list
	 * changes the item the grid draws.
	 */
	private List<ProductEntity> checkList;// 选中的菜单

	private CardEntity cardEntity;

	private OrderDishesGridViewAdapter adapter;
	private MenuInfoEntity mMenuInfoEntity; // 配送信息
	/**
	 * The vegetable and non-vegetable lists split checkList by isVegetables(), and the grid click
	 * handler caps them at 6 and 2 entries.
	 */
	private List<ProductEntity> vegetablesList;// 选中的蔬菜
	private List<ProductEntity> nonVegetablesList;// 选中的非蔬菜

	/**
	 * currentCardId and typeId come from the chosen card, and weekId is the position of the chosen
	 * label in weeks (0 to 7); all three go into the menu request.
	 */
	private int currentCardId = 0;
	private int weekId = 0;
	private int typeId = 0;

	private List<String> weeks;

	/**
	 * Used only for the "can still choose" text; the limit actually enforced comes from
	 * mMenuInfoEntity.getMaxnumber() and the per-category caps.
	 */
	private static final int MAX_CHECKE_NUM = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@InjectBefore
	private void intentParam() {
		cardEntity = (CardEntity) getIntent().getSerializableExtra(
				"card_entity");

	}

	@InjectInit
	private void init() {

		// weeks must be built before initTitleBar, which reads weeks.get(0); an empty list would
		// make that call throw.
		weeks = getData();

		initTitleBar();

		initView();

		// The card request runs last because its callback uses the adapter and views that initView
		// has just set up.
		loadUserCardList();
	}

	/**
	 * 设置头部
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.getM_vTitleView().setBackgroundResource(
				R.drawable.home_bar_bg);
		// The title starts on the first label, matching the default weekId of 0.
		views.widget_custom_titlebar.setCenterTitle(weeks.get(0));
		views.widget_custom_titlebar.setCenterTitleColor(R.color.white);
		views.widget_custom_titlebar.setLeftIcon(R.drawable.white_left);

		// 添加图片 ：下拉箭头到 配送日期后
		Drawable drawable = getResources().getDrawable(
				R.drawable.orderdishes_title);
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// the drawable's minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		views.widget_custom_titlebar.getCenterTitle().setCompoundDrawables(null,
				null, drawable, null);
		views.widget_custom_titlebar.getCenterTitle().setCompoundDrawablePadding(5);

		views.widget_custom_titlebar.getCenterTitle().setOnClickListener(
				centerOnClickListener);

	}

	private void initView() {

		adapter = new OrderDishesGridViewAdapter(this);
		views.gridView.setAdapter(adapter);

		views.tv_sn.setOnClickListener(onClickListener);
		views.btn_distribution.setOnClickListener(onClickListener);

		views.gridView.setOnItemClickListener(onItemClickListener);

		// tv_sn shows the grey add-card prompt until a card response arrives.
		setSnTextView("", true);

	}

	/**
	 * 去订单表单页
	 */
	private void toOrderDetailPage(List<ProductEntity> checkList) {

		// Sends the selected products, card id and weekId as next_day. A
		// RESULT_MENU_ORDER_CREATE_SUCCESS result from this request also closes this activity in
		// onActivityResult.
		Intent intent = new Intent(OrderDishesActivity.this,
				OrderDetailsAcitivity.class);
		intent.putExtra("product_entity_list",
				(Serializable) checkList);
		intent.putExtra("order_tabType", 2);
		intent.putExtra("order_cardid", currentCardId);
		intent.putExtra("order_haspay", true);
		intent.putExtra("next_day", weekId);

		startActivityForResult(intent, RequestCode.REQUEST_ORDER_DISHES);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// 获取选中的蔬菜和其他种类商品
			boolean ischeck = productList.get(position).isCheck();
			
			if (ischeck) {
				ProductEntity tempProduct = productList.get(position);
				tempProduct.setCheck(false);
				
				if(tempProduct.isVegetables()) {
					vegetablesList.remove(productList.get(position));
				}else {
					nonVegetablesList.remove(productList.get(position));
				}
				
				checkList.remove(productList.get(position));

			} else {
				// The menu's overall limit is checked before the category caps. For example, with
				// a maxnumber of 5 and 4 vegetables plus 1 other already chosen, a sixth pick is
				// refused even though the vegetable cap of 6 is not yet reached.
				if(checkList.size()>=mMenuInfoEntity.getMaxnumber()) {
					
					Toast.makeText(OrderDishesActivity.this, "该卡卷最多只能点"+mMenuInfoEntity.getMaxnumber()+"样菜品",
							3000).show();
					return;
				}
				ProductEntity tempProduct = productList.get(position);
				
				
				if(tempProduct.isVegetables() ) {	// 最多选择6个蔬菜
					if(vegetablesList.size()>=6 ) {
						Toast.makeText(OrderDishesActivity.this, "蔬菜类只能选择6样",
								3000).show();
						return ;
					}else {
						tempProduct.setCheck(true);
						vegetablesList.add(productList.get(position));
						checkList.add(productList.get(position));
					}
				}else {		// 最多选择2个非蔬菜
					if(nonVegetablesList.size()>=2) {
						Toast.makeText(OrderDishesActivity.this, "非蔬菜产品只能选择2样",
								3000).show();
						return ;
					}else {
						tempProduct.setCheck(true);
						nonVegetablesList.add(productList.get(position));
						checkList.add(productList.get(position));
					}
				}
			}

			// Redraws the grid so the changed check state shows, then updates the counters.
			adapter.notifyDataSetChanged();

			// Example: with 3 dishes chosen, surplus is 8 - 3 = 5, so the text reads
			// "已选3样菜品，可再选择5样".
			int surplus = MAX_CHECKE_NUM - checkList.size();
			views.tv_choose.setText("已选" + checkList.size() + "样菜品，可再选择"
					+ (surplus) + "样" + "\n(6样蔬菜＋2样非蔬菜)");
			views.btn_distribution.setText("配送(" + checkList.size() + ")");
		}

		
	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.tv_sn:

				// With at least one card loaded, this shows the card picker; otherwise it opens
				// MemberCardActivity, and that request's result reloads the cards in
				// onActivityResult.
				if (cardList != null && cardList.size() > 0) {
					showCardPopupWindow(views.tv_sn, cardList);
				} else {

					Intent ticketIntent = new Intent(OrderDishesActivity.this,
							MemberCardActivity.class);
					startActivityForResult(ticketIntent, RequestCode.REQUEST_ORDER_DISHES);
				}
				break;

			case R.id.btn_distribution:
				// Does nothing while no dish is selected.
				if (checkList != null && checkList.size() > 0) {
					toOrderDetailPage(checkList);
				}
				break;
			}
		}
	};

	private OnClickListener centerOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showPopupWindow(v);
		}
	};

	/**
	 * 显示Popupwindow在指定的位置
	 * 
	 * @param parent
	 */
	private void showPopupWindow(final View parent) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popupwindow_orderdishes, null);
		// The window is 80dp wide and shown below the title. Its list is filled after it is
		// displayed, from the same weeks list the title uses.
		final PopupWindow popupWindow = new PopupWindow(view, DisplayMetricsUtil.dip2px(
				this, 80), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
			}
		});
		// 设置popupWindow的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 设置popupWindow的显示位置
		popupWindow.showAsDropDown(parent, DisplayMetricsUtil.dip2px(this, -25),
				DisplayMetricsUtil.dip2px(this, 3));
		ListView list = (ListView) view.findViewById(R.id.listView);
		list.setAdapter(new ArrayAdapter<String>(OrderDishesActivity.this,
				R.layout.listitem_popupwindow, weeks));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				views.widget_custom_titlebar.setCenterTitle(weeks.get(position));

				// The tapped position becomes the day index sent as nextDay in the menu request.
				weekId = position;

				// typeId stays 0 until a card has been picked or loaded, so changing the day
				// before that only updates the title and weekId. The old product list and choices
				// are cleared first, so the previous day's dishes are not shown or sent while the
				// new menu loads.
				if (typeId != 0) {

					if (productList != null) {
						productList.clear();
						adapter.setData(productList);
						checkList.clear();
					}

					loadProductMenu(typeId, weekId);
				}

				popupWindow.dismiss();
			}
		});
	}

	private void showCardPopupWindow(final View parent,
			List<CardEntity> list) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popupwindow_orderdishes, null);

		final PopupWindow popupWindow = new PopupWindow(view, DisplayMetricsUtil.dip2px(
				this, 100), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
			}
		});
		// 设置popupWindow的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 设置popupWindow的显示位置
		popupWindow.showAsDropDown(parent, DisplayMetricsUtil.dip2px(this, 45),
				DisplayMetricsUtil.dip2px(this, 5));

		ListView lv = (ListView) view.findViewById(R.id.listView);

		// snList is built in cardList order, so a tapped position indexes the matching CardEntity
		// in cardList.
		final List<String> snList = cardListToStringList(list);

		lv.setAdapter(new ArrayAdapter<String>(OrderDishesActivity.this,
				R.layout.listitem_popupwindow, snList));

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the cardList field rather than the list parameter; tv_sn is the only
				// caller and passes that same field.
				currentCardId = cardList.get(position).getId();
				typeId = cardList.get(position).getTypeid();

				views.tv_sn.setText("卡号：嘉蔬" + snList.get(position));
				views.tv_use_time.setText("配送次数: "
						+ cardList.get(position).getNumber() + "/"
						+ cardList.get(position).getMaxNumber());
				// Reloads the menu for the newly chosen card while keeping the current day.
				loadProductMenu(typeId, weekId);
				popupWindow.dismiss();
			}
		});
	}

	private List<String> cardListToStringList(List<CardEntity> cardList) {
		List<String> list = new ArrayList<String>();

		// Produces one serial string per card, in the same order as the input list.
		for (int i = 0; i < cardList.size(); i++) {
			String sn = cardList.get(i).getCard_sn();
			list.add(sn);
		}

		return list;
	}

	private List<String> getData() {
		List<String> data = new ArrayList<String>();

		// Maps the value from DateUtils.getWeekId to eight consecutive day labels. Case 4 starts
		// at Thursday and case 8 starts at next Monday. Any value outside 4 to 10 leaves the list
		// empty.
		int currentWeekId = DateUtils.getWeekId();

		switch (currentWeekId) {

		case 4:
			data.add("周四");
			data.add("周五");
			data.add("周六");
			data.add("周日");
			data.add("下周一");
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			break;

		case 5:
			data.add("周五");
			data.add("周六");
			data.add("周日");
			data.add("下周一");
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			break;

		case 6:
			data.add("周六");
			data.add("周日");
			data.add("下周一");
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			data.add("下周六");
			break;

		case 7:
			data.add("周日");
			data.add("下周一");
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			data.add("下周六");
			data.add("下周日");
			break;

		case 8:
			data.add("下周一");
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			data.add("下周六");
			data.add("下周日");
			data.add("下下周一");
			break;

		case 9:
			data.add("下周二");
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			data.add("下周六");
			data.add("下周日");
			data.add("下下周一");
			data.add("下下周二");
			break;

		case 10:
			data.add("下周三");
			data.add("下周四");
			data.add("下周五");
			data.add("下周六");
			data.add("下周日");
			data.add("下下周一");
			data.add("下下周二");
			data.add("下下周三");
			break;
		}

		return data;
	}

	/**
	 * 加载用户卡卷信息
	 */
	private void loadUserCardList() {
		// The response is handled by callBack below.
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Card"),
				APIActions.ApiApp_UserCardList(), callBack);

	}

	/**
	 * 显示所有菜单
	 */
	private void showMenuView() {
		views.iv_none.setVisibility(View.GONE);
		views.gridView.setVisibility(View.VISIBLE);

	}

	/**
	 * 隐藏所有菜单
	 */
	private void hideMenuView() {
		views.gridView.setVisibility(View.GONE);
		views.iv_none.setVisibility(View.VISIBLE);

		// Clearing the grid also resets tv_sn to the add-card prompt.
		setSnTextView("", true);
	}

	private void setSnTextView(String text, boolean isNone) {

		// When isNone is true, text is ignored and the grey prompt is shown instead.
		if (isNone) {
			views.tv_sn.setText("点击添加卡券");
			views.tv_sn.setTextColor(Color.argb(255, 127, 120, 120));
		} else {
			views.tv_sn.setText(text);
			views.tv_sn.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * 加载产品菜单
	 * 
	 * @param typeId
	 *            产品所属类型
	 */
	private void loadProductMenu(int typeId, int nextDay) {
		// The typeId parameter hides the field with the same name. currentCardId is always read
		// from the field, and the response goes to menuCallBack.
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "Product_menu"),
				APIActions.ApiApp_ProductMenuList(currentCardId, typeId,
						nextDay), menuCallBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 22 is the code the card callback passes to Util.handerCallBack. Unless the result is
		// RESULT_LOGIN_MAIN, the card list is requested again.
		if (requestCode == 22) {
			if (resultCode == ResultCode.RESULT_LOGIN_MAIN) {
				return;
			}
			loadUserCardList();
		}

		// These checks are separate ifs, not else-ifs, so they apply to every request code,
		// including REQUEST_ORDER_DISHES from the order and card screens.
		if (resultCode == ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS) {
			setResult(ResultCode.RESULT_MENU_ORDER_CREATE_SUCCESS);
			finish();
		}

		// A RESULT_EDIT_CARD result reloads the cards, which selects the first card and reloads
		// its menu.
		if (resultCode == ResultCode.RESULT_EDIT_CARD) {
			loadUserCardList();
		}
	}

	/**
	 * 读取用户卷回调
	 */
	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			Card card = Handler_Json.JsonToBean(Card.class,
					entity.getContentAsString());
			// The response is used only when handerCallBack returns true; 22 is the request code
			// that onActivityResult checks for.
			if (Util.handerCallBack(OrderDishesActivity.this, card, 22)) {

				// cardList stays null until a card response passes handerCallBack. While it is
				// null or empty, tapping tv_sn opens MemberCardActivity instead of the card picker.
				cardList = card.getCard_list();

				if (cardList != null && cardList.size() > 0) {
					showMenuView();

					// The first card becomes the default, the same as picking it from the card
					// popup.
					currentCardId = cardList.get(0).getId();

					setSnTextView("卡号：嘉蔬" + cardList.get(0).getCard_sn(), false);
					views.tv_use_time.setText("配送次数: "
							+ cardList.get(0).getNumber() + "/"
							+ cardList.get(0).getMaxNumber());
					typeId = cardList.get(0).getTypeid();

					loadProductMenu(typeId, weekId);
				} else {
					hideMenuView();
				}
			}

		}

	};

	/**
	 * 读取菜单回调
	 */
	AjaxCallBack menuCallBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);

			Menu menu = Handler_Json.JsonToBean(Menu.class,
					entity.getContentAsString());
			// Unlike the card callback, this passes 0 as the code, which onActivityResult does not
			// check for.
			if (Util.handerCallBack(OrderDishesActivity.this, menu, 0)) {
				mMenuInfoEntity = menu.getFood_info(); // 获取了配送信息
				productList = menu.getProduct_list();
				// Fresh lists drop every selection from the previous menu, and the counters below
				// are reset to match.
				checkList = new ArrayList<ProductEntity>();
				vegetablesList = new ArrayList<ProductEntity>();
				nonVegetablesList = new ArrayList<ProductEntity>();
				
				adapter.setData(productList);

				// The grid click handler reads mMenuInfoEntity for its limit, so with no food info
				// the grid is hidden rather than left clickable.
				if (mMenuInfoEntity != null) {
					showMenuView();

					views.tv_choose.setText("已选0样菜品，可再选择" + (MAX_CHECKE_NUM)
							+ "样" + "\n(6样蔬菜＋2样非蔬菜)");
					views.btn_distribution.setText("配送(0)");

				} else {
					hideMenuView();
				}
			}

		}

	};

	/**
	 * The field names match the view ids used elsewhere, such as R.id.tv_sn and
	 * R.id.btn_distribution in the click switch.
	 */
	class Views {
		public CustomTitleBar widget_custom_titlebar;// 自定义标题栏
		public TextView tv_sn, tv_use_time, tv_choose;

		public GridView gridView;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public Button btn_distribution;

		public ImageView iv_none;

		public RelativeLayout layout_card_msg;

	}

}
