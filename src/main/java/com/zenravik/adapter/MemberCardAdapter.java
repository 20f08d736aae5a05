/*
 * Lists member cards as listitem_membercard rows, each with a card image loaded asynchronously by
 * Universal Image Loader, the card number, and up to two action buttons whose look depends on
 * client_cardStatus. getView stores the row position in each button's tag and attaches one shared
 * listener. On a click, that listener reads the position back, looks up the card in the current
 * list, and starts the bind, send or order activity for a result with RequestCode.REQUEST_MY_CARD.
 * The listener casts context to Activity, so the adapter must be built with an Activity.
 */
package com.zenravik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.activity.BindCardActivity;
import com.zenravik.activity.OrderDishesActivity;
import com.zenravik.activity.SendCardActivity;
import com.zenravik.common.RequestCode;
import com.zenravik.entity.CardEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 会员卡ListView数据适配器
 */

public class MemberCardAdapter extends BaseAdapter {

	private List<CardEntity> list;
	private ViewHoder hoder;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Shows com_def while loading and img_card1 when the logo URL is empty or loading fails.
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses half the memory
	 * per pixel of ARGB_8888.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.img_card1).showImageOnFail(R.drawable.img_card1).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MemberCardAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves context and inflater null, while getView and the click listener both use them.
	 */
	public MemberCardAdapter() {
		super();
	}

	/**
	 * 数据设置
	 * 
	 * @param list
	 *            会员卡数据
	 */
	public void setData(List<CardEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row or click handler runs before setData.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.listitem_membercard, null);
			hoder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			hoder.tv_cardSn = (TextView) convertView.findViewById(R.id.tv_cardSn);
			hoder.btn_left = (Button) convertView.findViewById(R.id.btn_left);
			hoder.btn_right = (Button) convertView.findViewById(R.id.btn_right);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// The tags carry the current position so the shared listener can find the card. They are
		// rewritten on every bind because a recycled row may now show a different position.
		hoder.btn_left.setTag(position);
		hoder.btn_right.setTag(position);
		hoder.btn_left.setOnClickListener(onClickListener);
		hoder.btn_right.setOnClickListener(onClickListener);
		CardEntity cardEntity = list.get(position);
		if (cardEntity != null) {
			hoder.tv_cardSn.setText("NO:" + cardEntity.getCard_sn());
			int cardType = cardEntity.getClient_cardStatus();
			// setMenuBut and hideMenuBtn work through the hoder field, which getView has just
			// pointed at this row's holder.
			setMenuBut(cardType);
			// 为大图赋值
			ImageLoader.getInstance().displayImage(cardEntity.getLogo(), hoder.iv_card, options);
		}
		return convertView;
	}

	/**
	 * 设置选择卡片状态下，相对应管理按钮
	 * 
	 * @param cardType
	 */
	private void setMenuBut(int cardType) {
		// 统一管理显示状态
		hideMenuBtn();
		// Status 1 shows only the right button, styled as sent. Status 2 shows bind on the left
		// and send on the right. Status 3 shows order on the right. Any other status leaves both
		// buttons hidden after hideMenuBtn.
		switch (cardType) {
		case 1:// 已传送
			hoder.btn_right.setBackgroundResource(R.drawable.btn_sended);
			hoder.btn_right.setVisibility(View.VISIBLE);
			break;
		case 2:// 可以绑定，可以赠送
			hoder.btn_left.setBackgroundResource(R.drawable.btn_band);
			hoder.btn_right.setBackgroundResource(R.drawable.btn_send);
			hoder.btn_left.setVisibility(View.VISIBLE);
			hoder.btn_right.setVisibility(View.VISIBLE);
			break;
		case 3: // 可以点菜
			hoder.btn_right.setBackgroundResource(R.drawable.btn_order_food);
			hoder.btn_right.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 将所有的管理按钮重置为不显示
	 */
	private void hideMenuBtn() {
		// Resetting first is needed because a recycled row may still show the buttons of another
		// card's status.
		hoder.btn_left.setVisibility(View.GONE);
		hoder.btn_right.setVisibility(View.GONE);
	}

	class ViewHoder {
		public ImageView iv_card;
		public TextView tv_cardSn;
		public Button btn_left;
		public Button btn_right;
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView set the tag to an int position, so this unboxing cast matches. The list is
			// read at click time, so the lookup uses whatever list setData last supplied.
			int position = (Integer) v.getTag();
			CardEntity cardEntity = list.get(position);
			int cardType = cardEntity.getClient_cardStatus();
			Intent cardManage = null;
			// The left button opens binding whatever the status, and setMenuBut shows it only for
			// status 2. The right button branches on status: 2 sends the card, 3 orders dishes,
			// and 1 or any other status does nothing.
			switch (v.getId()) {
			case R.id.btn_left:
				cardManage = new Intent(context, BindCardActivity.class);
				// The whole card travels as the card_entity extra, which putExtra accepts only if
				// CardEntity is Serializable or Parcelable.
				cardManage.putExtra("card_entity", cardEntity);
				((Activity) context).startActivityForResult(cardManage, RequestCode.REQUEST_MY_CARD);
				break;
			case R.id.btn_right:
				switch (cardType) {
				case 2:// 赠送
					cardManage = new Intent(context, SendCardActivity.class);
					cardManage.putExtra("card_entity", cardEntity);
					((Activity) context).startActivityForResult(cardManage, RequestCode.REQUEST_MY_CARD);
					break;
				case 3: // 点菜
					cardManage = new Intent(context, OrderDishesActivity.class);
					cardManage.putExtra("card_entity", cardEntity);
					((Activity) context).startActivityForResult(cardManage, RequestCode.REQUEST_MY_CARD);
					break;
				}
				break;
			}
		}
	};
}
