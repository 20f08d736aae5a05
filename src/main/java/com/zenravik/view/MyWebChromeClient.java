/*
 * Shows a page's JavaScript alert as a short Toast; confirming the result lets the page's script
 * go on, and returning true stops the WebView's own dialog.
 */
package com.zenravik.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 网页中的alert以Toast显示
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
		result.confirm();
		return true;
	}
}
