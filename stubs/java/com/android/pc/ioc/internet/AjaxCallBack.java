// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
	void callBack(ResponseEntity entity);

	boolean stop();
}
