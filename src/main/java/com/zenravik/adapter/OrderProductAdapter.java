/*
 * Shows a flat list of an order's products, one row per ProductEntity, using the same row layout
 * as the order list but with the payment selector hidden. getView reuses a ViewHoder kept in the
 * row's tag, then sets padding, a badge by product type, the picture through Universal Image
 * Loader, and the name, description, quantity and prices. Rows come only from the list passed to
 * setData.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.DisplayMetricsUtil;
import com.zenravik.util.UiUtils;
import com.zh.zhyjstore.R;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
	/**
	 * Used by getView to inflate rows and convert dp; the no-argument constructor leaves it and
	 * the inflater null, so only adapters built with a Context can render rows.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<ProductEntity> list;
	private int tabType;
	/**
	 * Holder of the row most recently bound; overwritten on every getView call.
	 */
	private ViewHoder hoder;
	/**
	 * Shared image options: a missing URI or a failed load shows com_def, images are cached in
	 * memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.com_def)
					.showImageOnFail(R.drawable.com_def).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public OrderProductAdapter() {}
	
	public OrderProductAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setTabType(int tabType){
		this.tabType = tabType;
	}
	public void setData(List<ProductEntity> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero until a list has been set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listview_shopingcart_item,null);
			hoder.layout_com_item = (LinearLayout) convertView.findViewById(R.id.layout_com_item);
			hoder.iv_commondity_name = (TextView) convertView.findViewById(R.id.iv_commondity_name);
			hoder.tv_commondity_desc = (TextView) convertView.findViewById(R.id.tv_commondity_desc);
			hoder.iv_commondity_icon = (ImageView) convertView.findViewById(R.id.iv_commondity_icon);
			hoder.iv_send_product = (ImageView) convertView.findViewById(R.id.iv_send_product);
			hoder.layout_shopping_item = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_item);
			hoder.layout_shopping_msg = (RelativeLayout) convertView.findViewById(R.id.layout_shopping_msg);
			hoder.iv_select_payment = (ImageView) convertView.findViewById(R.id.iv_select_payment);
			hoder.tv_pay_price = (TextView) convertView.findViewById(R.id.tv_pay_price);
			hoder.tv_action_price = (TextView) convertView.findViewById(R.id.tv_action_price);
			hoder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			hoder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			hoder.tv_commondity_num = (TextView) convertView.findViewById(R.id.tv_commondity_num);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Hidden on every bind because this list offers no payment selection.
		hoder.iv_select_payment.setVisibility(View.GONE);
		hoder.tv_action_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		hoder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
		// The last row gets no bottom gap and every other row 5dp; set on each bind since recycled
		// views keep their old padding.
		if(position == getCount()-1){
			hoder.layout_com_item.setPadding(0, 0, 0, 0);
		} else {
			hoder.layout_com_item.setPadding(0, 0, 0, DisplayMetricsUtil.dip2px(context, 5));
		}
		
		ProductEntity entity = list.get(position);
		if(entity != null){
			// Type 1 hides the badge, 2 shows the gift icon and 3 the points-exchange icon.
			switch (entity.getM_product_type()) {
			case 1://普通商品
				hoder.iv_send_product.setVisibility(View.GONE);
				break;
			case 2://赠品
				hoder.iv_send_product.setImageResource(R.drawable.icon_send_product);
				hoder.iv_send_product.setVisibility(View.VISIBLE);
				break;
			case 3://积分换购
				hoder.iv_send_product.setImageResource(R.drawable.icon_exchange_product);
				hoder.iv_send_product.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		// A product without a picture object shows the empty-URI image.
		ImageLoader.getInstance().displayImage(entity.getPic() == null ? null : entity.getPic().getMid_pic(),hoder.iv_commondity_icon, options);
		hoder.iv_commondity_name.setText(entity.getName());
		hoder.tv_commondity_desc.setText(entity.getShort_desc() + "");
		// Quantity is shown with an X prefix, so a num of 2 reads X2.
		hoder.tv_commondity_num.setText("X"+entity.getNum());
		
		UiUtils.setUserLevelView(hoder.tv_level);
		
		// Both prices carry the yuan sign; the market price is drawn struck through by the paint
		// flag set above.
		hoder.tv_pay_price.setText("¥"+ entity.getPrice());
		hoder.tv_market_price.setText("¥"+ entity.getMarket_price());
		
		return convertView;
	}
	
	/**
	 * Keeps a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHoder{
		public LinearLayout layout_com_item;
		public TextView iv_commondity_name;
		public ImageView iv_commondity_icon;
		public ImageView iv_send_product;
		public RelativeLayout layout_shopping_item;
		public RelativeLayout layout_shopping_msg;
		public ImageView iv_select_payment;
		public TextView tv_action_price;
		public TextView tv_market_price;
		public TextView tv_level;
		public TextView tv_commondity_desc;
		public TextView tv_pay_price;
		public TextView tv_commondity_num;
	}
}
