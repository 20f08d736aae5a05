/*
 * Binds search result products to list rows, and setData replaces the list and refreshes the view.
 * getView reuses recycled rows through a ViewHoder tag and fills in each row's image, name, price
 * with the amount enlarged, user level, market price, and a special-price block. That block is
 * shown only when the product is flagged as on special price.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.UiUtils;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 搜索结果页面adapter
 */
public class SeachAdapter extends BaseAdapter{
	private List<ProductEntity> productsList;
	private LayoutInflater inflater;
	private Context context;
	private ViewHoder hoder;
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def)
			.cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * The no-argument constructor leaves the context and inflater null, so getView needs the
	 * Context constructor.
	 */
	public SeachAdapter(){
		
	}
	public  SeachAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	public void setData(List<ProductEntity>  productsList){
		this.productsList=productsList;
        notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return productsList==null?0:productsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, getItem does not check for a null list, so it expects setData to have
		// been called with a non-null list.
		return productsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			hoder=new ViewHoder();
			convertView=inflater.inflate(R.layout.listitem_seach, null);
			hoder.iv_product=(ImageView) convertView.findViewById(R.id.iv_product);
			hoder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			hoder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			hoder.tv_level=(TextView) convertView.findViewById(R.id.tv_level);
			hoder.tv_market_price=(TextView) convertView.findViewById(R.id.tv_market_price);
			hoder.layout_active=(LinearLayout) convertView.findViewById(R.id.layout_active);
			hoder.tv_active_price=(TextView) convertView.findViewById(R.id.tv_active_price);
			convertView.setTag(hoder);
		}else{
			// Both the inflate branch and the reuse branch set hoder before any view is filled.
			hoder = (ViewHoder) convertView.getTag();
		}
		ProductEntity productEntity=productsList.get(position);
		if(productEntity!=null){
			// The picture is read without a null check, so each non-null product needs a picture
			// entity.
			ImageLoader.getInstance().displayImage(productEntity.getPic().getMid_pic(), hoder.iv_product,options);
			//商品名称
			hoder.tv_name.setText(productEntity.getName());
			//商品存销价格
			String price=productEntity.getPrice()+"";
			String priceSt="¥"+price+"/"+productEntity.getUnit();
			// For "¥12.5/kg", the range from 1 to price.length()+1 = 5 matches the price digits
			// right after the one-character ¥ sign.
			hoder.tv_price.setText(UiUtils.fontEnlarge(priceSt, 40, 1, price.length()+1));
			//用户等级
			UiUtils.setUserLevelView(hoder.tv_level);
			//市场价
			hoder.tv_market_price.setText("¥"+productEntity.getMarket_price());
			//特价
			if(productEntity.getIs_special_price()){
				hoder.tv_active_price.setText("¥"+productEntity.getSpecial_price()+"");
				hoder.layout_active.setVisibility(View.VISIBLE);
			}else{
				hoder.layout_active.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	class ViewHoder{
		public ImageView iv_product;;//产品图片
		public TextView tv_name,//产品名称
							  tv_price,//产品小区销售价
							  tv_level,//用户等级
							  tv_market_price,//市场价
							  tv_active_price;//特价
		public LinearLayout  layout_active;//特价布局

	}
	
	/**
	 * Every click falls through to default, so a click on any view id does nothing.
	 */
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
			
		}
	};

}
