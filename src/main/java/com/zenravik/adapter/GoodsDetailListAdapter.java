/*
 * Builds a fixed three-row list for one product's detail screen. Row 0 is a pager of the product's
 * detail pictures with indicator dots, row 1 is the name, price, stock, countdown and quantity
 * block, and row 2 is a tabbed area holding two web pages and four filtered comment lists. setData
 * stores the product and its picture list, then notifyDataSetChanged makes getView rebuild or
 * rebind each row by position. The quantity is kept in comNum and shared by the text box watcher,
 * the plus and minus buttons and getComNum. Comment pages are requested through
 * loadProductComments, which records the pending request; the reply callback files each page under
 * the current filter, and the scroll listener asks for the next page.
 */
package com.zenravik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommentEntity;
import com.zenravik.entity.CommentList;
import com.zenravik.entity.Level;
import com.zenravik.entity.LevelEntity;
import com.zenravik.entity.PictureEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.CountDownListener;
import com.zenravik.util.DateUtils;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zenravik.view.MyListView;
import com.zenravik.view.MyViewPager;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class GoodsDetailListAdapter extends BaseAdapter {

	/**
	 * Product being shown; it stays null until setData, and each binding and loading step checks
	 * it before reading it.
	 */
	private ProductEntity mProduct;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by a freshly inflated layout on every getTopViewPage call.
	 */
	private View mTopViewPageView;
	/**
	 * Inflated on the first bind only and returned again afterwards; the convertView offered by
	 * the list is not used for this row or for row 2.
	 */
	private View mSecondView;
	private View mThirdView;
	protected DisplayImageOptions options;

	private MyViewPager mTopViewPager;
	private ImageVPagerAdapter mTopPageAdaper;
	private ArrayList<ImageView> mTopImages;

	private LinearLayout topPointLayouts;
	private ViewPager mThirdViewPage;
	private List<View> listViews;

	/**
	 * Detail picture URLs taken from the product's picture entity; if setData gets a null product
	 * or picture entity, the previous list is kept.
	 */
	private List<String> detailPicList;
	private List<ImageView> adTopPointImgs;
	/**
	 * Filled by the rate reply and read by setView when the rate popup is first built.
	 */
	private List<LevelEntity> levels;
	private int bannerCount = 0;
	/**
	 * Holder of the row-1 widgets; the click listener, the countdown listener and the rate
	 * callback all read it, so row 1 must have been bound before they run.
	 */
	private ViewHoder hoder;

	private int[] CATEGORY_ARRAY_DRAWWABLE = new int[] {
			R.drawable.category_type0, R.drawable.category_type1,
			R.drawable.category_type2, R.drawable.category_type3,
			R.drawable.category_type4, R.drawable.category_type5,
			R.drawable.category_type6, R.drawable.category_type7,
			R.drawable.category_type8, R.drawable.category_type9 };

	private int comNum = 1;// 用于记录当前输入框的值
	// 记录当前库存
	private int stock = 0;

	/**
	 * The minus button never takes this below 1, but the text watcher stores any integer the box
	 * parses to.
	 */
	public int getComNum() {
		return comNum;
	}

	/**
	 * Pictures get the ad_def image for an empty URI or a failed load, are cached in memory and on
	 * disk, and are decoded as RGB_565.
	 */
	public GoodsDetailListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ad_def)
				.showImageOnFail(R.drawable.ad_def).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 传递数据
	 * 
	 * @param product
	 */
	public void setData(ProductEntity product) {
		this.mProduct = product;
		if (mProduct != null) {
			PictureEntity pictureEntity = mProduct.getPic();
			if (pictureEntity != null) {
				detailPicList = pictureEntity.getDetail_pic();
			}
		}
		// Triggers getView for all three rows, which read the new product and picture list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count does not depend on the data; rows built before setData simply show no
		// product values.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Maps positions 0, 1, 2 to ids 0, 0, 1.
		if (position == 0) {
			return 0;
		} else {
			return position - 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each row has its own view type (0, 1 or 2, matching getViewTypeCount), so the list never
		// passes one row's view to another row.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each helper builds or reuses its own stored view, so the returned view is never the
		// recycled convertView.
		if (position == 0) {
			convertView = getTopViewPage(convertView);
		} else if (position == 1) {
			convertView = getSecondView(convertView);
		} else if (position == 2) {
			convertView = getThirdView(convertView);
		}
		return convertView;
	}

	/**
	 * 获取顶部轮播图的数据
	 * 
	 * @return
	 */
	private List<ImageView> getAdTopImagesData(int bannerCount) {
		// One full-width ImageView per banner; ImageLoader fills each from its URL in the
		// background using options, and the list replaces mTopImages, which the caller reads.
		mTopImages = new ArrayList<ImageView>();
		for (int i = 0; i < bannerCount; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			// Needs bannerCount to be no larger than the list; getTopViewPage takes the count from
			// this same list just before calling.
			String uri = detailPicList.get(i);
			ImageLoader.getInstance().displayImage(uri, imageView, options);
			mTopImages.add(imageView);
		}
		return mTopImages;
	}

	/**
	 * 获取轮播图个数
	 */
	private void getBannerCount() {
		// A null list leaves the previous count, which starts at 0.
		if (detailPicList != null) {
			bannerCount = detailPicList.size();
		}
	}

	/**
	 * 获取轮播View
	 * 
	 * @param convertView
	 * @return
	 */
	private View getTopViewPage(View convertView) {
		// This row is re-inflated on every call, so the pager, its images and its dots are all
		// rebuilt on each bind.
		mTopViewPageView = LayoutInflater.from(mContext).inflate(
				R.layout.goodsdetail_topview, null);
		topPointLayouts = (LinearLayout) mTopViewPageView
				.findViewById(R.id.adViewPoints);
		mTopViewPager = (MyViewPager) mTopViewPageView
				.findViewById(R.id.adViewPager);
		getBannerCount();
		getAdTopImagesData(bannerCount);
		// The indicator dots are created only while adTopPointImgs is null, so it is cleared for
		// each newly inflated topPointLayouts to get its own dots.
		adTopPointImgs = null;
		drowPagePoint(topPointLayouts, 0, bannerCount);
		mTopPageAdaper = new ImageVPagerAdapter(mTopImages);
		mTopViewPager.setCurrentItem(0);
		mTopViewPager.setAdapter(mTopPageAdaper);
		// Swiping the pager recolours the dots through drowPagePoint.
		mTopViewPager.setOnPageChangeListener(pageTopChangeListener);
		return mTopViewPageView;
	}

	/**
	 * The row is inflated once; later calls fetch its holder from the view tag and only rebind the
	 * values.
	 */
	private View getSecondView(View convertView) {
		if (mSecondView == null) {
			hoder = new ViewHoder();
			mSecondView = LayoutInflater.from(mContext).inflate(
					R.layout.goodsdetail_secondview, null);
			// 商品名字
			hoder.goods_name = (TextView) mSecondView
					.findViewById(R.id.tv_goods_name);
			// 满多少免运费
			hoder.goods_send = (TextView) mSecondView
					.findViewById(R.id.tv_goods_send);
			// 价格
			hoder.goods_price = (TextView) mSecondView
					.findViewById(R.id.goods_price);
			// 特殊价格
			hoder.goods_special_price = (TextView) mSecondView
					.findViewById(R.id.goods_special_price);
			// 市场价
			hoder.goods_market_price = (TextView) mSecondView
					.findViewById(R.id.goods_market_price);
			// 用户级别
			hoder.tv_lv = (TextView) mSecondView.findViewById(R.id.tv_lv);
			hoder.goods_stock = (TextView) mSecondView.findViewById(R.id.goods_stock);
			// 购买加号
			hoder.btn_goods_add = (Button) mSecondView
					.findViewById(R.id.btn_goods_add);
			// 购买减号
			hoder.btn_goods_sub = (Button) mSecondView
					.findViewById(R.id.btn_goods_sub);
			hoder.et_goods_num = (EditText) mSecondView
					.findViewById(R.id.et_goods_num);
			// A count typed into the box becomes comNum; an empty box keeps the last count.
			hoder.et_goods_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						comNum = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
					}
				}
			});

			hoder.goods_price_more = (TextView) mSecondView
					.findViewById(R.id.goods_price_more);

			hoder.layout_countdown = (LinearLayout) mSecondView
					.findViewById(R.id.layout_countdown);

			hoder.tt_down_time = (CountdownView) mSecondView
					.findViewById(R.id.tt_down_time);

			mSecondView.setTag(hoder);

		} else {
			hoder = (ViewHoder) mSecondView.getTag();
		}

		// Price details, plus and minus all go to viewOnClickListener, which tells them apart by
		// view id.
		hoder.goods_price_more.setOnClickListener(viewOnClickListener);
		hoder.btn_goods_add.setOnClickListener(viewOnClickListener);
		hoder.btn_goods_sub.setOnClickListener(viewOnClickListener);
		// The quantity box is re-synced from comNum on every bind; its watcher keeps comNum at
		// the count typed into it as well as the one set by the plus and minus buttons.
		hoder.et_goods_num.setText(comNum + "");

		if (mProduct != null) {
			String startDate = mProduct.getSpecial_price_start_at();
			String endDate = mProduct.getSpecial_price_end_at();
			// The countdown strip is shown only when DateUtils.isCountdown accepts the start and
			// end strings; the remaining time is computed from the end date and started on the
			// countdown view.
			if (DateUtils.isCountdown(startDate, endDate)) {
				// 当前时间在抢购时间内
				long restTime = DateUtils.restDateTime(endDate);
				hoder.tt_down_time.start(restTime);
				hoder.layout_countdown.setVisibility(View.VISIBLE);
			} else {
				hoder.layout_countdown.setVisibility(View.GONE);
			}
			String name = mProduct.getName();
			String detail = mProduct.getShort_desc();
			// The goodsdetail_name format takes the name and the short description, and the range
			// 0 to the name's length is passed to UiUtils.fontEnlarge with 35.
			String titleStr = String.format(mContext.getResources().getString(
					R.string.goodsdetail_name), name, detail);
			hoder.goods_name.setText(UiUtils.fontEnlarge(titleStr, 35, 0,
					name.length()));

			// For a price that prints as 12.5 the text is "¥12.5/份" and the range passed is 1 to
			// 3.
			String goods_price = mProduct.getPrice() + "";
			String price = "¥" + goods_price + "/份";
			hoder.goods_price.setText(UiUtils.fontEnlarge(price, 40, 1,
					goods_price.length() - 1));

			String market_price = String.format(mContext.getResources()
					.getString(R.string.goodsdetail_market_price),
					mProduct.getMarket_price());
			UiUtils.setMiddeLine(hoder.goods_market_price, market_price);

			// The String named stock on the next line shadows this field for the rest of the
			// block, so only this line sets the field.
			stock = mProduct.getStock();
			String stock = String.format(mContext.getResources().getString(
					R.string.goodsdetail_stock), mProduct.getStock());
			hoder.goods_stock.setText(stock);

			UiUtils.setUserLevelView(hoder.tv_lv);
		}
		return mSecondView;
	}

	/**
	 * Price details start the rate request; minus refuses to go below 1 and shows a toast; plus
	 * adds 1. Each change is written to the box, whose watcher parses the same value back into
	 * comNum.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_price_more:
				loadRate();
				break;
			case R.id.btn_goods_sub:
				if (comNum <= 1) {
					Toast.makeText(mContext, "至少1件商品", 3000).show();
					return;
				}
				comNum -= 1;
				hoder.et_goods_num.setText(comNum + "");
				break;
			case R.id.btn_goods_add:
				comNum = comNum + 1;
				hoder.et_goods_num.setText(comNum + "");
				break;
			}
		}
	};

	/**
	 * 折扣
	 */
	private PopupWindow window;
	/**
	 * Both the close icon and the popup's background layout dismiss the rate popup.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close_popu:
				window.dismiss();
				break;
			case R.id.bglayout:
				window.dismiss();
				break;
			}
		}
	};

	/**
	 * On the first call the popup is inflated and filled with one row per entry of levels; later
	 * calls reuse it, so its rows still show the levels from the first time it was shown.
	 */
	private void popAwindow(View parent) {
		if (window == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mLayoutInflater.inflate(R.layout.popu_rate, null);
			LinearLayout bglayout = (LinearLayout) v
					.findViewById(R.id.bglayout);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout);
			ImageView close_popu = (ImageView) v.findViewById(R.id.close_popu);
			close_popu.setOnClickListener(onClickListener);
			bglayout.setOnClickListener(onClickListener);
			window = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setView(layout);
		}
		// A focusable, outside-touchable popup with a background drawable closes when touched
		// outside; it is shown vertically centred in the window of parent.
		window.setFocusable(true);
		// 设置允许在外点击消失
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Adds one layout_rate row per level to layout, showing its description, its discount and the
	 * market price times its rate.
	 */
	private void setView(LinearLayout layout) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < levels.size(); i++) {
			View v = layoutInflater.inflate(R.layout.layout_rate, null);
			TextView tvRate = (TextView) v.findViewById(R.id.tv_rate);
			TextView tvPatePrice = (TextView) v.findViewById(R.id.tv_rate_price);
			// 按等级序号选取标签背景
			TypedArray icons = mContext.getResources().obtainTypedArray(
					R.array.plain_arr);
			// Backgrounds come from plain_arr by pairs of rows: rows 0 and 1 use item 0, rows 2
			// and 3 item 1, rows 4 and 5 item 2, rows 6 and 7 item 3, and rows 8 onwards item 4.
			if (i < 2) {
				tvRate.setBackgroundDrawable(icons.getDrawable(0));
			} else if (i >= 2 && i < 4) {
				tvRate.setBackgroundDrawable(icons.getDrawable(1));
			} else if (i >= 4 && i < 6) {
				tvRate.setBackgroundDrawable(icons.getDrawable(2));
			} else if (i >= 6 && i < 8) {
				tvRate.setBackgroundDrawable(icons.getDrawable(3));
			} else {
				tvRate.setBackgroundDrawable(icons.getDrawable(4));
			}
			LevelEntity entity = levels.get(i);
			// A level whose showRate is 0 is labelled as having no discount; any other value is
			// shown with the discount suffix.
			if (entity.showRate() == 0) {
				tvRate.setText(entity.getDes() + " 无折扣");
			} else {
				tvRate.setText(entity.getDes() + " " + entity.showRate() + "折后价");
			}
			// With market price 100 and rate 0.9, 90 is passed to Util.float2ToStr and the result
			// is shown after "¥ ".
			float ratePrice = Util.float2ToStr(mProduct.getMarket_price()
					* entity.getRate());
			tvPatePrice.setText("¥ " + ratePrice);
			layout.addView(v);
		}
	}

	/**
	 * References to the row-1 widgets, found once and kept as the tag of mSecondView.
	 */
	class ViewHoder {
		// 商品名字
		TextView goods_name;
		// 满多少免运费
		TextView goods_send;
		// 价格
		TextView goods_price;
		// 特殊价格
		TextView goods_special_price;
		// 市场价
		TextView goods_market_price;
		// 当前库存
		TextView goods_stock;
		// 用户级别
		TextView tv_lv;
		// 购买加号
		Button btn_goods_add;
		// 购买减号
		Button btn_goods_sub;

		EditText et_goods_num;

		TextView goods_price_more;
		
		LinearLayout layout_countdown;
		CountdownView tt_down_time;
	}

	/**
	 * Status 1 shows the countdown strip, 2 hides it, and any other value changes nothing.
	 */
	private CountDownListener mCountDownListener = new CountDownListener() {

		@Override
		public void setCountDown(View view, int stacus) {
			switch (stacus) {
			case 1:
				hoder.layout_countdown.setVisibility(View.VISIBLE);
				break;
			case 2:
				hoder.layout_countdown.setVisibility(View.GONE);
				break;
			default:
				break;

			}

		}
	};

	/**
	 * Posts the rate-list request to the "Rate" URL; the reply goes to rateCallBack.
	 */
	private void loadRate() {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(mContext, "Rate"),
				APIActions.ApiApp_RateList(), rateCallBack);
	}

	/**
	 * Parses the reply into a Level and, when Util.handerCallBack accepts it and it has a level
	 * list, shows the rate popup anchored at the price-details view.
	 */
	AjaxCallBack rateCallBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			Level result = Handler_Json.JsonToBean(Level.class,
					responseEntity.getContentAsString());
			if (Util.handerCallBack(mContext, result, 0)) {
				levels = result.getLevel_info();
				if (levels != null) {
					popAwindow(hoder.goods_price_more);
				}
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	/**
	 * The first call inflates the tab header and three content panes, opens the detail tab, starts
	 * both web pages, wires each comment list to its own adapter and shared scroll listener, and
	 * requests page 0 of all comments.
	 */
	private View getThirdView(View convertView) {
		if (mThirdView == null) {
			mThirdView = LayoutInflater.from(mContext).inflate(
					R.layout.goodsdetail_thirdview, null);

			tv_detail = (TextView) mThirdView.findViewById(R.id.detail);
			tv_attribute = (TextView) mThirdView.findViewById(R.id.attribute);
			tv_comment = (TextView) mThirdView.findViewById(R.id.comment);
			layout_content = (RelativeLayout) mThirdView.findViewById(R.id.layout_content);
			tv_detail.setOnClickListener(onclick);
			tv_attribute.setOnClickListener(onclick);
			tv_comment.setOnClickListener(onclick);

			view1 = mInflater.inflate(R.layout.goodsdetail_thirdview_lay1, null);
			view2 = mInflater.inflate(R.layout.goodsdetail_thirdview_lay2, null);
			view3 = mInflater.inflate(R.layout.goodsdetail_thirdview_lay3, null);

			// setTab switches the three panes, so it must run after they are inflated.
			setTab(tv_detail);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			// Both panes keep their page in a view with id wv_detail; each is looked up within its
			// own pane.
			addTextImageWebView(view1);
			addPropertyWebView(view2);

			rg_comment = (RadioGroup) view3.findViewById(R.id.rg_comment);
			rg_comment.setOnCheckedChangeListener(onCheckedChangeListener);
			goodsdetail_comment_good = (RadioButton) view3
					.findViewById(R.id.goodsdetail_comment_good);
			goodsdetail_comment_general = (RadioButton) view3
					.findViewById(R.id.goodsdetail_comment_general);
			goodsdetail_comment_bad = (RadioButton) view3
					.findViewById(R.id.goodsdetail_comment_bad);
			all_comment_list = (MyListView) view3
					.findViewById(R.id.all_comment_list);
			good_comment_list = (MyListView) view3
					.findViewById(R.id.good_comment_list);
			general_comment_list = (MyListView) view3
					.findViewById(R.id.general_comment_list);
			bad_comment_list = (MyListView) view3
					.findViewById(R.id.bad_comment_list);

			allAdapter = new GoodsDetailCommentListAdapter(mContext);
			all_comment_list.setAdapter(allAdapter);
			all_comment_list.setOnScrollListener(onScrollListener);

			goodAdapter = new GoodsDetailCommentListAdapter(mContext);
			good_comment_list.setAdapter(goodAdapter);
			good_comment_list.setOnScrollListener(onScrollListener);

			generalAdapter = new GoodsDetailCommentListAdapter(mContext);
			general_comment_list.setAdapter(generalAdapter);
			general_comment_list.setOnScrollListener(onScrollListener);

			badAdapter = new GoodsDetailCommentListAdapter(mContext);
			bad_comment_list.setAdapter(badAdapter);
			bad_comment_list.setOnScrollListener(onScrollListener);

			allList = new ArrayList<CommentEntity>();
			goodList = new ArrayList<CommentEntity>();
			generalList = new ArrayList<CommentEntity>();
			badList = new ArrayList<CommentEntity>();
			comType = TYPE_ALL;
			allPage = 0;
			loadProductComments(comType, allPage);
			
			layout_content.addView(view1);
			layout_content.addView(view2);
			layout_content.addView(view3);
			
		} else {
			// The loaders do nothing while mProduct is null or the URL empty, and mark themselves
			// done only when they post, so calling them on every bind loads each page once as soon
			// as data exists.
			loadTextImage();
			loadProperty();
			// The flag is set only when a request is actually sent, so comments are asked for here
			// if the first bind had no product.
			if (!isProductCommentsLoaded) {
				loadProductComments(comType, allPage);
			}
		}

		return mThirdView;
	}

	/**
	 * The web view is found and given a WebViewClient once, so pages opened from it load inside
	 * the view.
	 */
	private void addTextImageWebView(View view) {
		if (textImageWebView == null) {
			textImageWebView = (WebView) view.findViewById(R.id.wv_detail);
			textImageWebView.setWebViewClient(new WebViewClient());
		}
		loadTextImage();
	}

	private void addPropertyWebView(View view) {
		if (addPropertyWebView == null) {
			addPropertyWebView = (WebView) view.findViewById(R.id.wv_detail);
			addPropertyWebView.setWebViewClient(new WebViewClient());
		}
		loadProperty();
	}

	private WebView textImageWebView;
	private WebView addPropertyWebView;
	private MyListView all_comment_list;
	private MyListView good_comment_list;
	private MyListView general_comment_list;
	private MyListView bad_comment_list;
	private GoodsDetailCommentListAdapter allAdapter;
	private GoodsDetailCommentListAdapter goodAdapter;
	private GoodsDetailCommentListAdapter generalAdapter;
	private GoodsDetailCommentListAdapter badAdapter;
	private TextView tv_detail;
	private TextView tv_attribute;
	private TextView tv_comment;
	private RadioGroup rg_comment;
	private RadioButton goodsdetail_comment_good;
	private RadioButton goodsdetail_comment_general;
	private RadioButton goodsdetail_comment_bad;
	private List<CommentEntity> allList;
	private List<CommentEntity> goodList;
	private List<CommentEntity> generalList;
	private List<CommentEntity> badList;
	private RelativeLayout layout_content;

	private View view1;
	private View view2;
	private View view3;

	/**
	 * Set just before a page is posted and never cleared in this class, so a product passed later
	 * to setData does not reload these pages.
	 */
	private boolean isTextImageLoaded = false;
	private boolean isaddPropertyLoaded = false;
	private boolean isProductCommentsLoaded = false;
	/**
	 * Comment filters, sent to the server as the comment type and used to pick which list, adapter
	 * and page counter a reply belongs to.
	 */
	private static final int TYPE_ALL = 0;
	private static final int TYPE_GOOD = 1;
	private static final int TYPE_GENERAL = 2;
	private static final int TYPE_BAD = 3;
	
	/**
	 * Each page counter holds the next page to request for its filter: the number of non-empty
	 * replies since it was last reset. After two replies for the good filter goodPage is 2, so the
	 * next scroll asks for page 2.
	 */
	private int comType = TYPE_ALL;
	private int allPage = 0;
	private int goodPage = 0;
	private int generalPage = 0;
	private int badPage = 0;
	/** The parameters of the page request whose reply is awaited, null when none is. */
	private LinkedHashMap<String, String> pending;
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// A further page is requested when the list stops scrolling with its last item
				// visible and no reply is awaited; the page counter goes up when the reply arrives.
				if (pending == null && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// The counter of the current filter picks the page; an empty list has last
					// visible position -1 and count minus 1 equal to -1, so it also requests.
					int page = 0;
					switch (comType) {
					case TYPE_ALL:
						page = allPage;
						break;
					case TYPE_GOOD:
						page = goodPage;
						break;
					case TYPE_GENERAL:
						page = generalPage;
						break;
					case TYPE_BAD:
						page = badPage;
						break;
					}
					loadProductComments(comType, page);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Posts to the product's detail URL with Util.toWebUrlAddTokenPama() as the request body.
	 */
	private void loadTextImage() {
		if (mProduct != null) {
			if (!TextUtils.isEmpty(mProduct.getDetail_url())) {
				LogUtil.d("url = " + mProduct.getDetail_url());
				if (!isTextImageLoaded) {
					isTextImageLoaded = true;
					textImageWebView.postUrl(mProduct.getDetail_url(),
							Util.toWebUrlAddTokenPama());
				}
			}
		}
	}

	private void loadProperty() {
		if (mProduct != null) {
			if (!TextUtils.isEmpty(mProduct.getProperty_detail())) {
				LogUtil.d("url = " + mProduct.getProperty_detail());
				if (!isaddPropertyLoaded) {
					isaddPropertyLoaded = true;
					addPropertyWebView.postUrl(mProduct.getProperty_detail(),
							Util.toWebUrlAddTokenPama());
				}
			}
		}
	}

	/**
	 * Choosing a filter resets its counter to 0 and requests page 0, so its reply clears that list
	 * before adding; the new request also replaces pending, so a reply still due for the old
	 * filter is dropped.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.goodsdetail_comment_all:
				comType = TYPE_ALL;
				allPage = 0;
				loadProductComments(comType, allPage);
				break;
			case R.id.goodsdetail_comment_good:
				comType = TYPE_GOOD;
				goodPage = 0;
				loadProductComments(comType, goodPage);
				break;
			case R.id.goodsdetail_comment_general:
				comType = TYPE_GENERAL;
				generalPage = 0;
				loadProductComments(comType, generalPage);
				break;
			case R.id.goodsdetail_comment_bad:
				comType = TYPE_BAD;
				badPage = 0;
				loadProductComments(comType, badPage);
				break;
			}
		}
	};

	/**
	 * The parameter map is kept as pending; the callback compares it by reference with the reply's
	 * parameters.
	 */
	private void loadProductComments(int commentType, int page) {
		if (mProduct != null) {
			isProductCommentsLoaded = true;
			pending = APIActions.ApiApp_CommentList(mProduct.getId(),
					commentType, page);
			FastHttpHander.ajaxCustom(
					APIActions.createFastUrl(mContext, "Comment"),
					pending, callBack);
		}
	}

	private AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			// A reply to a request that a later one replaced (the same page again, or a reload) is dropped.
			if (responseEntity.getParams() != pending) return;
			// Cleared before parsing, so even a rejected or unparsable reply lets the scroll
			// listener ask again.
			pending = null;
			CommentList result = Handler_Json.JsonToBean(
					CommentList.class, responseEntity.getContentAsString());
			if (Util.handerCallBack(mContext, result, 0)) {
				// Every accepted reply refreshes the good, middle and bad counts on the filter
				// buttons.
				showCommentTabView(result);
				List<CommentEntity> tempList = result.getComment_list();
				// The reply is filed under the filter selected at the time it arrives; a reply to
				// an earlier filter was dropped above.
				switch (comType) {
				case TYPE_ALL:
					// Page 0 means a fresh start for this filter, so earlier comments are dropped
					// before the new ones are added.
					if (allPage == 0) {
						allList.clear();
					}
					// The counter advances only when the reply has a list, so after a reply
					// without one the next scroll asks for the same page again.
					if (tempList != null) {
						allList.addAll(tempList);
						allAdapter.setData(allList);
						allPage++;
					}
					showListView(all_comment_list);
					break;
				case TYPE_GOOD:
					if (goodPage == 0) {
						goodList.clear();
					}
					if (tempList != null) {
						goodList.addAll(tempList);
						goodAdapter.setData(goodList);
						goodPage++;
					}
					showListView(good_comment_list);
					break;
				case TYPE_GENERAL:
					if (generalPage == 0) {
						generalList.clear();
					}
					if (tempList != null) {
						generalList.addAll(tempList);
						generalAdapter.setData(generalList);
						generalPage++;
					}
					showListView(general_comment_list);
					break;
				case TYPE_BAD:
					if (badPage == 0) {
						badList.clear();
					}
					if (tempList != null) {
						badList.addAll(tempList);
						badAdapter.setData(badList);
						badPage++;
					}
					showListView(bad_comment_list);
					break;
				}
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	/**
	 * Only the three filter buttons get counts; the all-comments button keeps its text.
	 */
	private void showCommentTabView(CommentList result) {
		goodsdetail_comment_good.setText("好评(" + result.getComment_good_num()
				+ ")");
		goodsdetail_comment_general.setText("中评("
				+ result.getComment_middle_num() + ")");
		goodsdetail_comment_bad.setText("差评(" + result.getComment_bad_num()
				+ ")");
	}

	/**
	 * Hides all four lists and then shows the given one, so exactly one list is visible
	 * afterwards.
	 */
	private void showListView(ListView listView) {
		hideListView();
		listView.setVisibility(View.VISIBLE);
	}

	private void hideListView() {
		all_comment_list.setVisibility(View.GONE);
		good_comment_list.setVisibility(View.GONE);
		general_comment_list.setVisibility(View.GONE);
		bad_comment_list.setVisibility(View.GONE);
	}

	/**
	 * Puts all three tab labels back to black on light grey; setTab then highlights the chosen
	 * one.
	 */
	private void resetColor() {
		int black = mContext.getResources().getColor(R.color.color_black);
		tv_detail.setTextColor(black);
		tv_detail.setBackgroundColor(Color.argb(255, 245, 245, 245));
		tv_attribute.setTextColor(black);
		tv_attribute.setBackgroundColor(Color.argb(255, 245, 245, 245));
		tv_comment.setTextColor(black);
		tv_comment.setBackgroundColor(Color.argb(255, 245, 245, 245));
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
		}
	};

	/**
	 * 描绘广告轮播小点
	 * 
	 * @param view
	 * @param index
	 *            当前那个被选中
	 * @param bannerCount
	 *            一共有多少个条目
	 */
	private void drowPagePoint(LinearLayout view, int index, int bannerCount) {
		// The dots are created on the first call for a layout, with dot 0 green. Later calls only
		// recolour the existing dots so that index is green, and bannerCount is ignored then.
		if (adTopPointImgs == null) {
			// A fresh list means no dots exist for this layout yet, so any old children are
			// removed first.
			adTopPointImgs = new ArrayList<ImageView>();
			view.removeAllViews();
			for (int i = 0; i < bannerCount; i++) {
				ImageView image = new ImageView(mContext);
				LinearLayout.LayoutParams paLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each dot gets a 5 dp left margin, converted to pixels for the current screen.
				paLayoutParams.leftMargin = DisplayMetricsUtil.dip2px(
						mContext, 5);
				view.setTag(i);
				if (i == 0) {
					image.setImageResource(R.drawable.point_green);
				} else {
					image.setImageResource(R.drawable.point_gray);
				}
				adTopPointImgs.add(image);
				view.addView(image, paLayoutParams);
			}
		} else {
			for (int i = 0; i < adTopPointImgs.size(); i++) {
				if (i == index) {
					adTopPointImgs.get(i).setImageResource(R.drawable.point_green);
				} else {
					adTopPointImgs.get(i).setImageResource(R.drawable.point_gray);
				}
				
			}
		}

	}

	private ViewPager.OnPageChangeListener pageTopChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Turns the dot for the selected page green and the others grey.
			drowPagePoint(topPointLayouts, arg0, bannerCount);
		}

	};

	/**
	 * All three tab labels use this, and setTab tells them apart by view id.
	 */
	private OnClick onclick = new OnClick() {

		@Override
		public void onClick(View v) {
			setTab(v);
		}
	};

	/**
	 * Needs the tab labels and the three panes created by the first getThirdView call; the chosen
	 * tab gets green text on white, and only its pane stays visible.
	 */
	private void setTab(View v) {
		resetColor();
		switch (v.getId()) {
		case R.id.detail:
			tv_detail.setTextColor(Color.rgb(85, 189, 83));
			tv_detail.setBackgroundColor(Color.WHITE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			break;
		case R.id.attribute:
			tv_attribute.setTextColor(Color.rgb(85, 189, 83));
			tv_attribute.setBackgroundColor(Color.WHITE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			break;
		case R.id.comment:
			tv_comment.setTextColor(Color.rgb(85, 189, 83));
			tv_comment.setBackgroundColor(Color.WHITE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.VISIBLE);
			break;
		}
	}

}
