// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.internet;

import java.util.LinkedHashMap;

public class ResponseEntity {
	String url;
	int status;
	String content = "";
	LinkedHashMap<String, String> params;

	/** The parameters that the request was sent with, the same map the caller handed to ajaxCustom. */
	public LinkedHashMap<String, String> getParams() {
		return params;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity [url=" + url + ", status=" + status + ", content=" + content + "]";
	}
}
