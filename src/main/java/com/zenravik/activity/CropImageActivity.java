/*
 * Lets the user crop a bitmap passed in the intent, using a CropCanvas. initIntentParam reads the
 * extras first, then initView wires the buttons and applies them. The crop ratio is 1:1 when
 * isChangeHead is true and 3:2 otherwise. Confirm writes the cropped subset to a new file and
 * returns its path as "photo_path" with RESULT_OK. Cancel finishes with no result. The incoming
 * bitmap is recycled on destroy.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zenravik.util.Util;
import com.zenravik.view.CropCanvas;
import com.zh.zhyjstore.R;

@InjectLayer(R.layout.activity_crop_image)
public class CropImageActivity extends Activity implements View.OnClickListener{
	
	class Views{
		public Button confirm_button;
		public Button cancel_button;
		public CropCanvas crop_canvas;
		public TextView login_forget_password;
		public TextView login_password;
	}
	
	@InjectAll
	Views views;
	
	private Bitmap mCropBmp;
	//需要剪切的图片路径
	private String mBeCropBmpStr;
	private boolean isChangeHead;
	@InjectBefore
	public void initIntentParam(){
		Intent intent = getIntent();
		mCropBmp = intent.getParcelableExtra("mCropBmp");
		mBeCropBmpStr = intent.getStringExtra("beCropBmpStr");
		mBeCropBmpStr = intent.getStringExtra("beCropBmpStr");
		// Defaults to true, so a caller that leaves out the extra gets the square crop.
		isChangeHead = intent.getBooleanExtra("isChangeHead",true);
	}
	
	@InjectInit
	public void initView(){
		views.confirm_button.setOnClickListener(this);
		views.cancel_button.setOnClickListener(this);
		setViewStatus();
	}
	
	public void setViewStatus(){
		if(isChangeHead){
			views.crop_canvas.setScale(1, 1);
		}else{
			views.crop_canvas.setScale(3, 2);
		}
		// Without a "mCropBmp" extra, the canvas is given no bitmap.
		if(mCropBmp != null){
			views.crop_canvas.setBitmap(mCropBmp);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_button:
			Bitmap cropBmp = views.crop_canvas.getSubsetBitmap();
			//将这个bitmap保存为文件
			String imgPath = Util.createFilePath();
			if(Util.saveImage(this, cropBmp, imgPath)){
				Toast.makeText(this, "图片保存成功", 3000).show();
			}else{
				Toast.makeText(this, "图片保存失败", 3000).show();
			}
			Intent resultIntent = new Intent();
			// The path is put in the result whatever saveImage returned; only the toast differs.
			resultIntent.putExtra("photo_path", imgPath);
			this.setResult(RESULT_OK, resultIntent);
			
			finish();
			break;
		case R.id.cancel_button:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Recycling frees the bitmap's pixels, so it must happen only when the canvas no longer
		// draws it, as here during teardown.
		if(mCropBmp != null){
			mCropBmp.recycle();
		}
		super.onDestroy();
	}
	
}
