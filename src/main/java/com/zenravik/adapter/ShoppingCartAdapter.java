/*
 * Shows a shopping cart grouped by merchant as one flat ListView, where each merchant takes
 * getItemCount() rows: a header row (type 0) followed by commodity rows (type 1). getItem,
 * getItemViewType and getView map a flat position to a merchant by walking the merchants and
 * adding up their row counts. A single OnClick handler reads the position or merchant index stored
 * in the clicked view's tag. It changes the check, edit or quantity state of a commodity, reports
 * price changes as signed deltas to TotalPriceListener, and sends cart edit or delete requests
 * whose callbacks update the list. Both listeners must be set before rows are bound or clicked,
 * because they are called directly.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommodityEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.MerchantEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.IsSelectAllListener;
import com.zenravik.inteface.TotalPriceListener;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.util.Util;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 1;
	private static final int TYPE_CATEGORY_ITEM = 0;

	/**
	 * Images fall back to com_def when the URL is empty or loading fails, are cached in memory and
	 * on disk, and are decoded as RGB_565 to use two bytes per pixel.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Context context;
	private LayoutInflater mInflater;
	private List<MerchantEntity> mListData;
	/**
	 * Scratch holders reused across getView calls; they only hold the holder of the row being
	 * bound at that moment.
	 */
	private ViewHolder viewHolder = null;
	private ViewHolder viewHolderHead = null;
	private TotalPriceListener mTotalPriceListener;
	private IsSelectAllListener mIsSelectAllListener;
	private boolean isSelectAll = true;
	/**
	 * Commodity ids sent for deletion; the delete callback reads them to find rows to remove and
	 * clears them only after a successful response.
	 */
	private List<Integer> ids;
	/**
	 * Index of the merchant in edit mode, or -1 when none is.
	 */
	private int editPos = -1;

	@Override
	public boolean areAllItemsEnabled() {
		// Must be false for isEnabled to take effect, so header rows cannot be clicked as list
		// items.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	public ShoppingCartAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		ids = new ArrayList<Integer>();
	}

	public void setData(List<MerchantEntity> pData) {
		this.mListData = pData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			for (MerchantEntity mMerchantEntity : mListData) {
				// Each merchant's count includes its header row, so the total covers headers and
				// commodities.
				count += mMerchantEntity.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return null; // 边界检测
		}
		// 在所有的分组中遍历
		int categroyFirstIndex = 0;

		// Example with counts 3 and 2: flat rows are 0 header A, 1-2 items of A, 3 header B, 4
		// item of B. For position 4, the first merchant gives index 4, which is not below 3, so
		// the offset becomes 3. The second merchant gives index 1 and returns its getItem(1).
		for (MerchantEntity mMerchantEntity : mListData) {
			// 获取当前category的数目，包括这个分类名称栏
			int size = mMerchantEntity.getItemCount();
			// 在当前分组中的位置
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				// Index 0 is the header row, so a header position returns the merchant name
				// String, not a CommodityEntity.
				return (categoryIndex == 0) ? mMerchantEntity
						.getmMerchantName() : mMerchantEntity
						.getItem(categoryIndex);
			}
			// 索引移动到当前分组结尾，即下一个分组的第一个元素索引
			categroyFirstIndex += size;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return TYPE_ITEM; // 边界检测
		}
		// 在所有的分组中遍历
		int categroyFirstIndex = 0;

		for (MerchantEntity mMerchantEntity : mListData) {
			// 获取当前category的数目，包括这个分类名称栏
			int size = mMerchantEntity.getItemCount();
			// 在当前分组中的位置
			int categoryIndex = position - categroyFirstIndex;
			// Only the first row of a merchant's span is a header; once the position is passed,
			// later indexes are negative and never match.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			// 索引移动到当前分组结尾，即下一个分组的第一个元素索引
			categroyFirstIndex += size;
		}

		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type constants, 0 and 1, so the list can recycle header and item views
		// separately.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_shopingcart_header_item, null);

				viewHolderHead = new ViewHolder();
				viewHolderHead.tv_shop_name = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				viewHolderHead.layout_edit_btn = (LinearLayout) convertView
						.findViewById(R.id.layout_edit_btn);
				viewHolderHead.tv_edit_items = (TextView) convertView
						.findViewById(R.id.tv_edit_items);
				convertView.setTag(viewHolderHead);
			} else {
				viewHolderHead = (ViewHolder) convertView.getTag();

			}
			// index of the merchant whose header sits at this position
			int merchantIndex = 0;
			// Adds up merchant counts until the running total reaches the position. With counts 3
			// and 2 and position 3, one step gives total 3 and index 1. Position 0 skips the loop
			// and gives index 0. This relies on the position being a header start.
			for (int first = 0; first < position; merchantIndex++) {
				first += mListData.get(merchantIndex).getItemCount();
			}
			viewHolderHead.layout_edit_btn.setOnClickListener(onClick);
			// The edit button carries the merchant index, not the flat position, and the click
			// handler uses it to index mListData directly.
			viewHolderHead.layout_edit_btn.setTag(merchantIndex);
			MerchantEntity merchantEntity = mListData
					.get(merchantIndex);

			viewHolderHead.tv_shop_name
					.setText(merchantEntity.getmMerchantName());

			// The label and colour reflect the merchant's edit flag, which the edit click toggles.
			if (!merchantEntity.isEdit()) {
				viewHolderHead.tv_edit_items.setText("编辑");
				viewHolderHead.tv_edit_items.setTextColor(Color.argb(225, 46, 50, 49));
			} else {
				viewHolderHead.tv_edit_items.setText("完成");
				viewHolderHead.tv_edit_items.setTextColor(Color.argb(225, 68, 189, 62));
			}

			break;
		case TYPE_ITEM:

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_shopingcart_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_commondity_name = (TextView) convertView
						.findViewById(R.id.iv_commondity_name);
				viewHolder.tv_commondity_desc = (TextView) convertView
						.findViewById(R.id.tv_commondity_desc);
				viewHolder.iv_commondity_icon = (ImageView) convertView
						.findViewById(R.id.iv_commondity_icon);
				viewHolder.layout_shopping_item = (RelativeLayout) convertView
						.findViewById(R.id.layout_shopping_item);
				viewHolder.iv_select_payment = (ImageView) convertView
						.findViewById(R.id.iv_select_payment);
				viewHolder.tv_pay_price = (TextView) convertView
						.findViewById(R.id.tv_pay_price);
				viewHolder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				viewHolder.tv_commondity_num = (TextView) convertView
						.findViewById(R.id.tv_commondity_num);
				viewHolder.tv_action_price = (TextView) convertView
						.findViewById(R.id.tv_action_price);
				viewHolder.tv_market_price = (TextView) convertView
						.findViewById(R.id.tv_old_price);
				viewHolder.btn_minus = (Button) convertView
						.findViewById(R.id.btn_minus);
				viewHolder.btn_plus = (Button) convertView
						.findViewById(R.id.btn_plus);
				viewHolder.tv_com_num = (TextView) convertView
						.findViewById(R.id.tv_com_num);
				viewHolder.btn_delete_com = (Button) convertView
						.findViewById(R.id.btn_delete_com);
				viewHolder.layout_shopping_edit = (RelativeLayout) convertView
						.findViewById(R.id.layout_shopping_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Tags are reset on every bind because recycled views keep tags from the row they
			// showed before.
			viewHolder.layout_shopping_item.setTag(position);
			viewHolder.btn_minus.setTag(position);
			viewHolder.btn_plus.setTag(position);
			viewHolder.btn_delete_com.setTag(position);

			viewHolder.layout_shopping_item.setOnClickListener(onClick);
			viewHolder.layout_shopping_edit.setOnClickListener(onClick);
			viewHolder.btn_minus.setOnClickListener(onClick);
			viewHolder.btn_plus.setOnClickListener(onClick);
			viewHolder.btn_delete_com.setOnClickListener(onClick);

			viewHolder.tv_action_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_market_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// Safe to cast here because this branch is only reached for non-header positions.
			CommodityEntity commodityEntity = (CommodityEntity) getItem(position);
			if (commodityEntity.isCheck()) {
				viewHolder.iv_select_payment
						.setImageResource(R.drawable.shopping_checked);

			} else {
				viewHolder.iv_select_payment
						.setImageResource(R.drawable.shopping_unchecked);
				// Any bound unchecked row tells the listener that not everything is selected, so
				// scrolling an unchecked row into view clears select-all.
				mIsSelectAllListener.isSelectAll(false);
			}

			if (commodityEntity.isEdit()) {
				viewHolder.layout_shopping_edit.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layout_shopping_edit.setVisibility(View.GONE);
			}

			ProductEntity productEntity = commodityEntity.getProduct();

			if (productEntity != null) {
				ImageLoader.getInstance().displayImage(
						productEntity.getPic().getMid_pic(),
						viewHolder.iv_commondity_icon, options);

				viewHolder.iv_commondity_name.setText(productEntity.getName());
				viewHolder.iv_commondity_name.getPaint().setFakeBoldText(true);

				viewHolder.tv_com_num.setText(commodityEntity.getNumber() + "");

				String price = productEntity.getPrice() + "";
				SpannableString spannablePrice = new SpannableString("¥ "
						+ price + "/" + productEntity.getUnit());
				// The span starts after the two-character prefix "¥ ", so for price "12.5" and
				// unit "kg" the text "¥ 12.5/kg" gets indices 2 to 6, the digits only, enlarged to
				// 19dip.
				spannablePrice.setSpan(new AbsoluteSizeSpan(19, true), 2,
						price.length() + 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_pay_price.setText(spannablePrice);
				viewHolder.tv_commondity_desc.setText(productEntity
						.getShort_desc() + "");
				UiUtils.setUserLevelView(viewHolder.tv_level);
				viewHolder.tv_commondity_num.setText("X"
						+ commodityEntity.getNumber());
				viewHolder.tv_market_price.setText("¥"
						+ productEntity.getMarket_price());
			}

			break;

		}
		return convertView;
	}

	/**
	 * Returns a new list of the checked commodities from all merchants, or an empty list when
	 * there is no data.
	 */
	public List<CommodityEntity> getSelectList() {
		List<CommodityEntity> selectList = new ArrayList<CommodityEntity>();
		if (mListData != null && mListData.size() > 0) {
			for (MerchantEntity mMerchantEntity : mListData) {
				for (CommodityEntity mCommodityEntity : mMerchantEntity
						.getmCategoryItems()) {
					if (mCommodityEntity.isCheck()) {
						selectList.add(mCommodityEntity);
					}
				}
			}
		}
		return selectList;
	}

	public void setSelectAll(boolean isSelectAll) {

		if (mListData != null && mListData.size() > 0) {
			for (MerchantEntity mMerchantEntity : mListData) {
				for (CommodityEntity mCommodityEntity : mMerchantEntity
						.getmCategoryItems()) {
					if (isSelectAll) {
						// Only commodities whose state actually changes report their total, so
						// each price is added or subtracted once. Selecting all when a single
						// unchecked item totals 30 sends +30 only.
						if(!mCommodityEntity.isCheck()){
							mCommodityEntity.setCheck(true);
							mTotalPriceListener.setPrice(mCommodityEntity
									.getTotalPrice());
						}
						
					} else {
						if(mCommodityEntity.isCheck()){
							mCommodityEntity.setCheck(false);
							mTotalPriceListener.setPrice(-(mCommodityEntity
									.getTotalPrice()));
						}
					}
				}
			}

			notifyDataSetChanged();
		}

	}

	public void setTotalPriceListener(TotalPriceListener mTotalPriceListener) {
		this.mTotalPriceListener = mTotalPriceListener;
	}

	public void setIsSelectAllListener(IsSelectAllListener mIsSelectAllListener) {
		this.mIsSelectAllListener = mIsSelectAllListener;
	}

	/**
	 * Shared by both row kinds: header rows fill the last three fields, and commodity rows fill
	 * the rest.
	 */
	private class ViewHolder {
		TextView iv_commondity_name;
		TextView tv_commondity_desc;
		ImageView iv_commondity_icon;

		ImageView iv_select_payment;
		RelativeLayout layout_shopping_item;
		TextView tv_pay_price;
		TextView tv_level;
		TextView tv_commondity_num;
		TextView tv_action_price;
		TextView tv_market_price;
		Button btn_minus;
		Button btn_plus;
		TextView tv_com_num;
		Button btn_delete_com;
		RelativeLayout layout_shopping_edit;

		TextView tv_shop_name;
		LinearLayout layout_edit_btn;
		TextView tv_edit_items;
	}

	private OnClick onClick = new OnClick() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_shopping_item:
				int position = (Integer) v.getTag();
				CommodityEntity commodityEntity = (CommodityEntity) getItem(position);

				// Checking adds the commodity's total, then every commodity in every merchant is
				// rescanned to decide whether the select-all listener should be told true.
				if (!commodityEntity.isCheck()) {
					commodityEntity.setCheck(true);
					mTotalPriceListener
							.setPrice(commodityEntity.getTotalPrice());
					isSelectAll = true;
					for (int i = 0; i < mListData.size(); i++) {
						MerchantEntity mMerchantEntity = mListData.get(i);
						for (int j = 0; j < mMerchantEntity.getmCategoryItems()
								.size(); j++) {
							CommodityEntity mCommodityEntity = mMerchantEntity
									.getmCategoryItems().get(j);
							if (!mCommodityEntity.isCheck()) {
								isSelectAll = false;
							}
						}
					}

					if (isSelectAll) {
						mIsSelectAllListener.isSelectAll(true);
					}

				} else {
					// Unchecking only subtracts the total; the select-all false state comes from
					// getView rebinding this unchecked row.
					commodityEntity.setCheck(false);
					mTotalPriceListener
							.setPrice(-(commodityEntity.getTotalPrice()));
				}

				notifyDataSetChanged();

				break;
			case R.id.layout_edit_btn:
				// Entering or leaving edit mode first unchecks every commodity, subtracting each
				// checked total through setSelectAll.
				isSelectAll = false;
				setSelectAll(isSelectAll);
				int editPosition = (Integer) v.getTag();
				MerchantEntity mMerchantEntity = mListData.get(editPosition);
				for (int i = 0; i < mMerchantEntity.getmCategoryItems().size(); i++) {
					CommodityEntity mCommodityEntity = mMerchantEntity
							.getmCategoryItems().get(i);
					// Commodity edit flags follow the merchant's state before it is flipped below,
					// so this loop must run before the merchant's flag changes.
					if (!mMerchantEntity.isEdit()) {
						mCommodityEntity.setEdit(true);
					} else {
						mCommodityEntity.setEdit(false);
					}
				}

				if (!mMerchantEntity.isEdit()) {
					editPos = editPosition;
					mMerchantEntity.setEdit(true);
				} else {
					editPos = -1;
					mMerchantEntity.setEdit(false);
				}

				notifyDataSetChanged();

				break;
			case R.id.btn_minus:
				int minusPos = (Integer) v.getTag();
				CommodityEntity minusCommodityEntity = (CommodityEntity) getItem(minusPos);
				int minusNum = minusCommodityEntity.getNumber();
				minusNum = minusNum - 1;
				// Keeps the quantity at least 1: with quantity 1, the new value 0 is rejected and
				// a toast is shown instead.
				if (minusNum > 0) {
					minusCommodityEntity.setNumber(minusNum);
					ProductEntity minusProductEntity = minusCommodityEntity.getProduct();
					if (minusCommodityEntity.isCheck()) {
						// One unit was removed, so a checked item's total drops by the unit price
						// rather than its full total.
						mTotalPriceListener.setPrice(-(minusProductEntity.getPrice()));
					}
					// The local quantity is already changed; updateCallBack only hands the
					// response to Util.handerCallBack and does not restore the old number.
					loadUpdateCom(minusCommodityEntity.getId(),	minusCommodityEntity.getNumber());
				}else {
					Toast.makeText(context, "至少有一件商品", 3000).show();
				}
				notifyDataSetChanged();
				break;
			case R.id.btn_plus:
				int plusPos = (Integer) v.getTag();
				CommodityEntity plusCommodityEntity = (CommodityEntity) getItem(plusPos);
				int plusNum = plusCommodityEntity.getNumber();
				plusNum = plusNum + 1;
				// There is no upper limit on the quantity.
				plusCommodityEntity.setNumber(plusNum);
				ProductEntity plusProductEntity = plusCommodityEntity.getProduct();
				if (plusCommodityEntity.isCheck()) {
					mTotalPriceListener.setPrice(plusProductEntity.getPrice());
				}

				loadUpdateCom(plusCommodityEntity.getId(),plusCommodityEntity.getNumber());

				notifyDataSetChanged();
				break;
			case R.id.btn_delete_com:
				int delPos = (Integer) v.getTag();
				CommodityEntity delCommodityEntity = (CommodityEntity) getItem(delPos);
				// The id is appended, and the whole accumulated list is sent, so ids left over
				// from an unsuccessful request are sent again.
				ids.add(delCommodityEntity.getId());
				loadDeletCom(ids);
				break;

			}
		}
	};

	private void loadUpdateCom(int cardId, int num) {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(context, "Cart"),
				APIActions.ApiApp_CartEdit(cardId, num), updateCallBack);
	}

	private void loadDeletCom(List<Integer> ids) {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(context, "Cart"),
				APIActions.ApiApp_CartDelete(ids), callBack);
	}

	private AjaxCallBack updateCallBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(
					CommonEntity.class, entity.getContentAsString());

			Util.handerCallBack(context, commonEntity, 0);
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	private AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			LogUtil.d("ResponseEntity = " + entity);
			CommonEntity commonEntity = Handler_Json.JsonToBean(
					CommonEntity.class, entity.getContentAsString());

			if (Util.handerCallBack(context, commonEntity, 0)) {
				// Rows are removed only after a successful response, with checked totals
				// subtracted first so the displayed sum stays consistent.
				for (MerchantEntity mMerchantEntity : mListData) {
					List<CommodityEntity> delList = new ArrayList<CommodityEntity>();
					for (CommodityEntity mCommodityEntity : mMerchantEntity
							.getmCategoryItems()) {
						LogUtil.d("comid = " + mCommodityEntity.getId());
						for (int i = 0; i < ids.size(); i++) {
							LogUtil.d("ids = " + ids.get(i));
							if (mCommodityEntity.getId() == ids.get(i)) {
								delList.add(mCommodityEntity);
								if (mCommodityEntity.isCheck()) {									
									mTotalPriceListener.setPrice(-(mCommodityEntity.getTotalPrice()));
								}
							}
						}
					}
					// Matches are collected and removed after the loop, because removing while
					// iterating over the same list would throw ConcurrentModificationException.
					mMerchantEntity.getmCategoryItems().removeAll(delList);
				}
				notifyDataSetChanged();
				// Cleared after removal so the next delete request starts from an empty id list.
				ids.clear();
			}

		}

		@Override
		public boolean stop() {
			return false;
		}
	};
}
