// Part of the stand-in replacing the com.android.pc library for this build.
package com.android.pc.ioc.internet;

public class FastHttp {
	public static boolean fastTest;
}
