/*
 * Lets a user review each product of an order passed in as the "order_entity" extra. Before views
 * are used, the order is read. init then builds one CommentEntity per product, holding its id and
 * first detail picture, and inflates one row per entry into layout_comment. Each row's rating bar
 * and radio group are tagged with their index, so shared listeners update the matching entity.
 * Text is copied out of the inputs only on submit, then posted with the anonymous flag. A success
 * reply sets RESULT_COMMENT_SUCCESS and closes the screen.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenravik.common.APIActions;
import com.zenravik.common.ResultCode;
import com.zenravik.entity.CommentEntity;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zenravik.view.PositionTextWatcher;
import com.zh.zhyjstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价
 */
@InjectLayer(R.layout.activity_goodscomment)
public class GoodsCommentActivity extends Activity {

	private OrderInfoEntity orderInfoEntity;
	private List<CommentEntity> commentList;
	/**
	 * Both arrays run parallel to commentList by index and are sized in setView.
	 */
	private EditText[] edTextList;
	private TextView[] textNumList;
	/**
	 * Static, so every watcher and every instance shares min, which holds the last computed count.
	 * max is the limit in whole characters.
	 */
	public static float min = 0;
	public static int max = 140;
	protected DisplayImageOptions options = new DisplayImageOptions.Builder() // 显示图像时的设置
			.showImageForEmptyUri(R.drawable.ad_def) // 空图片的显示设置
			.showImageOnFail(R.drawable.ad_def) // 加载图片失败的设置
			.cacheInMemory().cacheOnDisc()// 缓存
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Sent as given: 1 while the anonymous box is checked, 0 otherwise.
	 */
	private int is_anonymous = 0;

	// 每个输入框各用一个，以便更新对应的剩余字数
	private PositionTextWatcher createTextWatcher() {
		return new PositionTextWatcher() {

		// Set right after the watcher is attached and before any typing, so each watcher updates
		// only its own row's counter.
		private int position;

		@Override
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null) {
				min = Util.returnCharNum(s.toString());
				// A count of exactly 281 is bumped to 282, giving inputSize 141 and a remainder of
				// -1. Without the bump it would give 140 and show 0.
				if (min == max * 2 + 1) {
					min = min + 1;
				}

				// Integer division drops the odd half. For example, a count of 7 gives 3, so the
				// counter reads 137.
				int inputSize = (int) min / 2;
				int remaining = max - inputSize;
				textNumList[position].setText(remaining + "");

			}

		}

	};
	}

	private CompoundButton.OnCheckedChangeListener onChecked = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			is_anonymous = isChecked ? 1 : 0;
		}
	};

	private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The tag is the row index set in setView. The rating is truncated to an int, so 3.5
			// is stored as 3.
			int position = (Integer) ratingBar.getTag();
			LogUtil.d("position = " + position);
			LogUtil.d("rating = " + rating);

			CommentEntity entity = commentList.get(position);
			entity.setComment_star((int) rating);
		}

	};

	class Views {
		public CustomTitleBar widget_custom_titlebar;
		private LinearLayout layout_comment;
		private Button btn_comment;
		private CheckBox cb_anonymous;

	}

	@InjectAll
	Views views;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing happens without an order and a list. getEditTexts must run before
			// loadComment, because the typed text reaches the entities only there.
			if (orderInfoEntity != null && commentList != null) {
				getEditTexts();
				loadComment();
			}

		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Uses the same row-index tag as the rating bar. It maps good, general and bad to
			// types 1, 2 and 3, and any other checked id leaves the type unchanged.
			int position = (Integer) group.getTag();

			CommentEntity entity = commentList.get(position);

			switch (checkedId) {
			case R.id.radio_good:// 好评
				LogUtil.d("好");
				entity.setComment_type(1);
				break;
			case R.id.radio_general:// 中评
				entity.setComment_type(2);
				break;
			case R.id.radio_bad:// 差评
				entity.setComment_type(3);
				break;
			}
		}
	};

	@InjectBefore
	private void initParam() {
		// Read in the InjectBefore step so it is set before init. If the extra is missing, no list
		// and no rows are built.
		orderInfoEntity = (OrderInfoEntity) getIntent().getSerializableExtra(
				"order_entity");
	}

	@InjectInit
	private void init() {
		initTitleBar();
		initView();
		// Must run before setView, which sizes the arrays and inflates rows from commentList.
		setCommentlist();
		setView();
	}

	private void initView() {
		views.btn_comment.setOnClickListener(onClickListener);
		views.cb_anonymous.setOnCheckedChangeListener(onChecked);

	}

	private void initTitleBar() {
		views.widget_custom_titlebar.setActivity(this);
		views.widget_custom_titlebar.setLeftTitle("商品评价");
	}

	private void setView() {
		if (commentList != null) {

			edTextList = new EditText[commentList.size()];
			textNumList = new TextView[commentList.size()];

			for (int i = 0; i < commentList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.listitem_good_comment, null);
				ImageView iv_com_pic = (ImageView) view
						.findViewById(R.id.iv_com_pic);
				RatingBar rb_com_star = (RatingBar) view
						.findViewById(R.id.rb_com_star);
				RadioGroup radioGroup = (RadioGroup) view
						.findViewById(R.id.radioGroup);
				RadioButton radio_good = (RadioButton) view
						.findViewById(R.id.radio_good);
				RadioButton radio_general = (RadioButton) view
						.findViewById(R.id.radio_general);
				RadioButton radio_bad = (RadioButton) view
						.findViewById(R.id.radio_bad);
				TextView tv_textnum = (TextView) view
						.findViewById(R.id.tv_textnum);
				textNumList[i] = tv_textnum;
				EditText et_contant = (EditText) view
						.findViewById(R.id.et_contant);

				// Each row gets its own watcher, because the watcher stores the row index.
				PositionTextWatcher textWatcher = createTextWatcher();
				et_contant.addTextChangedListener(textWatcher);
				textWatcher.setPosition(i);

				edTextList[i] = et_contant;

				rb_com_star.setTag(i);
				rb_com_star.setOnRatingBarChangeListener(onRatingBarChangeListener);

				radioGroup.setTag(i);
				radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

				CommentEntity commentEntity = commentList.get(i);
				if (commentEntity != null) {
					// A product with no picture leaves the URL unset, and the options then show
					// ad_def for the empty URI.
					ImageLoader.getInstance().displayImage(
							commentEntity.getProductUrl(), iv_com_pic, options);
				}

				views.layout_comment.addView(view);
			}
		}
	}

	private void setCommentlist() {
		if (orderInfoEntity != null) {
			commentList = new ArrayList<CommentEntity>();

			List<ProductEntity> productList = orderInfoEntity
					.getmProductItems();
			// An entity is added even when the product is null, which keeps list indexes aligned
			// with product and row positions.
			for (int i = 0; i < productList.size(); i++) {
				CommentEntity entity = new CommentEntity();

				ProductEntity pEntity = productList.get(i);
				if (pEntity != null) {
					// Only the first detail picture is used. If there is none, the URL stays
					// unset.
					List<String> picList = pEntity.getPic().getDetail_pic();
					if (picList != null && picList.size() > 0) {
						entity.setProductUrl(picList.get(0));
					}

					entity.setProduct_id(pEntity.getId());
				}

				commentList.add(entity);
			}
		}

	}

	private void getEditTexts() {
		for (int i = 0; i < commentList.size(); i++) {
			CommentEntity entity = commentList.get(i);
			// Relies on edTextList having one entry per comment, which setView guarantees when it
			// builds both from the same list.
			EditText editText = edTextList[i];

			entity.setComment_text(editText.getText().toString());
		}

	}

	private void loadComment() {
		FastHttpHander.ajaxCustom(
				APIActions.createFastUrl(this, "User_comment"),
				APIActions.ApiApp_CommentCreate(orderInfoEntity.getId(),
						is_anonymous, commentList), callBack);
	}

	private AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			LogUtil.d("entity = " + response);
			CommonEntity entity = Handler_Json.JsonToBean(CommonEntity.class,
					response.getContentAsString());
			// Here a success check with code 0 sets the comment result for the caller before
			// finishing.
			if (Util.handerCallBack(GoodsCommentActivity.this, entity, 0)) {
				setResult(ResultCode.RESULT_COMMENT_SUCCESS);
				finish();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

}
