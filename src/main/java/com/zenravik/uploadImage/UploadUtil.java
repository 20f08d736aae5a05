/*
 * Posts one file plus text fields as a multipart/form-data request on a new background thread.
 * upload writes each params entry as its own part, then the file part declared as image/jpeg, then
 * the closing boundary. It reports through the listener: initUpload with the file size,
 * onUploadProcess with a running byte count, and finally onUploadDone. Every listener call runs on
 * that background thread, not the caller's.
 */
package com.zenravik.uploadImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传（multipart/form-data），在子线程中执行，结果通过OnUploadProcessListener回调
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void toUploadFile(final String url, final String filePath, final OnUploadProcessListener l,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(url, filePath, l, params);
			}
		}).start();
	}

	private void upload(String url, String filePath, OnUploadProcessListener l, Map<String, String> params) {
		// A random UUID makes it unlikely that the boundary also appears inside the file or a
		// field value.
		String boundary = UUID.randomUUID().toString();
		File file = new File(filePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// params must not be null; pass an empty map to send only the file.
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n");
				sb.append(e.getValue()).append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: image/jpeg\r\n\r\n");
			out.write(sb.toString().getBytes("UTF-8"));
			l.initUpload((int) file.length());
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len;
			int sent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sent += len;
				// Reports the running total: a 10000-byte file read in full chunks gives 4096,
				// 8192, then 10000.
				l.onUploadProcess(sent);
			}
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				is.close();
				l.onUploadDone(code, bos.toString("UTF-8"));
			} else {
				// A non-200 code skips reading the body, and an IOException at any step reports
				// code -1 with the exception message.
				l.onUploadDone(code, "上传失败：" + code);
			}
			conn.disconnect();
		} catch (IOException e) {
			l.onUploadDone(-1, "上传失败：" + e.getMessage());
		}
	}
}
