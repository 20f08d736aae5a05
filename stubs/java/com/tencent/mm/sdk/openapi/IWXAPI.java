// Stand-in for WeChat's SDK in this build: WeChat is not installed, so registration is refused.
package com.tencent.mm.sdk.openapi;

/**
 * Declares only registerApp, unlike the IWXAPI in WeChat's SDK, which also declares methods such
 * as isWXAppInstalled and sendReq.
 */
public interface IWXAPI {
	boolean registerApp(String appId);
}
