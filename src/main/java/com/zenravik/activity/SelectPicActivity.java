/*
 * Gets a head image by chaining three child screens with request codes 1 to 3. A camera capture or
 * a gallery pick supplies a bitmap. The bitmap goes to CropImageActivity, and the crop's returned
 * data is handed back unchanged to the caller. Any result other than RESULT_OK stops the chain and
 * leaves this screen open.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.common.ResultCode;
import com.zh.zhyjstore.R;

import java.io.FileNotFoundException;

/**
 * 选择头像：拍照或从相册选取，裁剪后返回"photo_path"
 */
@InjectLayer(R.layout.select_pic_layout)
public class SelectPicActivity extends Activity {

	/**
	 * Request codes that tell onActivityResult which child screen returned.
	 */
	private final static int TAKE_PHOTO = 1;
	private final static int PICK_PHOTO = 2;
	private final static int CROP_PHOTO = 3;

	@InjectAll
	Views views;

	@InjectInit
	private void init() {
		views.btn_take_photo.setOnClickListener(onClickListener);
		views.btn_pick_photo.setOnClickListener(onClickListener);
		views.btn_cancel.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// With no output Uri, the camera returns only a small bitmap in the "data" extra,
				// which is read when the result comes back.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PHOTO);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel from any child screen ends handling here without finishing this screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO:
			// Camera results carry no path, so the crop screen gets a null beCropBmpStr.
			toCrop((Bitmap) data.getExtras().get("data"), null);
			break;
		case PICK_PHOTO:
			Uri uri = data.getData();
			// Gallery results pass both a downscaled bitmap and the Uri string.
			toCrop(decodeBitmap(uri), uri.toString());
			break;
		case CROP_PHOTO:
			// 头像任务(MainActivity)以结果码16接收
			setResult(ResultCode.RESULT_MINE_UPLOAD_HEAD, data);
			finish();
			break;
		}
	}

	private void toCrop(Bitmap bitmap, String path) {
		// The crop screen reads these three extras. isChangeHead is always true from this screen.
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("mCropBmp", bitmap);
		intent.putExtra("beCropBmpStr", path);
		intent.putExtra("isChangeHead", true);
		startActivityForResult(intent, CROP_PHOTO);
	}

	// 缩小到边长不超过480，以免Intent传递的Bitmap过大
	private Bitmap decodeBitmap(Uri uri) {
		// Decodes twice: first for the size only, then for the pixels at the chosen sample size.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// In bounds-only mode, decodeStream fills outWidth and outHeight without allocating
			// pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
			opts.inSampleSize = 1;
			// Doubles the sample size until the longer side fits within 480. A 2000x1500 image
			// goes through 1 (2000), 2 (1000), 4 (500) and 8 (250), and ends at 8.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 480) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
		} catch (FileNotFoundException e) {
			// A Uri that cannot be opened yields null, which is then passed to the crop screen.
			e.printStackTrace();
			return null;
		}
	}

	class Views {
		public Button btn_take_photo;
		public Button btn_pick_photo;
		public Button btn_cancel;
	}
}
