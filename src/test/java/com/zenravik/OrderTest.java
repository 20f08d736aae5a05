/*
 * Runs the shopping flow end to end against the test server. Products go into the cart, checkout
 * opens OrderDetailsAcitivity, placing the order opens PaymentDetailActivity, and MyOrderActivity
 * lists the orders by status in two pagers, R.id.pager and R.id.pager_food. The helpers are
 * chained: a test builds one screen, taps a view, takes the started activity with next, and waits
 * for the server's answer with answered or loaded before it asserts. Many tests place their own
 * orders first and read each order's number back through sn.
 */
package com.zenravik;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.util.Handler_Json;
import com.zenravik.activity.GoodsCommentActivity;
import com.zenravik.activity.GoodsDetailActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.activity.MyAddressListActivity;
import com.zenravik.activity.MyOrderActivity;
import com.zenravik.activity.OrderDetailsAcitivity;
import com.zenravik.activity.OrderDishesActivity;
import com.zenravik.activity.PaymentDetailActivity;
import com.zenravik.activity.PaymentMethodActivity;
import com.zenravik.activity.WebLogisticsActivity;
import com.zenravik.activity.WebPayActivity;
import com.zenravik.application.App;
import com.zenravik.db.AddressService;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.OrderInfoEntity;
import com.zenravik.entity.WebPayEntity;
import com.zh.zhyjstore.R;

/** Cart, checkout, payment and orders, as the seeded user; a 360dp phone with real text measuring. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest extends ShopTest {

	/**
	 * Checkout, cart and order screens need a logged-in user, so this runs before each test.
	 */
	@Before
	public void logInFirst() {
		logIn();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Collects every view with that id, depth first and in layout order. A view that is not
	 * VISIBLE is skipped together with its whole subtree, so hidden rows and gone buttons never
	 * count.
	 */
	private static void all(View v, int id, List<View> found) {
		if (v.getVisibility() == View.VISIBLE) {
			if (v.getId() == id) {
				found.add(v);
			}
			// The instanceof check sits in the loop condition, so a plain view simply has no
			// children to visit.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	/** The n-th shown view with that id under root, once there is one. */
	private static View nth(View root, int id, int n) {
		List<View> found = new ArrayList<View>();
		waitFor(() -> {
			// Each poll starts from an empty list; otherwise views found on earlier passes would
			// be counted again.
			found.clear();
			all(root, id, found);
			// n counts from zero, so n = 1 waits until at least two matching views are shown.
			return found.size() > n;
		});
		return found.get(n);
	}

	private static void tap(View root, int id, int n) {
		nth(root, id, n).performClick();
	}

	private static void tapRow(AdapterView<?> list, int n) {
		waitFor(() -> list.getChildCount() > n);
		// getChildAt counts the children on screen, so child n is position n only while the list
		// sits at its top. Position and id are both passed as n.
		list.performItemClick(list.getChildAt(n), n, n);
	}

	/** Waits until the loading dialog of the last request is gone, i.e. its answer arrived. */
	private static void answered() {
		waitFor(() -> {
			// If no dialog has been shown yet, this returns at once; it only waits while a request
			// has its loading dialog up.
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	/** Waits for every answer still on its way and for the list to be laid out again with them. */
	private static void loaded(View list) {
		// Idling the main looper runs the callbacks of the answers that arrived. Those can start a
		// further request, such as the next page, so the loop repeats until idling leaves no
		// request thread behind.
		do {
			waitFor(() -> !requesting());
			shadowOf(Looper.getMainLooper()).idle();
		} while (requesting());
		// Layout is still pending after the adapter changes, so row views are read only once it
		// has run.
		waitFor(() -> !list.isLayoutRequested());
	}

	/** Whether a request thread is still waiting for its answer: the order tabs show no dialog while they load. */
	private static boolean requesting() {
		// The class name is matched by prefix, so FastHttpHander's nested and anonymous thread
		// classes, whose names carry a $ suffix, count as well.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(FastHttpHander.class.getName()));
	}

	private static GoodsDetailActivity detail(int productId, String name) {
		// The product id goes in as the product_id extra, and the name is waited for because the
		// product is fetched from the server.
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("product_id", productId)).setup().get();
		waitFor(() -> shows(root(detail), name));
		return detail;
	}

	private static void addToCart(int productId, String name) {
		click(detail(productId, name), R.id.btn_shoppingCart);
		// The wait compares only the latest toast, so it ends once the add is confirmed.
		waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MainActivity cart() {
		// A new MainActivity each time, so the cart is fetched from the server again rather than
		// shown from an older screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.menu_shopping_cart);
		// 本地上海青 is a row the tests expect in the seeded cart.
		waitFor(() -> shows(root(main), "本地上海青"));
		return main;
	}

	private static OrderDetailsAcitivity checkout(MainActivity cart) {
		// Every row is selected first; with nothing selected, the payment button only shows a
		// toast, as checkoutShowsTheSelectedLinesAndFreight checks.
		click(cart, R.id.layout_all_selected);
		click(cart, R.id.btn_all_payment);
		return next(cart, OrderDetailsAcitivity.class);
	}

	private static OrderDetailsAcitivity buyNow(int productId, String name) {
		GoodsDetailActivity detail = detail(productId, name);
		click(detail, R.id.btn_buy);
		return next(detail, OrderDetailsAcitivity.class);
	}

	/** 确定 on the order details: the order is placed and its payment screen opens. */
	private static PaymentDetailActivity place(OrderDetailsAcitivity details) {
		click(details, R.id.btn_all_payment);
		return next(details, PaymentDetailActivity.class);
	}

	private static String sn(PaymentDetailActivity pay) {
		// The order number is the text of R.id.product_subject without its label prefix.
		return text(pay, R.id.product_subject).replace("订单编号：", "");
	}

	private static void choose(PaymentDetailActivity pay, int way) {
		click(pay, R.id.choose_payment_method);
		PaymentMethodActivity methods = next(pay, PaymentMethodActivity.class);
		click(methods, way);
		// back(pay, methods) returns from the method screen to pay. Confirming without a chosen
		// way shows a toast, as payByBalanceAndOnTheWeb checks.
		back(pay, methods);
	}

	private static MainActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.menu_mine);
		return main;
	}

	private static MyOrderActivity myOrders() {
		MainActivity main = mine();
		// The first shown R.id.layout_mine_order view opens the order list.
		tap(root(main), R.id.layout_mine_order, 0);
		MyOrderActivity orders = next(main, MyOrderActivity.class);
		// MyOrderActivity loads its first tab behind a loading dialog, so this waits for that
		// answer.
		answered();
		return orders;
	}

	/** Opens tab i of a side (pager R.id.pager: mall, R.id.pager_food: food) and returns its list once loaded. */
	private static ListView tab(MyOrderActivity orders, int pager, int i) {
		// Each side has its own tab strip, and its child i is clicked as a user would.
		ViewGroup indicator = orders.findViewById(pager == R.id.pager ? R.id.pagerindicator : R.id.pagerindicator_food);
		answered();
		indicator.getChildAt(i).performClick();
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// which is how the fragment of tab i is found.
		Fragment f = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
		ListView list = (ListView) f.getView().findViewById(R.id.listView_order);
		loaded(list);
		return list;
	}

	/** Like tab, but the still empty list is stopped at its end before the first page arrives. */
	private static ListView tabStoppedAtEnd(MyOrderActivity orders, int pager, int i) {
		// Unlike tab, this does not wait with answered first. The click and the stop at the end
		// can therefore happen while the first page is still on its way.
		ViewGroup indicator = orders.findViewById(pager == R.id.pager ? R.id.pagerindicator : R.id.pagerindicator_food);
		indicator.getChildAt(i).performClick();
		Fragment f = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
		ListView list = (ListView) f.getView().findViewById(R.id.listView_order);
		stopAtEnd(list);
		loaded(list);
		// Any later answer, such as a second copy of the first page, gets half a second to arrive
		// before the rows are counted.
		quiet();
		return list;
	}

	/** Lets the main looper run for half a second, so that every answer still on its way arrives. */
	private static void quiet() {
		long end = System.currentTimeMillis() + 500;
		// The end time is fixed before the wait, so the wait lasts 500 ms of wall clock however
		// often the condition is polled.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The numbers of the orders that the list holds, each order once however many rows it takes. */
	private static List<String> sns(ListView list) {
		List<String> sns = new ArrayList<String>();
		// Rows of one order share one OrderInfoEntity object, so comparing by identity with the
		// previous order merges them. Rows A, A, A, B, B, B give [snA, snB], while the same order
		// loaded twice as separate objects would be listed twice.
		Object last = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not an OrderInfoEntity are skipped without resetting last, so rows A,
			// x, A still give A once.
			if (item instanceof OrderInfoEntity && item != last) {
				sns.add(((OrderInfoEntity) item).getOrder_sn());
				last = item;
			}
		}
		return sns;
	}

	/** Scrolls the list to its end and stops there, which asks for the next page. */
	private static void scrollToEnd(ListView list) {
		// The position is count - 1, the last row. The wait makes sure that row is really laid out
		// before the list is stopped.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// loaded then waits for the page request this starts and for the list to take in its rows.
		stopAtEnd(list);
		loaded(list);
	}

	@Test
	public void cartRowsAndSelectAllSetTheTotal() {
		// Adds spinach to a cart that the tests expect to hold 本地上海青 already.
		addToCart(1, "有机菠菜");
		MainActivity main = cart();
		assertTrue(shows(root(main), "有机菠菜"));
		tap(root(main), R.id.layout_shopping_item, 0);
		// Expected totals: 13.0 with the first row selected and 25.8 with all rows, so the other
		// row adds 12.8. Selecting all a second time clears every row back to 0.0.
		assertEquals("¥13.0", text(main, R.id.tv_total_money));
		click(main, R.id.layout_all_selected);
		assertEquals("¥25.8", text(main, R.id.tv_total_money));
		click(main, R.id.layout_all_selected);
		assertEquals("¥0.0", text(main, R.id.tv_total_money));
	}

	@Test
	public void editChangesTheQuantityOnTheServer() {
		MainActivity main = cart();
		click(main, R.id.layout_edit_btn);
		// The test expects the first row to start at two. One minus brings it to one, the second
		// is refused with a toast, and two pluses give the X3 that a freshly loaded cart must
		// show.
		tap(root(main), R.id.btn_minus, 0);
		// Each change goes to the server, so the next tap waits until its loading dialog is gone.
		answered();
		tap(root(main), R.id.btn_minus, 0);
		assertEquals("至少有一件商品", ShadowToast.getTextOfLatestToast());
		tap(root(main), R.id.btn_plus, 0);
		answered();
		tap(root(main), R.id.btn_plus, 0);
		answered();
		assertTrue(shows(root(cart()), "X3"));
	}

	@Test
	public void editDeletesALine() {
		addToCart(1, "有机菠菜");
		MainActivity main = cart();
		click(main, R.id.layout_edit_btn);
		// The second shown delete button is expected to belong to the spinach row; the new cart()
		// checks that the server dropped that row too.
		tap(root(main), R.id.btn_delete_com, 1);
		waitFor(() -> !shows(root(main), "有机菠菜"));
		assertFalse(shows(root(cart()), "有机菠菜"));
	}

	@Test
	public void checkoutShowsTheSelectedLinesAndFreight() {
		addToCart(1, "有机菠菜");
		MainActivity main = cart();
		// No row is selected yet, so the payment button only shows a toast.
		click(main, R.id.btn_all_payment);
		assertEquals("您未选中任何购物车物品", ShadowToast.getTextOfLatestToast());
		OrderDetailsAcitivity details = checkout(main);
		assertTrue(shows(root(details), "本地上海青") && shows(root(details), "有机菠菜"));
		assertEquals("共有3件商品", text(details, R.id.tv_order_com_num));
		// The expected total is the two rows' 25.8 plus 15 freight, 25.8 + 15 = 40.8, for three
		// pieces in all.
		assertEquals("¥40.8", text(details, R.id.tv_total_money));
		assertEquals("运费15元(满150元包邮)", text(details, R.id.tv_free_charge));
	}

	@Test
	public void buyNowOpensTheOrderWithThatProduct() {
		// Buy now skips the cart: the order holds one piece of the product just viewed.
		OrderDetailsAcitivity details = buyNow(4, "红富士苹果");
		assertTrue(shows(root(details), "红富士苹果"));
		assertEquals("共有1件商品", text(details, R.id.tv_order_com_num));
		assertEquals("¥34.9", text(details, R.id.tv_total_money));
	}

	@Test
	public void anAddressPickedFromTheListShows() {
		AddressService addresses = AddressService.getInstance(App.app);
		AddressEntity home = addresses.findDefInfo();
		// Clearing the default flag of the stored address leaves the order with no address, so
		// placing it is refused until one is picked.
		home.setIs_default(0);
		addresses.updateInfo(home);
		OrderDetailsAcitivity details = buyNow(3, "胡萝卜");
		assertTrue(shows(root(details), "请添加收货地址"));
		click(details, R.id.btn_all_payment);
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());

		click(details, R.id.layout_address);
		MyAddressListActivity list = next(details, MyAddressListActivity.class);
		// Row 0 of the address list is picked, and back returns to the order details, which must
		// then show that address.
		tapRow((ListView) list.findViewById(R.id.lv_address), 0);
		back(details, list);
		assertTrue(shows(root(details), "收货人：小禾") && shows(root(details), "配送地址：湖滨南路100号"));
	}

	@Test
	public void couponSetMenuAndInvoice() {
		// First comes a dish order: a dish is picked, its order details are opened, and the
		// set-menu button's dialog is confirmed, which must lead to MyOrderActivity.
		OrderDishesActivity dishes = Robolectric.buildActivity(OrderDishesActivity.class).setup().get();
		tapRow((AdapterView<?>) dishes.findViewById(R.id.gridView), 0);
		click(dishes, R.id.btn_distribution);
		OrderDetailsAcitivity dishOrder = next(dishes, OrderDetailsAcitivity.class);
		click(dishOrder, R.id.btn_menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(dishOrder, MyOrderActivity.class);

		OrderDetailsAcitivity details = buyNow(7, "东北大米");
		// Expected totals for one rice order: 74.0, then 64.0 once the 10.0 coupon is taken, then
		// 49.0, which is 15 less, with the set-menu row picked, when the freight line reads 0.
		assertEquals("¥74.0", text(details, R.id.tv_total_money));
		ListView coupons = details.findViewById(R.id.listView_coupons);
		// Coupons come from the server, so the row is waited for before it is tapped.
		waitFor(() -> shows(coupons, "抵金卷(优惠10.0)元"));
		tapRow(coupons, 0);
		assertEquals("¥64.0", text(details, R.id.tv_total_money));
		tapRow((ListView) details.findViewById(R.id.listView_menu), 0);
		assertEquals("¥49.0", text(details, R.id.tv_total_money));
		assertEquals("运费0元(满150元包邮)", text(details, R.id.tv_free_charge));
		// Asking for an invoice shows the invoice title field, which must be visible before text
		// is typed into it.
		click(details, R.id.tv_tiker);
		assertEquals(View.VISIBLE, details.findViewById(R.id.et_tiker_address).getVisibility());
		type(details, R.id.et_tiker_address, "厦门禾田科技有限公司");

		PaymentDetailActivity pay = place(details);
		assertEquals("¥49.0", text(pay, R.id.tv_payment_amount));
		// The amount carries over to the payment screen, and the server must have stored the typed
		// title for this order number.
		assertEquals("厦门禾田科技有限公司", server.getInvoice(sn(pay)));
	}

	@Test
	public void placingACartOrderOpensItsPaymentAndEmptiesTheCart() {
		addToCart(1, "有机菠菜");
		PaymentDetailActivity pay = place(checkout(cart()));
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// An order number is eighteen digits.
		assertTrue(sn(pay).matches("\\d{18}"));
		assertEquals("¥40.8", text(pay, R.id.tv_payment_amount));

		// A fresh MainActivity reloads the cart, and both ordered rows must be gone from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.menu_shopping_cart);
		answered();
		loaded(main.findViewById(R.id.lv_shoppingcart));
		assertFalse(shows(root(main), "本地上海青") || shows(root(main), "有机菠菜"));
	}

	@Test
	public void confirmingAgainAfterLeavingThePaymentPaysTheSameOrder() {
		OrderDetailsAcitivity details = buyNow(3, "胡萝卜");
		PaymentDetailActivity pay = place(details);
		// Leaving the payment and confirming again must not place a second order: the new payment
		// screen shows the same number.
		pay.onBackPressed();
		back(details, pay);
		assertEquals(sn(pay), sn(place(details)));
	}

	@Test
	public void payByBalanceAndOnTheWeb() throws Exception {
		PaymentDetailActivity pay = place(buyNow(3, "胡萝卜"));
		// Confirming with no way chosen is refused with a toast.
		click(pay, R.id.btn_confirm_pay);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		choose(pay, R.id.ll_balance);
		click(pay, R.id.btn_confirm_pay);
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The balance payment closes the screen with result code 7.
		assertEquals(7, shadowOf(pay).getResultCode());

		OrderDetailsAcitivity details = buyNow(3, "胡萝卜");
		PaymentDetailActivity web = place(details);
		choose(web, R.id.tv_alipay);
		click(web, R.id.btn_confirm_pay);
		WebPayActivity page = next(web, WebPayActivity.class);
		// The server marks the order paid before the page reports success through its bridge with
		// code 1 and 19.8.
		assertTrue(server.markPaid(sn(web)));
		callPage(page, "resultPay", 1, 19.8f);
		waitFor(page::isFinishing);
		back(web, page);
		back(details, web);
		// After the web payment, the result reaches the order details as result code 6.
		assertEquals(6, shadowOf(details).getResultCode());

		MainActivity main = mine();
		// The balance comes with the profile from the server, so the test waits for the expected
		// ¥180.20.
		waitFor(() -> shows(root(main), "¥180.20"));
		MyOrderActivity orders = myOrders();
		ListView unpaid = tab(orders, R.id.pager, 0);
		// Both orders must have left the unpaid tab (0) and be listed in the paid tab (1).
		assertFalse(shows(unpaid, sn(pay)) || shows(unpaid, sn(web)));
		ListView paid = tab(orders, R.id.pager, 1);
		assertTrue(shows(paid, sn(pay)) && shows(paid, sn(web)));
	}

	@Test
	public void ordersListByStatusAndPage() {
		GoodsDetailActivity carrots = detail(3, "胡萝卜");
		// Seven carrot orders are placed from one detail screen, each through a fresh order
		// details screen.
		for (int i = 0; i < 7; i++) {
			click(carrots, R.id.btn_buy);
			place(next(carrots, OrderDetailsAcitivity.class));
		}
		MyOrderActivity orders = myOrders();
		ListView unpaid = tab(orders, R.id.pager, 0);
		// The first page is expected to hold six orders of three rows each, 18 rows; scrolling to
		// the end loads the seventh, for 21 rows.
		assertEquals(6 * 3, unpaid.getCount());
		View head = nth(unpaid, R.id.layout_order_head, 0);
		View number = head.findViewById(R.id.tv_order_id), date = head.findViewById(R.id.layout_order_date);
		// With real text measuring on a 360dp wide screen, the number must end above the date, and
		// the date must fit inside the head.
		assertTrue(number.getBottom() <= date.getTop() && date.getBottom() <= head.getHeight());
		assertEquals("取消订单", ((TextView) nth(unpaid, R.id.btn_order_left, 0)).getText().toString());
		assertEquals("去付款", ((TextView) nth(unpaid, R.id.btn_order_right, 0)).getText().toString());
		scrollToEnd(unpaid);
		assertEquals(7 * 3, unpaid.getCount());
		scrollToEnd(unpaid);
		// A second scroll finds no further page and says so in a toast.
		assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());

		ListView done = tab(orders, R.id.pager, 4);
		assertTrue(shows(done, "202405031000010003"));
		List<View> buttons = new ArrayList<View>();
		// The orders in tab 4 must show neither action button; all skips views that are not
		// VISIBLE.
		all(done, R.id.btn_order_left, buttons);
		all(done, R.id.btn_order_right, buttons);
		assertTrue(buttons.isEmpty());

		// Switches to the food orders, whose tabs live in R.id.pager_food.
		click(orders, R.id.layout_tab_orderfood);
		ListView delivering = tab(orders, R.id.pager_food, 1);
		assertTrue(shows(delivering, "202405081000010005"));
	}

	@Test
	public void aTabStoppedAtTheEndWhileItLoadsListsEachOrderOnce() {
		// One carrot order is placed and marked paid, so the paid tab (1) holds exactly that
		// order.
		String paid = sn(place(buyNow(3, "胡萝卜")));
		assertTrue(server.markPaid(paid));
		MyOrderActivity orders = myOrders();
		// Each tab is stopped at its end before its first page arrives, and it must still list its
		// one expected order once, not again from a repeated page.
		assertEquals(asList(paid), sns(tabStoppedAtEnd(orders, R.id.pager, 1)));
		assertEquals(asList("202405011000010001"), sns(tabStoppedAtEnd(orders, R.id.pager, 2)));
		assertEquals(asList("202405021000010002"), sns(tabStoppedAtEnd(orders, R.id.pager, 3)));
		assertEquals(asList("202405031000010003"), sns(tabStoppedAtEnd(orders, R.id.pager, 4)));
		click(orders, R.id.layout_tab_orderfood);
		assertEquals(asList("202405081000010005"), sns(tabStoppedAtEnd(orders, R.id.pager_food, 1)));
		assertEquals(asList("202405041000010004"), sns(tabStoppedAtEnd(orders, R.id.pager_food, 2)));
		assertEquals(asList("202405091000010006"), sns(tabStoppedAtEnd(orders, R.id.pager_food, 3)));
	}

	@Test
	public void theUnpaidTabLoadsAgainWhenTheSystemRecreatesTheScreen() {
		String sn = sn(place(buyNow(3, "胡萝卜")));
		ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
		answered();
		orders.recreate();
		// After recreation, the unpaid tab's fragment is looked up in the new activity, which must
		// load the order again.
		Fragment unpaid = orders.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		waitFor(() -> shows(unpaid.getView(), sn));
	}

	@Test
	public void leavingWhileACancelOrTheLastPageIsAwaitedIsQuiet() {
		place(buyNow(3, "胡萝卜"));
		ActivityController<MyOrderActivity> first = Robolectric.buildActivity(MyOrderActivity.class).setup();
		// A cancel is tapped and the screen is destroyed before the answer comes. The second
		// screen is destroyed while tab 2's last page is still awaited.
		tap(tab(first.get(), R.id.pager, 0), R.id.btn_order_left, 0);
		first.pause().stop().destroy();
		ActivityController<MyOrderActivity> second = Robolectric.buildActivity(MyOrderActivity.class).setup();
		stopAtEnd(tab(second.get(), R.id.pager, 2));
		second.pause().stop().destroy();
		// The late answers then arrive after destroy, and the test passes only if handling them
		// throws nothing.
		quiet();
	}

	@Test
	public void cancelAnUnpaidOrder() {
		String sn = sn(place(buyNow(3, "胡萝卜")));
		MyOrderActivity orders = myOrders();
		ListView unpaid = tab(orders, R.id.pager, 0);
		assertTrue(shows(unpaid, sn));
		tap(unpaid, R.id.btn_order_left, 0);
		// showedToast checks every toast shown so far, not only the latest, so a toast from the
		// reload cannot hide it.
		waitFor(() -> ShadowToast.showedToast("订单取消成功"));
		loaded(unpaid);
		assertFalse(shows(unpaid, sn));
		// The cancelled order must then be the only one in tab 5.
		assertEquals(asList(sn), sns(tabStoppedAtEnd(orders, R.id.pager, 5)));
	}

	@Test
	public void aRefusedCancelLeavesTheOtherOrdersCancellable() {
		String kept = sn(place(buyNow(3, "胡萝卜")));
		String paid = sn(place(buyNow(3, "胡萝卜")));
		MyOrderActivity orders = myOrders();
		ListView unpaid = tab(orders, R.id.pager, 0);
		// The order is marked paid on the server only after the list has loaded, so the list still
		// offers to cancel it.
		assertTrue(server.markPaid(paid));
		// Row 0 is expected to be the order placed later, whose cancel is refused; row 1's cancel
		// then removes the kept order.
		tap(unpaid, R.id.btn_order_left, 0);
		waitFor(() -> "订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		tap(unpaid, R.id.btn_order_left, 1);
		waitFor(() -> ShadowToast.showedToast("订单取消成功"));
		loaded(unpaid);
		assertFalse(shows(unpaid, kept));
	}

	@Test
	public void trackDeliveryOpensTheLogisticsPageOfThatOrder() {
		MyOrderActivity orders = myOrders();
		ListView receiving = tab(orders, R.id.pager, 2);
		tap(receiving, R.id.btn_order_left, 0);
		WebLogisticsActivity logistics = next(orders, WebLogisticsActivity.class);
		// The logistics screen receives the order as the order_entity extra, and the first
		// receiving order is expected to have id 1.
		assertEquals(1, ((OrderInfoEntity) logistics.getIntent().getSerializableExtra("order_entity")).getId());
		assertTrue(shows(root(logistics), "物流查询"));
		assertEquals(View.VISIBLE, logistics.findViewById(R.id.wv).getVisibility());
	}

	@Test
	public void webPagesOpenedWithoutTheirPageClose() {
		// Started without extras, both web screens finish at once.
		assertTrue(Robolectric.buildActivity(WebPayActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WebLogisticsActivity.class).setup().get().isFinishing());
	}

	@Test
	public void theLogisticsPageLoadsWithoutAnOrder() {
		WebPayEntity page = new WebPayEntity();
		page.setTitle("物流查询");
		page.setUrl("http://127.0.0.1:" + server.getPort() + "/mobile/index.php/order_route");
		// Without an order, the page goes in as the ad_entity extra, and its URL on the test
		// server's port must be the one the WebView loads.
		Intent intent = new Intent(App.app, WebLogisticsActivity.class).putExtra("ad_entity", page);
		WebLogisticsActivity logistics = Robolectric.buildActivity(WebLogisticsActivity.class, intent).setup().get();
		assertEquals(page.getUrl(), shadowOf((WebView) logistics.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void confirmReceiptMovesTheOrderToReview() {
		MyOrderActivity orders = myOrders();
		ListView receiving = tab(orders, R.id.pager, 2);
		assertTrue(shows(receiving, "202405011000010001"));
		// The right-hand button confirms receipt, so the order must leave tab 2 and appear in tab
		// 3.
		tap(receiving, R.id.btn_order_right, 0);
		loaded(receiving);
		assertFalse(shows(receiving, "202405011000010001"));
		assertTrue(shows(tab(orders, R.id.pager, 3), "202405011000010001"));
	}

	@Test
	public void reviewStoresTheCommentsAndCompletesTheOrder() {
		MyOrderActivity orders = myOrders();
		ListView reviewing = tab(orders, R.id.pager, 3);
		tap(reviewing, R.id.btn_order_right, 0);
		GoodsCommentActivity review = next(orders, GoodsCommentActivity.class);
		RatingBar stars = (RatingBar) nth(root(review), R.id.rb_com_star, 0);
		// The star bar must be measured at full size: its width inside the padding is exactly five
		// star drawables.
		assertEquals(0, stars.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL);
		assertEquals(5 * stars.getProgressDrawable().getIntrinsicWidth(), stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight());
		// The review screen holds two radio groups and two texts, one of each per product, filled
		// in row order.
		stars.setRating(4);
		((RadioGroup) nth(root(review), R.id.radioGroup, 0)).check(R.id.radio_good);
		((RadioGroup) nth(root(review), R.id.radioGroup, 1)).check(R.id.radio_general);
		((TextView) nth(root(review), R.id.et_contant, 0)).setText("苹果脆甜");
		((TextView) nth(root(review), R.id.et_contant, 1)).setText("鱼还算新鲜");
		// Anonymous is ticked, so the stored comment must show 匿名用户 in place of the name.
		click(review, R.id.cb_anonymous);
		click(review, R.id.btn_comment);
		waitFor(review::isFinishing);
		back(orders, review);
		loaded(reviewing);
		// The reviewed order must leave tab 3 and appear in tab 4.
		assertFalse(shows(reviewing, "202405021000010002"));
		assertTrue(shows(tab(orders, R.id.pager, 4), "202405021000010002"));

		// The detail list only creates rows near the screen, so it is scrolled to row 2 so that
		// the comment entry exists before it is tapped.
		GoodsDetailActivity apple = detail(4, "红富士苹果");
		((ListView) apple.findViewById(R.id.goodsdetail_list)).setSelection(2);
		tap(root(apple), R.id.comment, 0);
		waitFor(() -> shows(root(apple), "苹果脆甜"));
		assertTrue(shows(root(apple), "匿名用户"));
	}

	@Test
	public void anOrderOpensItsReadOnlyDetails() {
		MyOrderActivity orders = myOrders();
		ListView done = tab(orders, R.id.pager, 4);
		// Tapping an order's head opens its details read-only, so the payment button must be gone.
		tap(done, R.id.layout_order_head, 0);
		OrderDetailsAcitivity details = next(orders, OrderDetailsAcitivity.class);
		assertEquals("订单编号：202405031000010003", text(details, R.id.tv_order_id));
		assertEquals("2024-05-03 10:00:01", text(details, R.id.tv_order_date));
		assertTrue(shows(root(details), "东北大米") && shows(root(details), "环保购物袋"));
		assertEquals("¥177.0", text(details, R.id.tv_total_money));
		assertEquals(View.GONE, details.findViewById(R.id.btn_all_payment).getVisibility());
	}

	@Test
	public void anOrderProductWithoutAPictureIsListed() {
		// The product has no pic object, and the details must still list it.
		OrderInfoEntity order = Handler_Json.JsonToBean(OrderInfoEntity.class, "{\"id\":9,\"order_sn\":\"202405101000010009\",\"need_pay\":\"12.8\","
				+ "\"product_list\":[{\"id\":1,\"name\":\"有机菠菜\",\"num\":1,\"price\":12.8}]}");
		OrderDetailsAcitivity details = Robolectric.buildActivity(OrderDetailsAcitivity.class, new Intent().putExtra("order_entity", order)).setup().get();
		assertTrue(shows(root(details), "有机菠菜"));
	}
}
