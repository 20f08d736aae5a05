/*
 * Tests how the login token is stored and signed, how the common request parameters merge with a
 * call's own ones, and where request URLs point, each test starting from ShopTest's cleared
 * singletons and its local server.
 */
package com.zenravik;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;

import org.junit.Test;

import com.zenravik.application.App;
import com.zenravik.common.APIActions;
import com.zenravik.common.SessionOperate;
import com.zenravik.entity.City;
import com.zenravik.util.Util;

public class SessionTest extends ShopTest {

	@Test
	public void storesTokenWithItsSign() {
		SessionOperate.storeSession(App.getContext(), "abc");
		assertEquals("abc", SessionOperate.getToken(App.getContext()));
		// The sign is the MD5 of the token followed by SessionOperate.key.
		assertEquals(Util.md5("abc" + SessionOperate.key), SessionOperate.getSign(App.getContext()));
		SessionOperate.cleanSession(App.getContext());
		// After cleanSession both values read as empty strings, not null.
		assertEquals("", SessionOperate.getToken(App.getContext()));
		assertEquals("", SessionOperate.getSign(App.getContext()));
	}

	@Test
	public void commonParamsSendTokenOnlyWhenLoggedIn() {
		LinkedHashMap<String, String> own = new LinkedHashMap<String, String>();
		own.put("action", "find");
		LinkedHashMap<String, String> map = APIActions.ApiApp_FastFullMap(own);
		assertFalse(map.containsKey("access_token"));
		// No current city is set yet because ShopTest clears it, and city_id comes out as 60.
		assertEquals("60", map.get("city_id"));
		assertEquals("find", map.get("action"));

		SessionOperate.storeSession(App.getContext(), "abc");
		City city = new City();
		city.setRegion_id(58);
		City.setCurrentCity(city);
		own.put("city_id", "61");
		map = APIActions.ApiApp_FastFullMap(own);
		assertEquals("abc", map.get("access_token"));
		assertEquals(Util.md5("abc" + SessionOperate.key), map.get("access_sign"));
		// The call's own city_id, 61, wins over the current city's region 58.
		assertEquals("61", map.get("city_id"));
		assertEquals("58", APIActions.ApiApp_FastFullMap(null).get("city_id"));
	}

	@Test
	public void requestsGoToTheServerSetting() {
		// The action argument is left out of the URL. The host and port come from the server
		// domain preference that ShopTest sets, and the module name ends the path.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/zhshop/index.php/api/Home",
				APIActions.createFastUrl(App.getContext(), "Home", "unloading"));
	}
}
