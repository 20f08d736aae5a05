/*
 * Lists a product's reviews. Each row shows the reviewer's avatar, name, "LV" level, date, star
 * rating and text from one CommentEntity. setData swaps the list and refreshes. A null list gives
 * zero rows.
 */
package com.zenravik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.entity.CommentEntity;
import com.zh.zhyjstore.R;

import java.util.List;

/**
 * 商品详情评价列表adapter
 */
public class GoodsDetailCommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CommentEntity> list;

	/**
	 * Uses the com_def placeholder for loading, empty and failed avatars, caches in memory and on
	 * disc, and decodes as RGB_565.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.com_def)
			.showImageForEmptyUri(R.drawable.com_def)
			.showImageOnFail(R.drawable.com_def).cacheInMemory()
			.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	public GoodsDetailCommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CommentEntity> list) {
		// Keeps the given reference rather than a copy, so later edits need another notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates its layout and caches all six child views in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_goodsdetail_comment, null);
			holder.iv_user_img = (ImageView) convertView.findViewById(R.id.iv_user_img);
			holder.tv_commet_name = (TextView) convertView.findViewById(R.id.tv_commet_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			holder.rb_com_star = (RatingBar) convertView.findViewById(R.id.rb_com_star);
			holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentEntity entity = list.get(position);
		// Avatars load asynchronously. A recycled row shows the placeholder until the new URL
		// finishes.
		ImageLoader.getInstance().displayImage(entity.getCustomer_url(), holder.iv_user_img, options);
		holder.tv_commet_name.setText(entity.getCustomer_name());
		// A level of 3 shows as "LV3".
		holder.tv_level.setText("LV" + entity.getCustomer_level());
		holder.tv_comment_date.setText(entity.getCreated_at());
		// The star value goes to the RatingBar as a float. The bar's own star count and step size,
		// set in the layout, decide how the value is drawn.
		holder.rb_com_star.setRating(entity.getComment_star());
		holder.tv_comment_content.setText(entity.getComment_text());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_user_img;
		TextView tv_commet_name;
		TextView tv_level;
		TextView tv_comment_date;
		RatingBar rb_com_star;
		TextView tv_comment_content;
	}
}
