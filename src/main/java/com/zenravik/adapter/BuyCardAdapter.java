/*
 * Lists cards that can be bought, with each row showing a card's name, delivery count, price and
 * logo. The logo loads asynchronously through the shared Universal Image Loader instance, with
 * fallback drawables while loading, for an empty address and on failure. A single flag set through
 * hideBuyBtn decides for every row whether the buy button is shown. setData swaps the list and
 * redraws.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.LineCardEntity;
import com.zh.zhyjstore.R;

import java.util.List;

public class BuyCardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ViewHoder hoder;
	private List<LineCardEntity> list;
	/**
	 * Decoded logos are cached in memory and on disk. They use RGB_565 at two bytes per pixel,
	 * which halves memory compared with ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.test_buy_card)
			.showImageForEmptyUri(R.drawable.test_buy_card)
			.showImageOnFail(R.drawable.test_card1).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	private boolean isHideBuyBtn = false;

	public BuyCardAdapter() {

	}

	public BuyCardAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<LineCardEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	
	/**
	 * This does not call notifyDataSetChanged, so rows already on screen keep their old button
	 * state until they are bound again.
	 */
	public void hideBuyBtn(boolean isHideBuyBtn){
		this.isHideBuyBtn = isHideBuyBtn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listitem_buycard, null);
			hoder.iv_card_img = (ImageView) convertView.findViewById(R.id.iv_card_img);
			hoder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
			hoder.tv_card_maxnum = (TextView) convertView.findViewById(R.id.tv_card_maxnum);
			hoder.tv_card_price = (TextView) convertView.findViewById(R.id.tv_card_price);
			hoder.tv_card_store = (TextView) convertView.findViewById(R.id.tv_card_store);
			hoder.btn_card = (ImageView) convertView.findViewById(R.id.btn_card);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// Null entries skip the text and image binding, but the button visibility below is still
		// applied.
		LineCardEntity cardEntity = list.get(position);
		if(cardEntity != null){
			hoder.tv_card_name.setText(""+cardEntity.getTypename());
			hoder.tv_card_maxnum.setText("配送次数："+cardEntity.getNumber());
			// The price is shown after the U+00A5 currency sign and a space, so a price of 25
			// reads "¥ 25".
			hoder.tv_card_price.setText("\u00a5 "+cardEntity.getPrice());
			ImageLoader.getInstance().displayImage(cardEntity.getLogo(), hoder.iv_card_img, options);
		}
		
		// Visibility is set on every bind, because a recycled row may carry the other state from
		// its previous item.
		if(!isHideBuyBtn){
			hoder.btn_card.setVisibility(View.VISIBLE);
		}else{
			hoder.btn_card.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHoder {
		public ImageView iv_card_img;
		public TextView tv_card_name;
		public TextView tv_card_maxnum;
		public TextView tv_card_price;
		public TextView tv_card_store;
		public ImageView btn_card;
	}
}
