/*
 * Feeds a home-screen list with six fixed rows, each its own view type: a top ad carousel, a grid
 * of shortcut tiles, a flash-sale pager with a countdown, three promo tiles, a middle ad carousel
 * and a category grid. setData stores a Home entity and asks the list to redraw, and getView picks
 * a row builder by position. The carousel, flash-sale and promo builders re-read the Home entity
 * and rebuild their views on each call, while the menu and category rows are inflated once and
 * cached. Each pager shares state with its page-change listener: its page views, its dot indicator
 * list and its dot container. Taps become activity launches, a card-list request, a call dialog or
 * a fragment swap through the SubFragmentListener.
 */
package com.zenravik.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zenravik.activity.BuyCardActivity;
import com.zenravik.activity.BuySendActivity;
import com.zenravik.activity.GoodsDetailActivity;
import com.zenravik.activity.MineRechargeActivity;
import com.zenravik.activity.NewProductsActivity;
import com.zenravik.activity.OrderDishesActivity;
import com.zenravik.activity.PanicBuyActivity;
import com.zenravik.activity.WebAdActivity;
import com.zenravik.common.APIActions;
import com.zenravik.entity.AdEntity;
import com.zenravik.entity.Card;
import com.zenravik.entity.CardEntity;
import com.zenravik.entity.Home;
import com.zenravik.entity.PictureEntity;
import com.zenravik.entity.ProductSpecialPriceEntity;
import com.zenravik.fragment.CategoryFragment;
import com.zenravik.inteface.SubFragmentListener;
import com.zenravik.util.DateUtils;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomPagerAdapter;
import com.zenravik.view.MyViewPager;
import com.zenravik.view.NoScrollGridView;
import com.zenravik.view.downtime.CountdownView;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页数据适配器
 */
public class HomeListAdapter extends BaseAdapter {
	/**
	 * Used for inflation, image loading, dialogs and every startActivity; the web menu entries and
	 * the call dialog cast it to Activity, so it must be an Activity for those paths.
	 */
	private Context mContext;

	/**
	 * ImageViews of the top carousel, replaced by getAdTopImagesData when the top row is built;
	 * each view's tag is its index into adTopList.
	 */
	private ArrayList<ImageView> mTopImages;
	/**
	 * ImageViews of the middle carousel; each view's tag is its index into adMiddleList.
	 */
	private ArrayList<ImageView> mCenterImages;
	private View mTopViewPageView;
	private View mCenterViewPageView;
	private ImageVPagerAdapter mTopPageAdaper;
	private ImageVPagerAdapter mCenterPageAdaper;
	
	/**
	 * Flash-sale products from the Home entity; slot tags index into this list, and the page
	 * listener derives the page count from its size.
	 */
	private List<ProductSpecialPriceEntity> panicBuyItems;
	
	private RelativeLayout layout_home_panic;// 抢购布局
	private LinearLayout topPointLayouts;
	private LinearLayout centerPointLayouts;

	private MyViewPager mTopViewPager;
	private MyViewPager mCenterViewPager;
	private MyViewPager customViewPager;

	/**
	 * Dot indicators for the top carousel; null tells drowPagePoint to rebuild the dots, otherwise
	 * it only recolours the existing ones.
	 */
	private List<ImageView> adTopPointImgs;
	private List<ImageView> adCenterPointImgs;
	private List<ImageView> customPointImgs;

	private Home home;// 主页实体类
	/**
	 * One horizontal LinearLayout per flash-sale page, handed to CustomPagerAdapter.
	 */
	private List<LinearLayout> mCustomLayoutList;
	private CustomPagerAdapter mCustomPagerAdapter;
	private View mCustomPageView;
	private LinearLayout customPointLayouts;

	private View mMenuView;
	private View mCategoryItems;
	private View mNewCommoditySale;
	private LinearLayout layout_new_com_sale;
	private FrameLayout layout_send_com1;
	private FrameLayout layout_send_com2;
	public SubFragmentListener mSubFragmentListener;
	/**
	 * Drawables for the category grid; order matters because the grid position tapped is passed to
	 * CategoryFragment as the category index.
	 */
	private int[] CATEGORY_ARRAY_DRAWWABLE = { R.drawable.category_type2,
			R.drawable.category_type1, R.drawable.category_type0,
			R.drawable.category_type3, R.drawable.category_type4,
			R.drawable.category_type5, R.drawable.category_type6,
			R.drawable.category_type7, R.drawable.category_type8,
			R.drawable.category_type9 };
	/**
	 * Product image options: the same placeholder while loading, for an empty URI and on failure,
	 * cached in memory and on disc, decoded as RGB_565 (2 bytes per pixel instead of 4).
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.te_com_def)
			.showImageForEmptyUri(R.drawable.te_com_def)
			.showImageOnFail(R.drawable.te_com_def)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Same caching and decoding as options, but with the ad placeholder; used for both carousels.
	 */
	protected DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ad_def)
			.showImageForEmptyUri(R.drawable.ad_def)
			.showImageOnFail(R.drawable.ad_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Passed as the dot count by both carousel page listeners, but once a dot list exists the
	 * recolour branch loops over that list's own size, so this value only matters when the list is
	 * null.
	 */
	private int bannerCount = 5;
	/**
	 * Fields rather than locals because the click listeners read them later; when Home is null the
	 * previous list is kept.
	 */
	private List<AdEntity> adTopList = null;
	private List<AdEntity> adMiddleList = null;

	public HomeListAdapter(Context context) {
		mContext = context;

	}

	public void setData(Home home) {
		// Replacing home alone changes nothing on screen; notifyDataSetChanged makes the list call
		// getView again so the rebuilding rows pick up the new data.
		this.home = home;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always six rows, whatever the data; rows without data still render, empty or hidden.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by list items, so there is nothing to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Rows 0 and 1 both get id 0, rows 2 to 5 get 1 to 4; for example position 3 gives 2.
		return position == 0 ? 0 : position - 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so the list only offers a row a recycled view from
		// the same position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than the largest value getItemViewType returns (5), or the list's
		// recycler would index out of range.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed to each builder, but none reads it; the menu and category builders
		// reuse their own cached field instead.
		if (position == 0) {
			convertView = getTopViewPage(convertView);
		} else if (position == 1) {
			convertView = getMenuView(convertView);
		} else if (position == 2) {
			convertView = getPanicBuyingView(convertView);
		} else if (position == 3) {
			convertView = getNewCommoditySale(convertView);
		} else if (position == 4) {
			convertView = getCenterViewPage(convertView);
		} else if (position == 5) {
			convertView = getCategoryItems(convertView);
		}
		return convertView;
	}
	
	/**
	 * 设置广告图片数据
	 * 
	 * @param adList
	 * @param bannerCount
	 */
	private List<ImageView> getAdTopImagesData(List<AdEntity> adList,
			int bannerCount) {
		// Assigns the field and returns the same list; getTopViewPage ignores the return value and
		// reads mTopImages.
		mTopImages = new ArrayList<ImageView>();
		for (int i = 0; i < bannerCount; i++) {
			ImageView imageView = new ImageView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The index tag lets the click listener find the matching AdEntity without a closure
			// per banner.
			imageView.setTag(i);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setLayoutParams(lp);
			// Requires bannerCount not to exceed adList.size(); the caller passes the size itself.
			String imgUrl = adList.get(i).getPicurl();
			// Loads asynchronously; the ad placeholder shows until the image arrives or fails.
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options1);
			mTopImages.add(imageView);
		}
		return mTopImages;
	}

	/**
	 * 设置广告图片数据
	 * 
	 * @param adList
	 * @param bannerCount
	 */
	private List<ImageView> getAdCenterImagesData(List<AdEntity> adList,
			int bannerCount) {
		// Assigns the field and returns the same list; getCenterViewPage reads mCenterImages.
		mCenterImages = new ArrayList<ImageView>();
		for (int i = 0; i < bannerCount; i++) {
			ImageView imageView = new ImageView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			imageView.setTag(i);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setLayoutParams(lp);
			// Requires bannerCount not to exceed adList.size(); the caller passes the size itself.
			String imgUrl = adList.get(i).getPicurl();
			ImageLoader.getInstance().displayImage(imgUrl, imageView, options1);
			mCenterImages.add(imageView);
		}
		return mCenterImages;
	}

	/**
	 * 获取广告页面
	 * 
	 */
	private View getTopViewPage(View convertView) {
		// Inflates a fresh layout on every call, so the dot container, pager and listeners all
		// belong to the new view.
		mTopViewPageView = LayoutInflater.from(mContext).inflate(
				R.layout.viewpage_photos_top, null);
		topPointLayouts = (LinearLayout) mTopViewPageView
				.findViewById(R.id.adViewPoints);
		mTopViewPager = (MyViewPager) mTopViewPageView
				.findViewById(R.id.adViewPager);
		int page = 0;
		if (home != null) {
			// When home is null, adTopList keeps whatever it held from an earlier call.
			adTopList = home.getAd_top();
		}
		// With no list, page stays 0, no images are built and mTopImages keeps its previous value
		// for the adapter.
		if (adTopList != null) {
			page = adTopList.size();
			getAdTopImagesData(adTopList, page);
			// Resetting to null makes drowPagePoint rebuild dots in the newly inflated container
			// instead of recolouring views from the discarded one.
			adTopPointImgs = null;
			// Example: 3 ads give 3 dots with the first green; 1 ad gives no dots because
			// drowPagePoint skips a single banner.
			drowPagePoint(topPointLayouts, 0, page);
		}
		mTopPageAdaper = new ImageVPagerAdapter(mTopImages);
		mTopViewPager.setAdapter(mTopPageAdaper);
		// Starting on page 0 matches the first dot drawn green.
		mTopViewPager.setCurrentItem(0);
		mTopViewPager.setOnPageChangeListener(pageTopChangeListener);
		// 设置轮播图响应事件
		for (int i = 0; i < page; i++) {
			mTopImages.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tag set in getAdTopImagesData, the index into adTopList.
					int position = (Integer) v.getTag();
					AdEntity adEntity = adTopList.get(position);
					// Ad type 1 opens goods detail with the product id, type 3 opens the web page
					// with the whole AdEntity, and any other type does nothing.
					switch (adEntity.getAdtype()) {
					case 1:// 商品详情
						Intent intent = new Intent(mContext,
								GoodsDetailActivity.class);
						int productId  = adEntity.getProduct_id();
						intent.putExtra("product_id", productId);
						mContext.startActivity(intent);
						break;
					case 3:// 跳到H5广告详情页面
						Intent webIntent = new Intent(mContext,
								WebAdActivity.class);
						webIntent.putExtra("ad_entity", adEntity);
						mContext.startActivity(webIntent);
						break;
					}
				}
			});
		}
		return mTopViewPageView;
	}

	/***
	 * 获取广告页面
	 * 
	 */
	private View getCenterViewPage(View convertView) {
		// Same flow as getTopViewPage for the middle ads: fresh layout on every call, dots
		// rebuilt, listener reattached.
		mCenterViewPageView = LayoutInflater.from(mContext).inflate(
				R.layout.viewpage_photos_center, null);
		centerPointLayouts = (LinearLayout) mCenterViewPageView
				.findViewById(R.id.adViewPoints);
		mCenterViewPager = (MyViewPager) mCenterViewPageView
				.findViewById(R.id.adViewPager);
		int page = 0;
		if (home != null) {
			// When home is null, adMiddleList keeps its earlier value.
			adMiddleList = home.getAd_middle();
		}
		if (adMiddleList != null) {
			page = adMiddleList.size();
			getAdCenterImagesData(adMiddleList, page);
			// Forces drowCenterPagePoint to rebuild dots in the new container.
			adCenterPointImgs = null;
			drowCenterPagePoint(centerPointLayouts, 0, page);
		}
		mCenterPageAdaper = new ImageVPagerAdapter(mCenterImages);
		mCenterViewPager.setAdapter(mCenterPageAdaper);
		mCenterViewPager.setCurrentItem(0);
		mCenterViewPager.setOnPageChangeListener(pageCenterChangeListener);
		// 设置轮播图响应事件
		for (int i = 0; i < page; i++) {
			mCenterImages.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					AdEntity adEntity = adMiddleList.get(position);
					// Only ad type 1 is handled here; other types in the middle carousel do
					// nothing.
					switch (adEntity.getAdtype()) {
					case 1:// 商品详情
						Intent intent = new Intent(mContext,
								GoodsDetailActivity.class);
						int productId = adEntity.getProduct_id();
						intent.putExtra("product_id", productId);
						mContext.startActivity(intent);
						break;
					}
				}
			});
		}
		return mCenterViewPageView;
	}

	/**
	 * 快捷菜单
	 * 
	 */
	private View getMenuView(View convertView) {
		// Inflated once and reused for the adapter's lifetime; the row shows no Home data, so
		// setData has no need to rebuild it.
		if (mMenuView == null) {
			mMenuView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_home_menu, null);
			LinearLayout layout_menu_order = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_order);
			LinearLayout layout_menu_cart_ticket = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_cart_ticket);
			LinearLayout layout_menu_activite = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_activite);
			LinearLayout layout_menu_healthy = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_healthy);
			LinearLayout layout_menu_forum = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_forum);
			LinearLayout layout_menu_recharge = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_recharge);
			LinearLayout layout_menu_commodity = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_commodity);
			LinearLayout layout_menu_experience_museum = (LinearLayout) mMenuView
					.findViewById(R.id.layout_menu_experience_museum);
			// All eight tiles share menuClick, which tells them apart by view id.
			layout_menu_order.setOnClickListener(menuClick);
			layout_menu_cart_ticket.setOnClickListener(menuClick);
			layout_menu_activite.setOnClickListener(menuClick);
			layout_menu_healthy.setOnClickListener(menuClick);
			layout_menu_forum.setOnClickListener(menuClick);
			layout_menu_recharge.setOnClickListener(menuClick);
			layout_menu_commodity.setOnClickListener(menuClick);
			layout_menu_experience_museum.setOnClickListener(menuClick);
		}
		return mMenuView;
	}

	private OnClick menuClick = new OnClick() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_menu_order:// 我要点餐
				// Ordering does not open directly: it first requests the user's card list, and
				// callBack decides whether to navigate.
				loadUserCardList();// 获取卡劵列表
				break;
			case R.id.layout_menu_cart_ticket:// 购买票卡
				Intent intent = new Intent(mContext, BuyCardActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.layout_menu_activite:// 活动报名
				// Each web entry builds an AdEntity holding only a title and URL so WebAdActivity
				// can show a page that is not part of the server's ad list.
				AdEntity activiteEntity = new AdEntity();
				activiteEntity.setTitle("活动报名");
				activiteEntity
						.setUrl("http://203.0.113.4/mobile/index.php/activity_list_app");
				Intent activiteIntent = new Intent(mContext,
						WebAdActivity.class);
				activiteIntent.putExtra("ad_entity", activiteEntity);
				((Activity) mContext).startActivity(activiteIntent);
				break;
			case R.id.layout_menu_healthy:// 健康测试
				AdEntity healthyEntity = new AdEntity();
				healthyEntity.setTitle("健康测试");
				healthyEntity
						.setUrl("http://203.0.113.4/mobile/index.php/Topic_list_app");
				Intent healthyIntent = new Intent(mContext, WebAdActivity.class);
				healthyIntent.putExtra("ad_entity", healthyEntity);
				((Activity) mContext).startActivity(healthyIntent);
				break;
			case R.id.layout_menu_forum:// 生活圈
				AdEntity forumEntity = new AdEntity();
				forumEntity.setTitle("生活圈");
				forumEntity
						.setUrl("http://203.0.113.4/mobile/index.php/quanzi_app/");
				Intent forumIntent = new Intent(mContext, WebAdActivity.class);
				forumIntent.putExtra("ad_entity", forumEntity);
				((Activity) mContext).startActivity(forumIntent);
				break;
			case R.id.layout_menu_recharge:// 我要充值
				Intent intent_recharge = new Intent(mContext,
						MineRechargeActivity.class);
				mContext.startActivity(intent_recharge);
				break;
			case R.id.layout_menu_experience_museum:// 体验馆
				AdEntity museumEntity = new AdEntity();
				museumEntity.setTitle("体验馆");
				museumEntity
						.setUrl("http://203.0.113.4/mobile/index.php/health_view_info_app");
				Intent museumIntent = new Intent(mContext, WebAdActivity.class);
				museumIntent.putExtra("ad_entity", museumEntity);
				((Activity) mContext).startActivity(museumIntent);
				break;
			case R.id.layout_menu_commodity:// 拨打客服电话
				// Confirms in a dialog before placing the call.
				dialog();
				break;
			}
		}
	};

	/**
	 * 获取卡劵列表
	 * 
	 */
	private void loadUserCardList() {
		// Posts to the "Card" endpoint with parameters from APIActions; the response is handled
		// asynchronously in callBack.
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(mContext, "Card"),
				APIActions.ApiApp_UserCardList(), callBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity responseEntity) {
			LogUtil.d("ResponseEntity = " + responseEntity);
			// Parses the response body into a Card bean.
			Card card = Handler_Json.JsonToBean(Card.class,
					responseEntity.getContentAsString());
			// Util.handerCallBack decides whether the response can be used; the 22 is passed
			// through as given.
			if (Util.handerCallBack(mContext, card, 22)) {
				List<CardEntity> cardList = card.getCard_list();
				// Only a null card list stops navigation; an empty list still opens the ordering
				// screen.
				if (cardList != null) {
					Intent intent = new Intent(mContext,
							OrderDishesActivity.class);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "没有绑定的卡券", 3000).show();
				}
			}

		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	protected void dialog() {
		// Shows a confirm/cancel dialog; confirming dismisses it and starts ACTION_CALL, which
		// dials at once and needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认拨打客服电话\n客服电话:400-0000000");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel://4000000000"));
				((Activity) mContext).startActivity(intent);
			}
		});
		// Cancel only dismisses; no call is made.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 获取抢购页数
	 * 
	 */
	private int getPanicBuyPage(int total){
		// Ceiling of total / 4: 9 items give 2 + 1 = 3 pages, 8 give 2, 0 give 0.
		int i = total % 4 == 0 ? 0 : 1;
		return total / 4 + i;
	}
	/**
	 * 获取对应页面向量下标
	 * 
	 * @param page
	 * @param index
	 * @return
	 */
	private int getPagePosition(int page, int index) {
		int position = 0;
		// Both branches compute page * 4 + index, since page 0 adds nothing; for example page 2,
		// slot 1 gives 9.
		if (page == 0) {
			position = page + index;
		} else {
			position = page * 4 + index;
		}
		return position;
	}
	/**
	 * 抢购
	 * 
	 * @param convertView
	 * @return
	 */
	private View getPanicBuyingView(View convertView) {
		// Every call builds a new page list and layout, so old pages are dropped, not reused.
		mCustomLayoutList = new ArrayList<LinearLayout>();
		mCustomPageView = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_home_panic_buying, null);
		customPointLayouts = (LinearLayout) mCustomPageView
				.findViewById(R.id.adViewPoints);
		layout_home_panic = (RelativeLayout) mCustomPageView
				.findViewById(R.id.layout_home_panic);
		customViewPager = (MyViewPager) mCustomPageView
				.findViewById(R.id.adViewPager);
		if(home != null){
			// When home is null, panicBuyItems keeps its earlier value.
			panicBuyItems = home.getProduct_special_price();
		}
		int page = 0;
		// A null list hides the pager and header; an empty list keeps them visible with zero pages
		// and no dots.
		if (panicBuyItems != null) {
			page = getPanicBuyPage(panicBuyItems.size());
			customViewPager.setVisibility(View.VISIBLE);
			layout_home_panic.setVisibility(View.VISIBLE);
		} else {
			customViewPager.setVisibility(View.GONE);
			layout_home_panic.setVisibility(View.GONE);
		}
		TextView text_panic = (TextView) mCustomPageView.findViewById(R.id.text_panic);
		// Makes the heading bold through its Paint without changing the typeface.
		text_panic.getPaint().setFakeBoldText(true);
		TextView tv_more = (TextView) mCustomPageView.findViewById(R.id.tv_more);
		// The "more" link shares onclick, which opens PanicBuyActivity.
		tv_more.setOnClickListener(onclick);
		CountdownView tv_countdown = (CountdownView) mCustomPageView.findViewById(R.id.tt_down_time);
		LinearLayout layout = (LinearLayout) mCustomPageView.findViewById(R.id.layout_countdown);
		// The countdown follows only the first product's start and end times; with a null or empty
		// list it keeps the visibility set in its layout.
		if(panicBuyItems != null && !panicBuyItems.isEmpty()){
			ProductSpecialPriceEntity entity = panicBuyItems.get(0);
			String startDate = entity.getSpecial_price_start_at();
			String endDate = entity.getSpecial_price_end_at();
			if(DateUtils.isCountdown(startDate, endDate)){
				// Remaining time up to endDate as DateUtils computes it, passed straight to the
				// countdown view.
				long restTime = DateUtils.restDateTime(endDate);
				tv_countdown.start(restTime);
				tv_countdown.setVisibility(View.VISIBLE);
			} else {
				tv_countdown.setVisibility(View.GONE);
			}
		}
		// Builds page i holding items 4i to 4i + 3.
		for (int i = 0; i < page; i++) {
			LinearLayout pageLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pageLayout.setOrientation(LinearLayout.HORIZONTAL);
			pageLayout.setLayoutParams(ps);
			// Each page always has four slots with weight 1 each, so items keep equal width even
			// on a partial last page.
			for (int j = 0; j < 4; j++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.viewpage_custom_item, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				ImageView iv = (ImageView) view.findViewById(R.id.iv_com_img);
				TextView tv = (TextView) view.findViewById(R.id.tv_com_price);
				RelativeLayout toDeatilView = (RelativeLayout) view.findViewById(R.id.layout_to_goodsdetail);
				// The global index is stored in the tag so the shared click listener can find the
				// product.
				int position = getPagePosition(i, j);
				toDeatilView.setTag(position);
				toDeatilView.setOnClickListener(panicBuyItemOnClickListener);
				pageLayout.addView(view, params);
				// Slots past the end become INVISIBLE, not GONE, so they keep their space; with 9
				// items, page 2 shows position 8 and hides 9 to 11.
				if(position < panicBuyItems.size()){
					if(panicBuyItems != null){
						Float price = panicBuyItems.get(position).getPrice();
						// Formats the price as the ¥ sign, the float price, a slash and the unit,
						// for example ¥12.5/box.
						tv.setText("\u00a5" + price + "/" + panicBuyItems.get(position).getUnit());
						PictureEntity pictureEntity = panicBuyItems.get(position).getPic();
						// Without a picture entity the slot's image is left as the layout defines
						// it, with no placeholder.
						if(pictureEntity != null){
							String pic = pictureEntity.getSmall_pic();
							ImageLoader.getInstance().displayImage(pic, iv, options);
						}
					}
				} else {
					view.setVisibility(View.INVISIBLE);
				}
			}
			mCustomLayoutList.add(pageLayout);
		}
		// Forces the dot indicator to be rebuilt for the new page count.
		customPointImgs = null;
		drowCustomPagePoint(customPointLayouts, 0, page);
		mCustomPagerAdapter = new CustomPagerAdapter(mCustomLayoutList);
		customViewPager.setAdapter(mCustomPagerAdapter);
		customViewPager.setCurrentItem(0);
		customViewPager.setOnPageChangeListener(customChangeListener);
		return mCustomPageView;
	}

	/**
	 * 抢购商品点击事件
	 * 
	 */
	private OnClickListener panicBuyItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only layout_to_goodsdetail views get this listener, so the id check matches every
			// tap.
			switch (view.getId()) {
			case R.id.layout_to_goodsdetail:
				int position = (Integer) view.getTag();
				LogUtil.d("position = " + position);
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				// Sends the whole product entity under "product_entity", unlike the ad path, which
				// sends only a product id.
				ProductSpecialPriceEntity product = panicBuyItems.get(position);
				intent.putExtra("product_entity", product);
				mContext.startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * 点小圆圈 ，滑动点的改变小圆圈图标
	 * 
	 */
	private void drowCustomPagePoint(LinearLayout view, int index,
			int bannerCount) {
		// Rebuilds when the list is null, otherwise recolours; unlike the carousel versions, a
		// single page still gets one dot.
		if (customPointImgs == null) {
			customPointImgs = new ArrayList<ImageView>();
			// Clears dots left from an earlier build before adding new ones.
			view.removeAllViews();
			LinearLayout.LayoutParams paLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 5dp gap converted to pixels for the screen density; the one params object is
			// shared by every dot.
			paLayoutParams.leftMargin = DisplayMetricsUtil.dip2px(mContext,
					5.0f);
			for (int i = 0; i < bannerCount; i++) {
				ImageView image = new ImageView(mContext);
				view.setTag(i);
				if (i == 0) {
					image.setImageResource(R.drawable.point_green);
				} else {
					image.setImageResource(R.drawable.point_gray);
				}
				customPointImgs.add(image);
				view.addView(image, paLayoutParams);
			}
		} else {
			// Colours the dot at index green and all others gray; index comes from the pager's
			// selected position.
			for (int i = 0; i < customPointImgs.size(); i++) {
				if (i == index) {
					customPointImgs.get(i).setImageResource(
							R.drawable.point_green);
				} else {
					customPointImgs.get(i).setImageResource(
							R.drawable.point_gray);
				}
			}
		}
	}

	/**
	 * 监听界面滑动改变监听事件
	 * 
	 */
	private OnPageChangeListener customChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recomputes the page count from the current list, though the recolour branch uses
			// only the dot list's size.
			int page = getPanicBuyPage(panicBuyItems.size());
			drowCustomPagePoint(customPointLayouts, position, page);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 加载图片回掉接口
	 * 
	 */
	private class ImageLoading implements ImageLoadingListener {
		/**
		 * Holds the target view; the loaded bitmap becomes its background, since the promo tiles
		 * are layouts rather than ImageViews.
		 */
		private View views;

		public ImageLoading(View view) {
			views = view;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a successful load changes the view; start, failure and cancel leave its
			// background as it was.
			views.setBackgroundDrawable(new BitmapDrawable(loadedImage));
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * 新品预售
	 * 
	 * @param convertView
	 * @return
	 */
	private View getNewCommoditySale(View convertView) {
		// Inflated fresh on each call, with listeners and image loads set up again.
		mNewCommoditySale = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_home_new_commodity_sale, null);
		layout_new_com_sale = (LinearLayout) mNewCommoditySale
				.findViewById(R.id.layout_new_com_sale);
		layout_send_com1 = (FrameLayout) mNewCommoditySale
				.findViewById(R.id.layout_send_com1);
		layout_send_com2 = (FrameLayout) mNewCommoditySale
				.findViewById(R.id.layout_send_com2);
		// All three tiles and tv_more share onclick, which tells them apart by view id.
		layout_new_com_sale.setOnClickListener(onclick);
		layout_send_com1.setOnClickListener(onclick);
		layout_send_com2.setOnClickListener(onclick);
		if (home != null) {
			// loadImage fetches a bitmap without binding it to an ImageView; ImageLoading then
			// applies it as the tile's background.
			ImageLoader.getInstance().loadImage(home.getAd_left(), options,
					new ImageLoading(layout_new_com_sale));
			ImageLoader.getInstance().loadImage(home.getAd_rightTop(), options,
					new ImageLoading(layout_send_com1));
			ImageLoader.getInstance().loadImage(home.getAd_rightBottom(),
					options, new ImageLoading(layout_send_com2));
		}
		return mNewCommoditySale;
	}

	private OnClick onclick = new OnClick() {

		@Override
		public void onClick(View v) {
			// Both send tiles open BuySendActivity; the sale tile opens NewProductsActivity.
			switch (v.getId()) {
			case R.id.layout_new_com_sale:
				LogUtil.d("=========//新品预售==========");
				mContext.startActivity(new Intent(mContext, NewProductsActivity.class));
				break;
			case R.id.layout_send_com1:
				mContext.startActivity(new Intent(mContext, BuySendActivity.class));
				break;
			case R.id.layout_send_com2:
				LogUtil.d("=========有买就送==========");
				mContext.startActivity(new Intent(mContext, BuySendActivity.class));
				break;
			case R.id.tv_more:
				mContext.startActivity(new Intent(mContext, PanicBuyActivity.class));
				break;
			}
		}
	};

	/**
	 * 获取商品分类
	 */
	private View getCategoryItems(View convertView) {
		// Inflated once; its content comes from a fixed drawable array, so it never needs
		// rebuilding.
		if (mCategoryItems == null) {
			mCategoryItems = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_home_category_items, null);
			NoScrollGridView noScrollGridView = (NoScrollGridView) mCategoryItems
					.findViewById(R.id.listview_item_gridview);
			noScrollGridView.setOnItemClickListener(onItemClickListener);
			CategoryGridViewAdapter gridViewAdapter = new CategoryGridViewAdapter(
					mContext, CATEGORY_ARRAY_DRAWWABLE);
			noScrollGridView.setAdapter(gridViewAdapter);
		}
		return mCategoryItems;
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The grid position becomes the category index; mSubFragmentListener must be set
			// through setNewFragmentListener before any tap.
			CategoryFragment fragment = new CategoryFragment();
			fragment.setCategoryPositon(position);
			mSubFragmentListener.setNewFragment(fragment);
		}
	};

	/**
	 * 点小圆圈 ，滑动点的改变小圆圈图标
	 * 
	 */
	private void drowPagePoint(LinearLayout view, int index, int bannerCount) {
		// Rebuilds when the list is null, otherwise recolours the existing dots.
		if (adTopPointImgs == null) {

			adTopPointImgs = new ArrayList<ImageView>();
			view.removeAllViews();
			// A single banner gets no dots, but the container was still cleared, so stale dots
			// disappear.
			if (bannerCount != 1) {
				for (int i = 0; i < bannerCount; i++) {
					ImageView image = new ImageView(mContext);
					// Each dot gets its own params with a 5dp left margin.
					LinearLayout.LayoutParams paLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					paLayoutParams.leftMargin = DisplayMetricsUtil.dip2px(
							mContext, 5.0f);
					view.setTag(i);
					if (i == 0) {
						image.setImageResource(R.drawable.point_green);
					} else {
						image.setImageResource(R.drawable.point_gray);

					}
					adTopPointImgs.add(image);
					view.addView(image, paLayoutParams);
				}
			}
		} else {
			// Colours the dot at index green and the rest gray; for a single banner the list is
			// empty and nothing changes.
			for (int i = 0; i < adTopPointImgs.size(); i++) {
				if (i == index) {
					adTopPointImgs.get(i).setImageResource(
							R.drawable.point_green);
				} else {
					adTopPointImgs.get(i).setImageResource(
							R.drawable.point_gray);
				}
			}
		}
	}

	/**
	 * 点小圆圈 ，滑动点的改变小圆圈图标
	 * 
	 */
	private void drowCenterPagePoint(LinearLayout view, int index,
			int bannerCount) {
		// Same two modes as drowPagePoint, for the middle carousel's dots.
		if (adCenterPointImgs == null) {

			adCenterPointImgs = new ArrayList<ImageView>();
			view.removeAllViews();
			// A single banner gets no dots; the container was cleared all the same.
			if (bannerCount != 1) {
				for (int i = 0; i < bannerCount; i++) {
					ImageView image = new ImageView(mContext);
					LinearLayout.LayoutParams paLayoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					paLayoutParams.leftMargin = DisplayMetricsUtil.dip2px(
							mContext, 5.0f);
					view.setTag(i);
					if (i == 0) {
						image.setImageResource(R.drawable.point_green);
					} else {
						image.setImageResource(R.drawable.point_gray);

					}
					adCenterPointImgs.add(image);
					view.addView(image, paLayoutParams);
				}
			}
		} else {
			// Recolours the existing dots so only the one at index is green.
			for (int i = 0; i < adCenterPointImgs.size(); i++) {
				if (i == index) {
					adCenterPointImgs.get(i).setImageResource(
							R.drawable.point_green);
				} else {
					adCenterPointImgs.get(i).setImageResource(
							R.drawable.point_gray);
				}
			}
		}
	}

	/**
	 * 监听界面滑动改变监听事件
	 * 
	 */
	private OnPageChangeListener pageTopChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recolours the top dots for the newly selected page.
			drowPagePoint(topPointLayouts, position, bannerCount);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 监听界面滑动改变监听事件
	 * 
	 */
	private OnPageChangeListener pageCenterChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Recolours the middle carousel's dots for the newly selected page.
			drowCenterPagePoint(centerPointLayouts, position, bannerCount);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	/**
	 * Must be called before a category tile is tapped, since the grid's click handler passes the
	 * new CategoryFragment to this listener.
	 */
	public void setNewFragmentListener(SubFragmentListener mSubFragmentListener) {

		this.mSubFragmentListener = mSubFragmentListener;
	}
}
