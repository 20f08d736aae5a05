package com.zenravik.uploadImage;

/**
 * Receives progress and completion events for an image upload.
 */
public interface OnUploadProcessListener {
	
	void initUpload(int fileSize);
	
	/**
	 * 上传图片完成
	 * @param position
	 * @param url 图片地址
	 */
	void onUploadDone(int position,String url);
	
	/**
	 * 上传进度
	 * @param progress
	 */
	void onUploadProcess(int progress);

}
