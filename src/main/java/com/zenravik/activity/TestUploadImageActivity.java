/*
 * Lets the user pick a picture through SelectPicActivity and shows upload results as a toast. The
 * button starts SelectPicActivity for a result, and a returned photo_path triggers a
 * TO_UPLOAD_FILE message. onUploadProcessListener reports finished uploads as UPLOAD_FILE_DONE
 * messages. All messages pass through handler, which was created with the activity, so the toast
 * runs on the main thread.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.pc.ioc.view.listener.OnClick;
import com.zenravik.uploadImage.OnUploadProcessListener;
import com.zh.zhyjstore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试图片上传
 *
 */
public class TestUploadImageActivity extends Activity {
	
	//start 上传图片
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * These are message codes for handler, while TO_SELECT_PHOTO is an activity request code.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private Button btn_upload;
	private String picPath = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_upload_image);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_upload.setOnClickListener(onClick);
	}
	
	/** 点击去上传图片*/
	private OnClick onClick = new OnClick() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_upload:
				toSelectPicActivity();
				break;
			}
		}
	};
	
	private void toSelectPicActivity() {
		Intent intent = new Intent(TestUploadImageActivity.this, SelectPicActivity.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both the result code and the request code must match, so a cancelled pick or a result
		// for another request is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");

			// A missing photo_path shows an error toast and sends no message.
			if (picPath != null) {
				handler.sendEmptyMessage(TO_UPLOAD_FILE);
				BitmapFactory.decodeFile(picPath);

			} else {
				Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("action", "upload");
				paramsMap.put("access_token", "YOUR_ACCESS_TOKEN");
				break;
			case UPLOAD_FILE_DONE://上传完毕
				// Joining with an empty string turns a null obj into the text "null" instead of
				// failing.
				String result = "" + msg.obj;
				Toast.makeText(TestUploadImageActivity.this, result,
						3000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 文件上传接口监听器
	 */
	private OnUploadProcessListener onUploadProcessListener = new OnUploadProcessListener() {

		@Override
		public void initUpload(int fileSize) {
		}

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			// arg1 carries the response code and obj the message text, but handler shows only obj.
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);

		}
	};
	
	// end 上传图片
}
