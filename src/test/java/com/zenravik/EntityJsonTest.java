/*
 * Checks how product and comment entities turn to and from JSON. Handler_Json.JsonToBean parses
 * server-shaped strings into beans, and the static listTojson, menuIdTojson and comListTojson
 * helpers build the arrays that are sent back.
 */
package com.zenravik;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

import com.android.pc.util.Handler_Json;
import com.zenravik.entity.CommentEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.entity.ProductList;

public class EntityJsonTest extends ShopTest {

	private List<ProductEntity> products() {
		// Two products, ids 4 and 9, with quantities 2 and 3; the order test below reads all its
		// expected numbers from this list.
		return Handler_Json.JsonToBean(ProductList.class,
				"{\"product_list\":[{\"id\":4,\"num\":2,\"name\":\"a\"},{\"id\":9,\"num\":3,\"name\":\"b\"}]}").getProduct_list();
	}

	@Test
	public void orderProductsAndDishes() throws Exception {
		List<ProductEntity> list = products();
		// getTotalNum sums the quantities: 2 + 3 = 5.
		assertEquals(5, ProductEntity.getTotalNum(list));
		JSONArray order = new JSONArray(ProductEntity.listTojson(list));
		assertEquals(2, order.length());
		// Entries keep list order, so index 1 is the product with id 9, under the key product_id.
		assertEquals(9, order.getJSONObject(1).getInt("product_id"));
		assertEquals(3, order.getJSONObject(1).getInt("num"));
		assertEquals("[4,9]", ProductEntity.menuIdTojson(list));
	}

	@Test
	public void aProductWithoutDetailPicturesHasNone() {
		// A pic object with no detail_pic key must still give a non-null, empty detail list.
		ProductEntity product = Handler_Json.JsonToBean(ProductEntity.class, "{\"id\":4,\"pic\":{\"mid_pic\":\"m.png\"}}");
		assertTrue(product.getPic().getDetail_pic().isEmpty());
		// A detail_pic given as an empty string must likewise yield an empty list.
		product = Handler_Json.JsonToBean(ProductEntity.class, "{\"id\":4,\"pic\":{\"detail_pic\":\"\"}}");
		assertTrue(product.getPic().getDetail_pic().isEmpty());
	}

	@Test
	public void commentsAsSent() throws Exception {
		CommentEntity c = new CommentEntity();
		c.setProduct_id(4);
		c.setComment_star(5);
		c.setComment_type(3);
		c.setComment_text("不新鲜");
		c.setProductUrl("local.jpg");
		List<CommentEntity> list = new ArrayList<CommentEntity>();
		list.add(c);
		JSONArray sent = new JSONArray(CommentEntity.comListTojson(list));
		assertEquals(4, sent.getJSONObject(0).getInt("product_id"));
		assertEquals(5, sent.getJSONObject(0).getInt("comment_star"));
		assertEquals(3, sent.getJSONObject(0).getInt("comment_type"));
		assertEquals("不新鲜", sent.getJSONObject(0).getString("comment_text"));
		// productUrl is set on the bean but must stay out of the sent JSON.
		assertFalse(sent.getJSONObject(0).has("productUrl"));
	}
}
