/*
 * Covers the local stores: the address table behind AddressService, reached through DBOpenHelper,
 * and the region tree kept by AreaService. The data is built from JSON with Handler_Json, in the
 * shape of a server answer, then saved and read back.
 */
package com.zenravik;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.android.pc.util.Handler_Json;
import com.zenravik.application.App;
import com.zenravik.db.AddressService;
import com.zenravik.db.DBOpenHelper;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.Login;
import com.zenravik.entity.Provinces;
import com.zenravik.xml.AreaService;

public class StorageTest extends ShopTest {

	@Test
	public void addressesAreSavedListedAndDeleted() {
		// There are two addresses. Only id 5 is the default, and only it carries a district_id, so
		// the default lookup and the optional column are both checked.
		Login login = Handler_Json.JsonToBean(Login.class, "{\"code\":200,\"address\":["
				+ "{\"id\":3,\"area\":\"福建厦门思明\",\"is_default\":0,\"consignee\":\"甲\",\"mobile\":\"1\"},"
				+ "{\"id\":5,\"area\":\"福建泉州鲤城\",\"is_default\":1,\"consignee\":\"乙\",\"mobile\":\"2\",\"district_id\":7}]}");
		AddressService service = AddressService.getInstance(App.getContext());
		service.saveInfos(login.getAddress());

		assertEquals(2, service.getDataCount());
		AddressEntity def = service.findDefInfo();
		assertEquals(5, def.getId());
		assertEquals(7, def.getDistrict_id());
		def.setIs_default(0);
		service.updateInfo(def);
		// Once is_default is cleared and saved, no row is the default, and findDefInfo gives null
		// rather than another address.
		assertNull(service.findDefInfo());

		// Removes the address whose id is 3, which leaves only id 5 (乙).
		service.deleteItemData(3);
		List<AddressEntity> left = service.getDatas();
		assertEquals(1, left.size());
		assertEquals("乙", left.get(0).getConsignee());
		service.deleteDatas();
		assertTrue(service.getDatas().isEmpty());
	}

	@Test
	public void aRaisedDatabaseVersionStartsTheAddressesAfresh() {
		AddressService service = AddressService.getInstance(App.getContext());
		service.saveInfos(Handler_Json.JsonToBean(Login.class, "{\"code\":200,\"address\":[{\"id\":3,\"area\":\"福建厦门思明\"}]}").getAddress());
		DBOpenHelper helper = DBOpenHelper.getinstance(App.getContext());
		// Closing the helper makes the next database access reopen the file and check its version
		// again.
		helper.close();
		// as a later release that raises the version opens the same file
		ReflectionHelpers.setField(helper, "mNewVersion", 2);
		// Reopening at version 2 empties the address table, so the count is 0 and the file now
		// reports version 2.
		assertEquals(0, service.getDataCount());
		assertEquals(2, helper.getWritableDatabase().getVersion());
	}

	@Test
	public void regionTreeIsSavedAndLoaded() {
		Provinces tree = Handler_Json.JsonToBean(Provinces.class, "{\"region_id\":16,\"region_name\":\"福建\",\"children\":["
				+ "{\"region_id\":60,\"region_name\":\"厦门市\",\"children\":[{\"region_id\":601,\"region_name\":\"思明区\"},{\"region_id\":602,\"region_name\":\"湖里区\"}]},"
				+ "{\"region_id\":58,\"region_name\":\"泉州市\",\"children\":[{\"region_id\":581,\"region_name\":\"鲤城区\"}]}]}");
		// The tree has three levels: province 16, cities 60 and 58, and districts under each. The
		// loaded tree must keep the children in their saved order.
		AreaService.save(tree, App.getContext());

		Provinces loaded = AreaService.getProvinces(App.getContext());
		assertEquals("福建", loaded.getRegion_name());
		assertEquals(2, loaded.getChildren().size());
		assertEquals(58, loaded.getChildren().get(1).getRegion_id());
		assertEquals("湖里区", loaded.getChildren().get(0).getChildren().get(1).getRegion_name());
		assertEquals(601, loaded.getChildren().get(0).getChildren().get(0).getRegion_id());
	}
}
