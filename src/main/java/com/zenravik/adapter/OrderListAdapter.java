/*
 * Flattens a list of orders into one list view in which each order takes a head row, its product
 * rows and a foot row, and answers the list view's count, item and type queries by walking the
 * orders and summing each one's getItemCount(). getView picks one of three layouts from
 * getItemViewType, reuses the holder kept in the row's tag, lets the registered head, content or
 * foot listener fill the row, and tags clickable parts with the row position. getItemViewType also
 * rebuilds lastPos, which the product branch of getView reads right after it, so that order of
 * calls matters. Clicks on an order's head, foot or product message map the position back to its
 * order and open the order details screen with the tab and payment values set on the adapter.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.view.listener.OnClick;
import com.zenravik.activity.OrderDetailsAcitivity;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.inteface.ContentViewListener;
import com.zenravik.inteface.FootViewListener;
import com.zenravik.inteface.HeadViewListener;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.LogUtil;
import com.zenravik.util.UiUtils;
import com.zenravik.view.entity.OrderViewHolder;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 订单列表界面的适配器
 */
public class OrderListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Orders shown, kept by reference; each one spans getItemCount() consecutive rows, the first
	 * of which is its head and the last its foot.
	 */
	private List<OrderInfoEntity> mListData;
	private LayoutInflater mInflater;

	/**
	 * Row types returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1, as
	 * the list view uses them to index its pools of recycled views.
	 */
	private final static int TYPE_TOP_ITEM = 0;
	private final static int TYPE_ITEM = 1;
	private final static int TYPE_FOOT_ITEM = 2;
	
	/**
	 * Only forwarded to the order details screen as the order_haspay extra, as tabType is
	 * forwarded as order_tabType.
	 */
	private boolean hasPay = false;
	private int tabType;
	/**
	 * Holders of the row most recently bound for each type; getView overwrites them on every call,
	 * so they carry no per-row state between calls.
	 */
	private OrderViewHolder viewHolder = null;
	private OrderViewHolder viewHolderHead = null;
	private OrderViewHolder viewHolderFoot = null;
	/**
	 * Row position of the last product row of each order, rebuilt by every getItemViewType call;
	 * when that call returns early for a head or foot row, the entries it has not reached stay 0.
	 */
	private int[] lastPos;
	/**
	 * While true, head, foot and product-message clicks do nothing instead of opening the order
	 * details screen.
	 */
	private boolean isLeftClick = false;
	
	public OrderListAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setTabType(int tabType){
		this.tabType = tabType;
	}
	
	public void setHasPay(boolean hasPay){
		this.hasPay = hasPay;
	}
	
	/**
	 * Stores the list itself rather than a copy, so the next count and row queries read whatever
	 * it holds then.
	 */
	public void setData(List<OrderInfoEntity> pData) {
		mListData = pData;
	}
	
	@Override
	public int getCount() {
		// The total is the sum of every order's getItemCount(); counts 4 and 3 give 7 rows, and
		// with no data the count is 0.
		int count = 0;
		if(mListData != null) {
			for(OrderInfoEntity orderEntity : mListData) {
				count+=orderEntity.getItemCount();
			}
			return count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Walks the orders keeping each one's first and one-past-last row index; the first order
		// whose span contains position answers. Head and foot rows return the OrderInfoEntity
		// itself, product rows return orderEntity.getItem(offset), where the head is offset 0.
		// With counts 4 and 3, position 5 is offset 1 in the second order, and a position past
		// every order returns null.
		if(mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;  
	        int categroyEndIndex = 0; 
	        for(OrderInfoEntity orderEntity: mListData) {
	        	int size = orderEntity.getItemCount();//内容数量+头部+底部
	        	categroyEndIndex += size;
	        	int categoryIndex = position-categroyFirstIndex;
	        	//当前类别里面，找到索引对应订单商品内容
	        	if( categoryIndex < size) {
	        		Object object = orderEntity;
	        		if(categoryIndex != 0 && position != categroyEndIndex-1){
	        			object = orderEntity.getItem(categoryIndex);
	        		}
	                return object;
	            }
	        	categroyFirstIndex+=size;
			}
	        return null;
		}
		return null;
	}
	
	/**
	 * Returns the index of the order whose rows contain position by adding counts until the
	 * running end passes it; counts 4 and 3 map position 5 to order 1. Positions past the end fall
	 * back to 0, and mListData must not be null.
	 */
	private int getItemPosition(int position) {
		int categroyFirstIndex = 0;
		int i = 0;
		for(i=0; i<mListData.size(); i++) {
			OrderInfoEntity orderEntity = mListData.get(i);
			int size = orderEntity.getItemCount();//内容数量+头部+底部
			categroyFirstIndex += size;
			//position < categroyFirstIndex，当前position位于当前计算的商品列表区间
			if(position < categroyFirstIndex) {
				LogUtil.d("i = " + i);
				return i;
			}
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A row is a head when it is the first of an order and a foot when it is the last; every
		// other row is a product row. The loop does not stop at the order that holds a product
		// row, so for such a row it runs through every order and fills lastPos completely.
		if(mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;  
	        int categroyEndIndex = 0;  
	        int dataSize = mListData.size();
	        lastPos = new int[dataSize];
	        for(int i=0; i<mListData.size(); i++) {
	        	OrderInfoEntity orderEntity = mListData.get(i);
	        	int size = orderEntity.getItemCount();//内容数量+头部+底部
	        	categroyEndIndex += size;
	        	int categoryIndex = position-categroyFirstIndex;
	        	//得到当前类别的第一个索引，就是头部
	            if(categoryIndex == 0 ) {  
	                return TYPE_TOP_ITEM;  
	            }  
	            //得到当前类别的末尾索引，就是底部
	            if(position == categroyEndIndex-1 ) {  
	                return TYPE_FOOT_ITEM;  
	            }
	            categroyFirstIndex+= size;
	            // The last product row sits just before the foot: with counts 4 and 3, lastPos
	            // becomes {2, 5}.
	            int lastContentItem = categroyEndIndex -1 -1;
	            lastPos[i] = lastContentItem;
			}
	        
	        return TYPE_ITEM;
		}
		return TYPE_ITEM;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;//一共有3种不同的Item视图
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Besides choosing the layout, this call refreshes lastPos, which the product branch reads
		// below.
		int itemType = getItemViewType(position);
		switch (itemType) { 
		case TYPE_ITEM:// 订单项商品信息
			// The list view only hands back a recycled view of the same type, so the tag of a
			// reused view holds a holder built for this layout.
			if(null == convertView ) {
				convertView = mInflater.inflate(R.layout.listview_shopingcart_item, null);
				viewHolder  = new OrderViewHolder();
				viewHolder.layout_com_item  = (LinearLayout) convertView.findViewById(R.id.layout_com_item);
				viewHolder.iv_commondity_name = (TextView) convertView.findViewById(R.id.iv_commondity_name);
				viewHolder.iv_commondity_icon = (ImageView) convertView.findViewById(R.id.iv_commondity_icon);
				viewHolder.iv_send_product = (ImageView) convertView.findViewById(R.id.iv_send_product);
				viewHolder.layout_shopping_item = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_item);
				viewHolder.layout_shopping_msg = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_msg);
				viewHolder.iv_select_payment = (ImageView) convertView.findViewById(R.id.iv_select_payment);
				viewHolder.tv_action_price = (TextView) convertView.findViewById(R.id.tv_action_price);
				viewHolder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_old_price);
				viewHolder.tv_commondity_desc = (TextView) convertView.findViewById(R.id.tv_commondity_desc);
				viewHolder.tv_pay_price = (TextView) convertView.findViewById(R.id.tv_pay_price);
				viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				viewHolder.tv_commondity_num = (TextView) convertView.findViewById(R.id.tv_commondity_num);
				convertView.setTag(viewHolder);    
			} else {  
				viewHolder = (OrderViewHolder) convertView.getTag();  
			}
			viewHolder.tv_action_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
			// Product rows get a 5dp bottom gap except the last one of each order, which sits
			// flush on its foot; the padding is set on every bind because the view may be recycled
			// from another position.
			viewHolder.layout_com_item.setPadding(0, 0, 0, DisplayMetricsUtil.dip2px(context, 5));
			for(int i=0; i<lastPos.length; i++) {
				if(position == lastPos[i]) {
					viewHolder.layout_com_item.setPadding(0, 0, 0, 0);
					break;
				}
			}
			if(mContentViewListener != null) {
				mContentViewListener.setContentView(position, convertView, viewHolder);
			}
			
			// The position tag lets the shared onClick listener find the row's order or product.
			viewHolder.iv_commondity_icon.setTag(position);
			viewHolder.iv_commondity_icon.setOnClickListener(onClick);
			viewHolder.layout_shopping_msg.setTag(position);
			viewHolder.layout_shopping_msg.setOnClickListener(onClick);
			
			UiUtils.setUserLevelView(viewHolder.tv_level);
			// On a product row getItem yields a ProductEntity whose type picks the badge: 1 hides
			// it, 2 shows the gift icon and 3 the points-exchange icon.
			ProductEntity productEntity = (ProductEntity) getItem(position);
			if(productEntity != null){
				switch (productEntity.getM_product_type()) {
				case 1://普通商品
					viewHolder.iv_send_product.setVisibility(View.GONE);
					break;
				case 2://赠品
					viewHolder.iv_send_product.setImageResource(R.drawable.icon_send_product);
					viewHolder.iv_send_product.setVisibility(View.VISIBLE);
					break;
				case 3://积分换购
					viewHolder.iv_send_product.setImageResource(R.drawable.icon_exchange_product);
					viewHolder.iv_send_product.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			break;
		case TYPE_TOP_ITEM:// 订单头部信息
			if(null == convertView ) {  
				convertView = mInflater.inflate(R.layout.listview_shopingcart_header_item, null);
				viewHolderHead  = new OrderViewHolder();
				viewHolderHead.layout_shoping_head = (RelativeLayout) convertView.findViewById(R.id.layout_shoping_head);
				viewHolderHead.layout_order_head = (RelativeLayout) convertView.findViewById(R.id.layout_order_head);
				viewHolderHead.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
				viewHolderHead.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
				viewHolderHead.tv_order_week = (TextView) convertView.findViewById(R.id.tv_order_week);
				viewHolderHead.layout_order_date = (LinearLayout) convertView.findViewById(R.id.layout_order_date);
				viewHolderHead.tv_unpayment = (TextView) convertView.findViewById(R.id.tv_unpayment);
				convertView.setTag(viewHolderHead);    
			} else {  
				viewHolderHead = (OrderViewHolder) convertView.getTag();  
			}
			if(mHeadViewListener != null) {
				mHeadViewListener.setHeadView(position, convertView, viewHolderHead);
			}
			
			viewHolderHead.layout_order_head.setTag(position);
			viewHolderHead.layout_order_head.setOnClickListener(onClick);
			break;
		case TYPE_FOOT_ITEM:// 订单底部栏
			if(null == convertView ) {
				convertView = mInflater.inflate(R.layout.listview_shopingcart_foot_item, null);
				viewHolderFoot  = new OrderViewHolder();
				viewHolderFoot.layout_foot = (LinearLayout) convertView.findViewById(R.id.layout_foot);
				viewHolderFoot.layout_all = (LinearLayout) convertView.findViewById(R.id.layout_all);
				viewHolderFoot.tv_order_com_num = (TextView) convertView.findViewById(R.id.tv_order_com_num);
				viewHolderFoot.tv_order_total = (TextView) convertView.findViewById(R.id.tv_order_total);
				viewHolderFoot.tv_order_freight = (TextView) convertView.findViewById(R.id.tv_order_freight);
				viewHolderFoot.btn_order_left = (Button) convertView.findViewById(R.id.btn_order_left);
				viewHolderFoot.btn_order_right = (Button) convertView.findViewById(R.id.btn_order_right);
				viewHolderFoot.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
				viewHolderFoot.tv_food_order_state = (TextView) convertView.findViewById(R.id.tv_food_order_state);
				viewHolderFoot.layout_operation = (RelativeLayout) convertView.findViewById(R.id.layout_operation);
				convertView.setTag(viewHolderFoot);
			} else {  
				viewHolderFoot = (OrderViewHolder) convertView.getTag();  
			}
			//列表最后一项不留底部间距
			if (position == getCount()-1) {
				viewHolderFoot.layout_foot.setPadding(0, 0, 0, 0);
			} else {
				viewHolderFoot.layout_foot.setPadding(0, 0, 0, DisplayMetricsUtil.dip2px(context, 5));
			}
			if(mFootViewListener != null) {
				mFootViewListener.setFootView(position, convertView, viewHolderFoot);
			}
			
			viewHolderFoot.layout_foot.setTag(position);
			viewHolderFoot.layout_foot.setOnClickListener(onClick);
			
			if(mListData != null) {
				// On a foot row getItem returns the order itself, whose product list gives the
				// total quantity in the summary text.
				OrderInfoEntity orderInfoEntity =  (OrderInfoEntity) getItem(position);
				List<ProductEntity> list = orderInfoEntity.getProduct_list();
				viewHolderFoot.tv_order_com_num.setText("共有"+ProductEntity.getTotalNum(list)+"件商品");
			}
			
			break;

		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * 设置是否为点击左侧按钮
	 */
	public void setIsLeftClick(boolean isLeftClick) {
		this.isLeftClick = isLeftClick;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each row.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only product rows can be selected as list items; heads and feet handle taps through
		// their own click listeners instead.
		return getItemViewType(position) != TYPE_TOP_ITEM && getItemViewType(position) != TYPE_FOOT_ITEM;
	}
	/**
	 * 设置订单头信息回调
	 */
	private HeadViewListener mHeadViewListener;
	public void setHeadViewListener(HeadViewListener mHeadViewListener) {
		this.mHeadViewListener = mHeadViewListener;
	}
	
	/**
	 * 设置购物车信息的回调
	 */
	private ContentViewListener mContentViewListener;
	public void setContentViewListener(
			ContentViewListener mContentViewListener) {
		this.mContentViewListener = mContentViewListener;
	}
	
	/**
	 * 设置底部内容回调
	 */
	private FootViewListener mFootViewListener;
	public void setFootViewListener(FootViewListener mFootViewListener) {
		this.mFootViewListener = mFootViewListener;
	}
	
	
	/**
	 * One listener shared by every row; it reads the row position from the clicked view's tag,
	 * which getView sets on each bind.
	 */
	private OnClick onClick = new OnClick() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_order_head://点击头部选择
			case R.id.layout_foot://点击底部选择
			case R.id.layout_shopping_msg:
				if(!isLeftClick) {
					int viewPos = (Integer)v.getTag();
					// Maps the row back to its order index; with an empty list the size check
					// skips the launch.
					int pos = getItemPosition(viewPos);
					if(mListData.size() > 0) {
						OrderInfoEntity entity = mListData.get(pos);
						Intent orderIntent = new Intent(context, OrderDetailsAcitivity.class);
						// Passing the entity as an extra requires OrderInfoEntity to be
						// Serializable or Parcelable.
						orderIntent.putExtra("order_entity", entity);
						orderIntent.putExtra("order_tabType", tabType);
						orderIntent.putExtra("order_haspay", hasPay);
						// Starting an activity from a context that is not an Activity needs a new
						// task, so this flag keeps the launch working whatever context the adapter
						// was given.
						orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(orderIntent);
					}
				}
				break;
			case R.id.iv_commondity_icon:
				int pos = (Integer) v.getTag();
				LogUtil.d("pos = " + pos);
				// Icon taps only look up the product and log its name.
				ProductEntity p = (ProductEntity) getItem(pos);
				LogUtil.d("name = " + p.getName());
				break;
			default:
				break;
			}
			
		}
	};
	
}
