/*
 * Robolectric tests that drive the shop app screen by screen: they click views, wait for the
 * asynchronous results, and check toasts, shown text and the local address store. The helpers
 * chain together. `logIn` comes before `start`, `mine` switches to the mine tab, `open` clicks a
 * view and builds the activity it starts, and `back` returns to the caller. The tests cover the
 * address list (add, edit, delete), member cards (buy, bind, give, activate), coupons and ordering
 * dishes. Where a change must survive a reload, the test logs out and in again and rebuilds the
 * screen from scratch.
 */
package com.zenravik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.activity.ActivationCardActivity;
import com.zenravik.activity.BindCardActivity;
import com.zenravik.activity.BuyCardActivity;
import com.zenravik.activity.BuyCardDetailActivity;
import com.zenravik.activity.DiscountListActivity;
import com.zenravik.activity.EditAddressActivity;
import com.zenravik.activity.LoginActivity;
import com.zenravik.activity.MainActivity;
import com.zenravik.activity.MemberCardActivity;
import com.zenravik.activity.MyAddressListActivity;
import com.zenravik.activity.MyCardActivity;
import com.zenravik.activity.MyOrderActivity;
import com.zenravik.activity.OrderDetailsAcitivity;
import com.zenravik.activity.OrderDishesActivity;
import com.zenravik.activity.PaymentDetailActivity;
import com.zenravik.activity.PaymentMethodActivity;
import com.zenravik.activity.RegistActivity;
import com.zenravik.activity.SelectAreaActivity;
import com.zenravik.activity.SendCardActivity;
import com.zenravik.activity.WebPayActivity;
import com.zenravik.application.App;
import com.zenravik.common.PreferenceKey;
import com.zenravik.db.AddressService;
import com.zenravik.entity.ProductEntity;
import com.zenravik.fragment.MineFragment;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

public class CardTest extends ShopTest {

	/**
	 * Robolectric's setup() takes the activity through create, start and resume, so its views
	 * exist before anything is clicked.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Logs in before MainActivity is built, so the main screen starts in the logged-in state.
	 */
	private MainActivity mine() {
		logIn();
		return mine(start());
	}

	/**
	 * Waits for the content frame to actually hold MineFragment instead of assuming the tab swap
	 * is done when the click returns.
	 */
	private static MainActivity mine(MainActivity main) {
		click(main, R.id.menu_mine);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MineFragment);
		return main;
	}

	/**
	 * Home menu entries may not be inflated yet when this is called, so it polls until the view
	 * with that id exists and then returns it.
	 */
	private static View home(MainActivity main, int id) {
		waitFor(() -> main.findViewById(id) != null);
		return main.findViewById(id);
	}

	/** Clicks the view and builds the activity it starts. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> cls) {
		view.performClick();
		return next(from, cls);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		return open(from, from.findViewById(id), cls);
	}



	/**
	 * Waits until the adapter holds more than `row` items; for example, row 2 needs a count of 3.
	 * It then builds that row's view with a null convertView and passes it, with position and id
	 * both set to `row`, so the item listener receives a real row view.
	 */
	private static void clickRow(Activity a, int listId, int row) {
		ListView lv = (ListView) a.findViewById(listId);
		waitFor(() -> lv.getAdapter().getCount() > row);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/**
	 * Only the latest toast is returned, so each assertion must follow the action whose toast it
	 * checks, before another toast replaces it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private MyAddressListActivity addresses() {
		return open(mine(), R.id.tv_address, MyAddressListActivity.class);
	}

	/**
	 * A negative row means adding a new address through the add button; any other row clicks that
	 * entry in the list, which opens the editor.
	 */
	private static EditAddressActivity editor(MyAddressListActivity list, int row) {
		if (row < 0) {
			return open(list, R.id.btn_add_address, EditAddressActivity.class);
		}
		clickRow(list, R.id.lv_address, row);
		return next(list, EditAddressActivity.class);
	}

	/**
	 * Picks the last entry in the province, city and area columns in that order. In addAnAddress
	 * this produces 福建省泉州市晋江市, which is then returned to the editor.
	 */
	private static void pickArea(EditAddressActivity edit) {
		SelectAreaActivity area = open(edit, R.id.layout_erea, SelectAreaActivity.class);
		for (int column : new int[] { R.id.layout_province, R.id.layout_city, R.id.layout_area }) {
			ViewGroup rows = (ViewGroup) area.findViewById(column);
			rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.layout_item).performClick();
		}
		back(edit, area);
	}

	/**
	 * `back` runs after the save click, so the list resumes only once the editor has handled the
	 * save.
	 */
	private static void save(MyAddressListActivity list, EditAddressActivity edit) {
		click(edit, R.id.btn_save);
		back(list, edit);
	}

	/**
	 * Fills every field that the save check requires (area, detail, contact, phone).
	 * editAnAddressAndMakeItTheDefault shows that the address added this way becomes the default.
	 */
	private static void addAddress(MyAddressListActivity list, String detail, String contact) {
		EditAddressActivity edit = editor(list, -1);
		pickArea(edit);
		type(edit, R.id.et_etail_address, detail);
		type(edit, R.id.et_contact, contact);
		type(edit, R.id.et_phone, "13911112222");
		save(list, edit);
	}

	/** Logs out as 退出 does and in again, which reloads the addresses from the server, and reopens the list. */
	private static MyAddressListActivity reloaded(MyAddressListActivity list) {
		App.app.logout(list);
		logIn(next(list, LoginActivity.class), "13800000000", "123456");
		// The list is built directly rather than through the mine tab, so its contents come only
		// from what the fresh login loaded.
		return Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
	}

	@Test
	public void addressesListTheStoredOnes() {
		// Entries are shown with the labels 配送地址, 收货人 and 联系方式 in front of each field, so the
		// assertions match those full strings.
		MyAddressListActivity list = addresses();
		View root = list.getWindow().getDecorView();
		waitFor(() -> shows(root, "配送地址：湖滨南路100号"));
		assertTrue(shows(root, "收货人：小禾"));
		assertTrue(shows(root, "联系方式：13800000000"));
	}

	@Test
	public void addAnAddress() {
		MyAddressListActivity list = addresses();
		EditAddressActivity edit = editor(list, -1);
		pickArea(edit);
		assertEquals("福建省泉州市晋江市", text(edit, R.id.tv_eare));
		type(edit, R.id.et_etail_address, "世纪大道8号");
		type(edit, R.id.et_phone, "13911112222");
		// Saving before the contact is filled must be refused with the required-fields toast, and
		// the editor stays open for the next input.
		click(edit, R.id.btn_save);
		assertEquals("所在地区、联系人、联系电话、详细地址为必填字段", toast());
		type(edit, R.id.et_contact, "阿明");
		click(edit, R.id.tv_def_address);
		save(list, edit);
		waitFor(() -> shows(list.getWindow().getDecorView(), "配送地址：世纪大道8号"));

		MyAddressListActivity again = reloaded(list);
		waitFor(() -> shows(again.getWindow().getDecorView(), "收货人：阿明"));
		// Reads the default address from AddressService after the reload to prove that the server,
		// not just the screen, kept both the detail and the area.
		assertEquals("世纪大道8号", AddressService.getInstance(again).findDefInfo().getAddress());
		assertEquals("福建省泉州市晋江市", AddressService.getInstance(again).findDefInfo().getArea());
	}

	@Test
	public void editAnAddressAndMakeItTheDefault() {
		MyAddressListActivity list = addresses();
		// The added address becomes the default, so row 0, the original address, is no longer the
		// default when it is edited below.
		addAddress(list, "世纪大道8号", "阿明");
		assertEquals("世纪大道8号", AddressService.getInstance(list).findDefInfo().getAddress());
		EditAddressActivity edit = editor(list, 0);
		assertEquals("湖滨南路100号", text(edit, R.id.et_etail_address));
		type(edit, R.id.et_etail_address, "湖滨南路200号");
		click(edit, R.id.tv_def_address);
		assertEquals("保存后，设默认地址成功", toast());
		save(list, edit);
		waitFor(() -> shows(list.getWindow().getDecorView(), "配送地址：湖滨南路200号"));
		// The old text must vanish from the list, which shows that the edit replaced the entry
		// instead of adding a second one.
		assertFalse(shows(list.getWindow().getDecorView(), "湖滨南路100号"));
		assertEquals("湖滨南路200号", AddressService.getInstance(list).findDefInfo().getAddress());

		MyAddressListActivity again = reloaded(list);
		waitFor(() -> shows(again.getWindow().getDecorView(), "配送地址：湖滨南路200号"));
		assertEquals("湖滨南路200号", AddressService.getInstance(again).findDefInfo().getAddress());
	}

	@Test
	public void deleteAnAddress() {
		MyAddressListActivity list = addresses();
		// Row 0 is still the default here, so deleting it is refused with a toast and no dialog
		// appears.
		click(editor(list, 0), R.id.layout_delete);
		assertEquals("默认地址不能删除", toast());
		addAddress(list, "世纪大道8号", "阿明");
		// After addAddress, row 0 is no longer the default, so deleting it goes through the
		// confirmation dialog instead of the refusal toast.
		EditAddressActivity edit = editor(list, 0);
		click(edit, R.id.layout_delete);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认删除地址", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(list, edit);
		waitFor(() -> shows(list.getWindow().getDecorView(), "世纪大道8号") && !shows(list.getWindow().getDecorView(), "湖滨南路100号"));

		MyAddressListActivity again = reloaded(list);
		waitFor(() -> shows(again.getWindow().getDecorView(), "世纪大道8号"));
		assertFalse(shows(again.getWindow().getDecorView(), "湖滨南路100号"));
		// After the reload exactly one address remains, the one added in this test.
		assertEquals(1, AddressService.getInstance(again).getDatas().size());
	}

	/**
	 * Goes from the mine tab to the card page and then to the member card list, waiting until the
	 * list has loaded at least one card.
	 */
	private static MemberCardActivity memberCards(MainActivity main) {
		MyCardActivity myCard = open(main, R.id.tv_mine_ticket, MyCardActivity.class);
		MemberCardActivity cards = open(myCard, R.id.layout_cart, MemberCardActivity.class);
		waitFor(() -> count(cards) > 0);
		return cards;
	}

	private static int count(MemberCardActivity cards) {
		return ((ListView) cards.findViewById(R.id.lv_card)).getAdapter().getCount();
	}

	/**
	 * Builds the row view fresh from the adapter with no convertView, so polling it inside waitFor
	 * sees the current data after a status change.
	 */
	private static View cardRow(MemberCardActivity cards, int row) {
		ListView lv = (ListView) cards.findViewById(R.id.lv_card);
		return lv.getAdapter().getView(row, null, lv);
	}

	/** The row's card number and the words its shown buttons carry. */
	private static String card(MemberCardActivity cards, int row) {
		View v = cardRow(cards, row);
		StringBuilder s = new StringBuilder(((TextView) v.findViewById(R.id.tv_cardSn)).getText());
		for (int id : new int[] { R.id.btn_left, R.id.btn_right }) {
			View b = v.findViewById(id);
			if (b.getVisibility() == View.VISIBLE) {
				int res = shadowOf(b.getBackground()).getCreatedFromResId();
				// Names each visible button by the drawable it was created from, and unknown
				// drawables give " ?". For example, a card showing the bind and give buttons reads
				// "NO:8800000002 绑定 赠送", and a card already given reads "NO:8800000002 已赠送".
				s.append(res == R.drawable.btn_order_food ? " 点菜" : res == R.drawable.btn_band ? " 绑定" : res == R.drawable.btn_send ? " 赠送" : res == R.drawable.btn_sended ? " 已赠送" : " ?");
			}
		}
		return s.toString();
	}

	/** Logs out, registers the phone from the login screen and logs in as that new user. */
	private void logInAsNewUser(Activity a, String phone) {
		App.app.logout(a);
		LoginActivity login = next(a, LoginActivity.class);
		RegistActivity regist = open(login, R.id.login_regist, RegistActivity.class);
		type(regist, R.id.et_regist_phone, phone);
		click(regist, R.id.regist_get_smscode);
		// The code is read from the test server only after it has recorded one for this phone,
		// because the request is asynchronous.
		waitFor(() -> server.getSmsCode(phone) != null);
		type(regist, R.id.et_regist_smscode, server.getSmsCode(phone));
		type(regist, R.id.et_regist_set_password, "abc123");
		type(regist, R.id.et_regist_sure_password, "abc123");
		// regist_check is clicked before regist_regist; the password typed here is the same one
		// used for the login that follows.
		click(regist, R.id.regist_check);
		click(regist, R.id.regist_regist);
		back(login, regist);
		logIn(login, phone, "abc123");
	}

	/** What the payment page does: calls its bridge object's method. */
	@Test
	public void buyAMemberCard() throws Exception {
		logIn();
		MainActivity main = start();
		BuyCardActivity buy = open(main, home(main, R.id.layout_menu_cart_ticket), BuyCardActivity.class);
		waitFor(() -> shows(buy.getWindow().getDecorView(), "蔬菜季卡"));
		assertTrue(shows(buy.getWindow().getDecorView(), "配送次数：12"));
		clickRow(buy, R.id.lv_card, 0);
		BuyCardDetailActivity detail = next(buy, BuyCardDetailActivity.class);
		PaymentDetailActivity pay = open(detail, R.id.btn_buy, PaymentDetailActivity.class);
		assertTrue(shows(pay.getWindow().getDecorView(), "¥298.0"));
		PaymentMethodActivity method = open(pay, R.id.choose_payment_method, PaymentMethodActivity.class);
		click(method, R.id.tv_alipay);
		back(pay, method);
		WebPayActivity web = open(pay, R.id.btn_confirm_pay, WebPayActivity.class);
		// The order number is taken from the subject text by stripping the 购买卡券： prefix.
		String sn = text(pay, R.id.product_subject).replace("购买卡券：", "");
		// markPaid must return true, which proves the server knows this order number. The payment
		// is recorded on the server before the page's result callback runs.
		assertTrue(server.markPaid(sn));
		// Simulates the payment page reporting a status of 1 and an amount of 298, which matches
		// the ¥298.0 shown on the payment screen.
		callPage(web, "resultPay", 1, 298f);
		back(pay, web);
		back(detail, pay);
		assertEquals("购卡成功，请到我的卡券查看", toast());

		MemberCardActivity cards = memberCards(mine(main));
		// The three preset cards stay first, so the bought card is row 3. It is unbound, showing
		// bind and give, and its number is 88 followed by eight digits.
		waitFor(() -> count(cards) == 4);
		assertTrue(card(cards, 3).matches("NO:88\\d{8} 绑定 赠送"));
	}

	@Test
	public void memberCardsShowTheButtonsOfEachStatus() {
		// The preset account holds one card in each status: bound (order button), unbound (bind
		// and give), and given (only the given mark).
		MemberCardActivity cards = memberCards(mine());
		assertEquals(3, count(cards));
		assertEquals("NO:8800000001 点菜", card(cards, 0));
		assertEquals("NO:8800000002 绑定 赠送", card(cards, 1));
		assertEquals("NO:8800000003 已赠送", card(cards, 2));
	}

	@Test
	public void bindACard() {
		MemberCardActivity cards = memberCards(mine());
		BindCardActivity bind = open(cards, cardRow(cards, 1).findViewById(R.id.btn_left), BindCardActivity.class);
		bind.findViewById(R.id.mon).performClick();
		bind.findViewById(R.id.wed).performClick();
		// With a weekly maximum of 1, choosing a second day is refused and its box is unchecked
		// again.
		assertEquals("该卡每周最大配送次数频率为1", toast());
		assertFalse(((CheckBox) bind.findViewById(R.id.wed)).isChecked());
		click(bind, R.id.btn_get_smscode);
		waitFor(() -> "短信验证码发送成功".equals(toast()));
		click(bind, R.id.btn_next);
		// Next without a code is refused, so the code field has to be checked before binding goes
		// ahead.
		assertEquals("请输入验证码", toast());
		type(bind, R.id.et_smscode, server.getSmsCode("13800000000"));
		click(bind, R.id.btn_next);
		back(cards, bind);
		// After binding, the same row switches from the bind and give buttons to the order button.
		waitFor(() -> card(cards, 1).equals("NO:8800000002 点菜"));
	}

	@Test
	public void giveACard() {
		MainActivity main = mine();
		MemberCardActivity cards = memberCards(main);
		SendCardActivity send = open(cards, cardRow(cards, 1).findViewById(R.id.btn_right), SendCardActivity.class);
		click(send, R.id.btn_get_smscode);
		waitFor(() -> "短信验证码发送成功".equals(toast()));
		type(send, R.id.et_smscode, server.getSmsCode("13800000000"));
		click(send, R.id.btn_next);
		// With a valid code but no recipient phone, the gift is refused with the phone prompt.
		assertEquals("请输入手机号码", toast());
		type(send, R.id.et_phone, "13900000009");
		click(send, R.id.btn_next);
		back(cards, send);
		waitFor(() -> card(cards, 1).equals("NO:8800000002 已赠送"));

		logInAsNewUser(cards, "13900000009");
		MemberCardActivity theirs = memberCards(mine(main));
		assertEquals(1, count(theirs));
		// The recipient, registered fresh, owns exactly the given card, and it arrives unbound
		// with bind and give buttons.
		assertTrue(card(theirs, 0).matches("NO:88\\d{8} 绑定 赠送"));
	}

	/** A send of the SMS code that fails (the server unreachable) leaves the button able to ask again. */
	private void askForTheCodeAgain(Activity a) {
		// Points the app at port 1 on localhost, where nothing listens, so the SMS request fails.
		// commit() writes synchronously, so the next request reads the new domain.
		App.app.getAppPreferences().edit().putString(PreferenceKey.K_SERVER_DOMAIN, "127.0.0.1:1").commit();
		click(a, R.id.btn_get_smscode);
		waitFor(() -> "链接服务器失败".equals(toast()));
		App.app.getAppPreferences().edit().putString(PreferenceKey.K_SERVER_DOMAIN, "127.0.0.1:" + server.getPort()).commit();
		// The second click has to reach the restored server and succeed, which shows that the
		// failed send left the button usable.
		click(a, R.id.btn_get_smscode);
		waitFor(() -> "短信验证码发送成功".equals(toast()));
	}

	@Test
	public void bindAndGiveAskForTheCodeAgainAfterAFailedSend() {
		MemberCardActivity cards = memberCards(mine());
		// Runs the same failure-then-retry check on both the bind screen and the give screen for
		// row 1.
		askForTheCodeAgain(open(cards, cardRow(cards, 1).findViewById(R.id.btn_left), BindCardActivity.class));
		askForTheCodeAgain(open(cards, cardRow(cards, 1).findViewById(R.id.btn_right), SendCardActivity.class));
	}

	@Test
	public void activateACard() {
		MyCardActivity myCard = open(mine(), R.id.tv_mine_ticket, MyCardActivity.class);
		ActivationCardActivity activate = open(myCard, R.id.layout_bind_cart, ActivationCardActivity.class);
		type(activate, R.id.et_password, "246810");
		click(activate, R.id.btn_activation);
		// Entering only the password is refused until the card number is filled in.
		assertEquals("请输入卡券号码", toast());
		type(activate, R.id.et_phone, "8800000004");
		click(activate, R.id.btn_activation);
		// The activity finishing is the only sign of success that this test waits for.
		waitFor(activate::isFinishing);

		MemberCardActivity cards = open(myCard, R.id.layout_cart, MemberCardActivity.class);
		waitFor(() -> count(cards) == 4);
		// The activated card joins the list after the three preset ones, unbound.
		assertEquals("NO:8800000004 绑定 赠送", card(cards, 3));
	}

	@Test
	public void couponsListTheUsersValidOnes() {
		MyCardActivity myCard = open(mine(), R.id.tv_mine_ticket, MyCardActivity.class);
		DiscountListActivity coupons = open(myCard, R.id.layout_discount, DiscountListActivity.class);
		View root = coupons.getWindow().getDecorView();
		// Waits for CP0003 to appear; CP0004 is expected to be left out of the list.
		waitFor(() -> shows(root, "CP0003"));
		assertTrue(shows(root, "全场通用抵金券，使用立即减额10.0元"));
		assertTrue(shows(root, "全场通用满减券，使用满100.0减20.0元"));
		assertTrue(shows(root, "2024-01-01至2099-12-31"));
		assertFalse(shows(root, "CP0004"));
	}

	private static String pickInPopup(int row) {
		// Takes the latest popup that the app shadow recorded and clicks a row with a null view.
		// It returns the row item's text so the caller can compare it with what the screen shows.
		ListView lv = (ListView) shadowOf(App.app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		lv.performItemClick(null, row, row);
		return lv.getAdapter().getItem(row).toString();
	}

	@Test
	public void dishesChosenForAnotherDayAreNotSent() {
		logIn();
		MainActivity main = start();
		OrderDishesActivity dishes = open(main, home(main, R.id.layout_menu_order), OrderDishesActivity.class);
		GridView grid = (GridView) dishes.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Chooses one dish on the default day; the distribution button then counts it as 配送(1).
		grid.performItemClick(null, 0, 0);
		assertEquals("配送(1)", text(dishes, R.id.btn_distribution));
		((CustomTitleBar) dishes.findViewById(R.id.widget_custom_titlebar)).getCenterTitle().performClick();
		pickInPopup(1);
		click(dishes, R.id.btn_distribution);
		// After switching to another day, pressing distribution starts no activity, because the
		// earlier choice belongs to a different day.
		assertNull(shadowOf(dishes).getNextStartedActivity());
	}

	@Test
	public void orderDishes() {
		logIn();
		MainActivity main = start();
		OrderDishesActivity dishes = open(main, home(main, R.id.layout_menu_order), OrderDishesActivity.class);
		GridView grid = (GridView) dishes.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		TextView day = ((CustomTitleBar) dishes.findViewById(R.id.widget_custom_titlebar)).getCenterTitle();
		day.performClick();
		assertEquals(pickInPopup(1), day.getText().toString());
		// Changing the day reloads the grid, so the test waits for it to fill again before using
		// it.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		Object first = grid.getAdapter().getItem(0);
		click(dishes, R.id.tv_sn);
		assertEquals("8800000001", pickInPopup(0));
		// Compares by identity, so the wait ends only when the grid holds newly loaded items for
		// the selected card.
		waitFor(() -> grid.getAdapter().getItem(0) != first);
		assertEquals("卡号：嘉蔬8800000001", text(dishes, R.id.tv_sn));

		List<Integer> meat = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (!((ProductEntity) grid.getAdapter().getItem(i)).isVegetables()) {
				meat.add(i);
			}
		}
		assertEquals(3, meat.size());
		for (int i : meat) {
			grid.performItemClick(null, i, i);
		}
		// Three non-vegetable dishes are clicked, but only two are accepted, and the third gives
		// the limit toast.
		assertEquals("非蔬菜产品只能选择2样", toast());
		grid.performItemClick(null, 0, 0);
		// The first non-vegetable dish was accepted, so its name is later expected in the order
		// list.
		String dish = ((ProductEntity) grid.getAdapter().getItem(meat.get(0))).getName();
		// The count of 3 is the two accepted non-vegetable dishes plus grid item 0.
		assertEquals("配送(3)", text(dishes, R.id.btn_distribution));

		OrderDetailsAcitivity details = open(dishes, R.id.btn_distribution, OrderDetailsAcitivity.class);
		assertTrue(shows(details.getWindow().getDecorView(), "共有3件菜品"));
		click(details, R.id.btn_menu);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认提交后点菜订单无法更改", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MyOrderActivity orders = next(details, MyOrderActivity.class);
		assertEquals("下单成功", toast());
		waitFor(() -> shows(orders.getWindow().getDecorView(), dish));

		logInAsNewUser(orders, "13900000010");
		// A new user with no bound card is refused entry to ordering with the 没有绑定的卡券 toast.
		home(main, R.id.layout_menu_order).performClick();
		waitFor(() -> "没有绑定的卡券".equals(toast()));
	}
}
