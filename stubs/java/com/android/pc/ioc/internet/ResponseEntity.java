// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.internet;

public class ResponseEntity {
	String url;
	int status;
	String content = "";

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity [url=" + url + ", status=" + status + ", content=" + content + "]";
	}
}
