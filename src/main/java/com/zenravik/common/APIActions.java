/*
 * Builds the form-parameter maps and request URLs that the app sends to its server, one static
 * method per server action. Each ApiApp_ method puts its own fields into a fresh LinkedHashMap and
 * then passes it through ApiApp_FastFullMap, which adds the session token, sign and current city
 * id. createFastUrl joins the server domain from preferences with the service path and a method
 * name. It can also open the shared progress dialog. The loadOrderList and loadRechargeRecord
 * helpers combine both steps and fire the request through FastHttpHander.
 */
package com.zenravik.common;

import android.content.Context;
import android.text.TextUtils;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.FastHttpHander;
import com.zenravik.application.App;
import com.zenravik.entity.AddressEntity;
import com.zenravik.entity.City;
import com.zenravik.entity.CommentEntity;
import com.zenravik.entity.ProductEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.uploadImage.OnUploadProcessListener;
import com.zenravik.uploadImage.UploadUtil;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api请求地址类
 */
public class APIActions {
	/*
	 * 创建网络请求接口
	 */
	public static String createFastUrl(Context ctx,String doMethod, String... isLoad) {
		// Stays null when doMethod is null or empty, so callers get no URL and no dialog is shown.
		String uri = null;
		if (!TextUtils.isEmpty(doMethod)) {
			LogUtil.d("isLoad="+isLoad);
			// The dialog opens only when the caller passes no extra varargs: createFastUrl(ctx,
			// "Order") shows it, while createFastUrl(ctx, "Order", "x") does not.
			if (isLoad!=null && isLoad.length==0) {
				CustomProgressDialog.getInstanse(ctx).show();
			}
			// FastHttp.fastTest is a static flag on the library, so this write affects every later
			// request, not just this URL.
			FastHttp.fastTest = false;
			uri = "http://" + getServerDomain() + APIConstant.SERCIVE_PATH + doMethod;
			LogUtil.d("uri = " + uri);
		}
		return uri;
	}

	/**
	 * 服务器地址，取自应用首选项，未设置时为默认地址
	 */
	public static String getServerDomain() {
		// The preference is read on every call, so a changed server domain takes effect on the
		// next URL built, with no restart.
		return App.app.getAppPreferences().getString(PreferenceKey.K_SERVER_DOMAIN, APIConstant.SERVER_DOMAIN);
	}

	/**
	 * 几个常用的多个参数的封装
	 */
	public static LinkedHashMap<String, String> ApiApp_FastFullMap(LinkedHashMap<String, String> param) {
		LinkedHashMap<String, String> nvps = new LinkedHashMap<String, String>();
		// The token and sign are reloaded from storage into the static SessionOperate fields on
		// each call, so every map carries the latest login state.
		SessionOperate.mToken = SessionOperate.getToken(App.getContext());
		SessionOperate.mSign = SessionOperate.getSign(App.getContext());
		// Both keys are added only when the token is non-empty; the sign is then sent even if it
		// is empty itself.
		if (!TextUtils.isEmpty(SessionOperate.mToken)) {
			nvps.put("access_token", SessionOperate.mToken);
			nvps.put("access_sign", SessionOperate.mSign);
		}
		// Every request carries city_id from the currently selected city.
		nvps.put("city_id",City.getCurrentCity().getRegion_id()+"");
		if (param != null) {
			// Caller fields are added last, so a key that matches a common one replaces its value
			// but keeps its earlier place in the map. For example, ApiApp_AddressCreat's city_id
			// overrides the current city's region id.
			nvps.putAll(param);
		}
		return nvps;
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_Login(String username, String pwd) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String str = "";
		try {
			// The phone number is URL-encoded and the password goes through Util.md5 before it is
			// sent. UTF-8 is a charset every Java platform must support, so the catch branch is
			// not expected to run.
			str = URLEncoder.encode(username, "utf-8");
			param.put("telphone", str);
			str = Util.md5(pwd);
			param.put("password", str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_User() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 上传图片
	 * 
	 * @param type
	 *            上传地址
	 * @param imgurl
	 *            本地图片
	 */
	public static void ApiApp_Upload(String type, String imgurl, OnUploadProcessListener listener) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("action", "upload");
		Map<String, String> params = ApiApp_FastFullMap(param);
		// Unlike the builders, this method sends directly: the common fields plus action=upload go
		// with the local file at imgurl to the address given by type, and progress is reported to
		// listener.
		UploadUtil.getInstance().toUploadFile(type, imgurl, listener, params);
	}

	/**
	 * 设置中心
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_Home() {

		// A null param is accepted by ApiApp_FastFullMap, so this map holds only the token, sign
		// and city fields.
		return ApiApp_FastFullMap(null);
	}

	/**
	 * 删除收货地址
	 * 
	 * @param entity
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_AddressDelete(AddressEntity entity) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("address_id", entity.getId() + "");
		// The address is identified only by entity.getId(); the other entity fields are not sent.
		param.put("action", "delete");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 添加、编辑 收货地址
	 * 
	 * @param entity
	 * @param flag
	 *            0 添加 1 编辑
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_AddressCreat(AddressEntity entity, int flag) {
		try {
			LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
			// Flag 1 also sends the id of the address being edited. Any flag other than 0 or 1
			// adds neither id nor action.
			switch (flag) {
			case 0:
				param.put("action", "create");
				break;
			case 1:
				param.put("id", entity.getId() + "");
				param.put("action", "update");
				break;
			}

			param.put("is_default", entity.getIs_default() + "");
			// Free-text fields (consignee, area, address) are UTF-8 URL-encoded, while mobile and
			// the numeric ids are sent as they are.
			param.put("consignee", URLEncoder.encode(entity.getConsignee(), "utf-8"));
			param.put("mobile", entity.getMobile());
			param.put("area", URLEncoder.encode(entity.getArea(), "utf-8"));
			param.put("address", URLEncoder.encode(entity.getAddress(), "utf-8"));
			param.put("province_id", entity.getProvince_id() + "");
			// This city_id overrides the current-city value that ApiApp_FastFullMap adds.
			param.put("city_id", entity.getCity_id() + "");
			param.put("district_id", entity.getDistrict_id() + "");
			return ApiApp_FastFullMap(param);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if encoding throws, so callers must handle a null map.
		return null;
	}

	/**
	 * 加入购物车接口
	 * 
	 * @param entity
	 *            产品
	 * @param num
	 *            购买数量
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_CartCreat(ProductEntity entity, int num) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("product_id", entity.getId() + "");
		param.put("number", num + "");
		param.put("action", "create");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 购物车列表
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_CartList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 删除购物车的信息
	 * 
	 * @param list
	 *            购物车ID列表
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_CartDelete(List<Integer> list) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// The cart ids are packed into one string by the Util helpers and sent as the single "ids"
		// value.
		Object[] ids = Util.listToArray(list);
		String str = Util.arrayToStr(ids);
		// 接口数据参数
		param.put("ids", str);
		param.put("action", "delete");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 修改产品数量
	 * 
	 * @param cartId
	 * @param num
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_CartEdit(int cartId, int num) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("cart_id", cartId + "");
		param.put("num", num + "");
		param.put("action", "update");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 创建订单
	 * 
	 * @param address_id
	 *            地址ID
	 * @param coupons_id
	 *            优惠券ID
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_OrderCreat(int address_id, int coupons_id, int match_order_id, String product_list, int order_type, int is_need_invoice, String invoice) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("is_need_invoice", is_need_invoice + "");
		// String concatenation turns a null invoice into the text "null".
		param.put("invoice", invoice + "");
		param.put("address_id", address_id + "");
		param.put("product_list", product_list);
		param.put("order_type", order_type + "");
		param.put("coupons_id", coupons_id + "");
		param.put("match_order_id", match_order_id + "");
		param.put("action", "create");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 泡衣单下单
	 * 
	 * @param address_id
	 * @param user_card_id
	 * @param coupons_id
	 * @param food_arr
	 * @param order_type
	 * @param next_day
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_MenuOrderCreat(int address_id, int user_card_id, int coupons_id, String food_arr, int order_type, int next_day) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("address_id", address_id + "");
		param.put("card_id", user_card_id + "");
		// The next_day value is shifted by 3 before sending: next_day 0 is sent as "3".
		param.put("Coupons_id", coupons_id + "");
		param.put("food_arr", food_arr);
		param.put("order_type", 2 + "");
		param.put("next_day", (next_day + 3) + "");
		param.put("action", "pay");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 支付接口
	 * 
	 * @param order_id
	 * @param payment_id
	 * @param payment_value
	 * @param balance
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_OrderPay(int order_id, String order_sn, int payment_id, float payment_value, String balance) {

		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("balance", balance + "");
		// The float is formatted by Java's default conversion: 12.5f becomes "12.5" and 10f
		// becomes "10.0".
		param.put("payment_value", payment_value + "");
		param.put("payment_id", payment_id + "");
		param.put("order_id", order_id + "");
		// This pay request always sends order_type 1.
		param.put("order_type", 1 + "");
		param.put("order_sn", order_sn + "");
		param.put("action", "pay");
		return ApiApp_FastFullMap(param);
	}

	/** Sends the request and returns its parameters, the map that the reply hands back. */
	public static LinkedHashMap<String, String> loadOrderList(Context ctx,int status, int page, int orderType, AjaxCallBack cb) {
		// The parameters are built before the URL, and createFastUrl is called with no extra
		// varargs, so the progress dialog is shown for this request.
		LinkedHashMap<String, String> params = ApiApp_OrderList(status, page, orderType);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(ctx,"Order"), params, cb);
		return params;
	}

	/**
	 * With order_type 1, the status filter is sent as "status"; any other order_type sends it as
	 * "food_status". For example, ApiApp_OrderList(2, 1, 1) gives status=2, page=1, order_type=1,
	 * action=find.
	 */
	public static LinkedHashMap<String, String> ApiApp_OrderList(int type, int page, int order_type) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		if (order_type == 1) {
			param.put("status", type + "");
		} else {
			param.put("food_status", type + "");
		}

		param.put("page", page + "");
		param.put("order_type", order_type + "");  
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 取消订单
	 */
	public static LinkedHashMap<String, String> ApiApp_OrderCancel(int order_id) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("order_id", order_id + "");
		param.put("action", "cancel");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 确认收货
	 */
	public static LinkedHashMap<String, String> ApiApp_OrderConfirm(int order_id) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("order_id", order_id + "");
		param.put("action", "confirm");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 创建订单评论
	 * 
	 * @param order_id
	 *            订单ID
	 * @param is_anonymous
	 *            是否匿名 0 否 1 是
	 */
	public static LinkedHashMap<String, String> ApiApp_CommentCreate(int order_id, int is_anonymous, List<CommentEntity> info) {
		try {
			LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
			// The comment list is serialized by CommentEntity.comListTojson into a single
			// comment_info value.
			String str = CommentEntity.comListTojson(info);
			// 接口数据参数
			param.put("comment_info", str);
			param.put("order_id", order_id + "");
			param.put("is_anonymous", is_anonymous + "");
			// The customer fields come from UserEntity.getCurrentUser(), read again for each
			// field; only the name is URL-encoded, while the avatar value is sent as stored.
			param.put("customer_id", UserEntity.getCurrentUser().getId() + "");
			param.put("customer_name", URLEncoder.encode(UserEntity.getCurrentUser().getUsername(), "utf-8"));
			param.put("customer_url", UserEntity.getCurrentUser().getBref_avatar());
			param.put("customer_level", UserEntity.getCurrentUser().getUser_level_id()+ "");
			param.put("action", "create");
			return ApiApp_FastFullMap(param);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}




	/**
	 * 评论列表
	 */
	public static LinkedHashMap<String, String> ApiApp_CommentList(int product_id, int comment_type, int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("product_id", product_id + "");
		param.put("comment_type", comment_type + "");
		param.put("page", page + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 修改用户资料
	 * 
	 * @param entity
	 *            用户信息
	 */
	public static LinkedHashMap<String, String> ApiApp_CustomerUpdate(UserEntity entity) {
		
		// Each optional field is sent only when non-empty, so blank fields leave the server value
		// unchanged in the request. Encoding uses the one-argument URLEncoder.encode, which
		// applies the platform default charset instead of the explicit "utf-8" used elsewhere.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		if(!TextUtils.isEmpty(entity.getUsername()))
		param.put("username", URLEncoder.encode(entity.getUsername()));
		// The income value is converted to text before the check, so it is skipped only when that
		// text is empty.
		if(!TextUtils.isEmpty(entity.getIncome()+""))
		param.put("income", entity.getIncome() + "");
		if(!TextUtils.isEmpty(entity.getOccupation()))
		param.put("occupation", URLEncoder.encode(entity.getOccupation()));
		if(!TextUtils.isEmpty(entity.getInterest()))
		param.put("interest", URLEncoder.encode(entity.getInterest()));
		if(!TextUtils.isEmpty(entity.getDob()))
		param.put("dob", URLEncoder.encode(entity.getDob()));
		param.put("action", "update");
		return ApiApp_FastFullMap(param);
	}

	public static LinkedHashMap<String, String> ApiApp_ProductInfo(int productId) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("product_id", productId + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * Special, new and send product lists share action "find" and differ only in the "method"
	 * value.
	 */
	public static LinkedHashMap<String, String> ApiApp_ProductSpecialList(int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("page", page + "");
		param.put("method", "special");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 分类列表接口
	 */
	public static LinkedHashMap<String, String> ApiApp_CategoryList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 二级商品分类列表接口
	 */
	public static LinkedHashMap<String, String> ApiApp_SubCategoryList(int category_id, int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("category_id", category_id + "");
		param.put("page", page + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * No "action" key is set here, so the server method in the URL alone selects the operation.
	 */
	public static LinkedHashMap<String, String> ApiApp_SmsMsg(String telphone) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("telphone", telphone + "");
		return ApiApp_FastFullMap(param);
	}

	public static LinkedHashMap<String, String> ApiApp_VerificatSms(String telphone, String code) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("telphone", telphone + "");
		param.put("code", code + "");
		param.put("action", "check");
		return ApiApp_FastFullMap(param);
	}
	/**
	 * As with SMS sending, no action is set; the password goes through Util.md5, as in login.
	 */
	public static LinkedHashMap<String, String> ApiApp_Regist(String telphone, String code,String pwd) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("telphone", telphone + "");
		param.put("code", code + "");
		param.put("password", Util.md5(pwd) + "");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 忘记密码 找回密码
	 */
	public static LinkedHashMap<String, String> ApiApp_ForgetPwd(String telphone, String code, String newpsw) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("telphone", telphone + "");
		param.put("code", code + "");
		// Only the new password is transformed by Util.md5; the phone number and verification code
		// are sent as they are.
		param.put("newpsw", Util.md5(newpsw) + "");
		param.put("action", "update");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * Both the old and new passwords go through Util.md5, so the server compares the transformed
	 * values.
	 */
	public static LinkedHashMap<String, String> ApiApp_ChangePwd(String oldpsw, String newpsw) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("oldpsw", Util.md5(oldpsw) + "");
		param.put("newpsw", Util.md5(newpsw) + "");
		param.put("action", "change");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * Builds the same map as ApiApp_CardList; both send action find_user_card.
	 */
	public static LinkedHashMap<String, String> ApiApp_UserCardList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find_user_card");
		return ApiApp_FastFullMap(param);
	}
	public static LinkedHashMap<String, String> ApiApp_UserAllCardList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find_user_all_card");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 泡衣单列表
	 * 
	 * @param id
	 * @param card_type_id
	 * @param next_day
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_ProductMenuList(int id, int card_type_id, int next_day) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("id", id + "");
		param.put("card_type_id", card_type_id + "");
		// As in ApiApp_MenuOrderCreat, next_day is sent plus 3, so next_day 1 becomes "4".
		param.put("next_day", (next_day + 3) + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	public static LinkedHashMap<String, String> ApiApp_SearchProductList(String keyword, int page, int sort_type) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("sort_type", sort_type + "");
		// The keyword is encoded with the platform default charset through the one-argument
		// URLEncoder.encode.
		param.put("keyword", URLEncoder.encode(keyword) + "");
		param.put("page", page + "");
		param.put("action", "search");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 最新产品
	 * 
	 * @param page
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_NewProductList(int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("page", page + "");
		param.put("method", "new");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 限时购
	 * 
	 * @param page
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_BuySendList(int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("page", page + "");
		param.put("method", "send");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 洗衣卡列表接口
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_CardList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find_user_card");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 绑定洗衣卡
	 * 
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_BindCard(String card_sn, int card_type_id, String week_list) {
		// The card number is sent under the key "code" and the card type id under "card_id".
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("week_list", week_list + "");
		param.put("code", card_sn + "");
		param.put("card_id", card_type_id + "");
		param.put("action", "bind");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 赠送洗衣卡
	 */
	public static LinkedHashMap<String, String> ApiApp_SendCard(String send_telphone, String code, int card_id) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("send_telphone", send_telphone + "");
		param.put("code", code + "");
		param.put("card_id", card_id + "");
		param.put("action", "send");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 洗衣卡套餐
	 */
	public static LinkedHashMap<String, String> ApiApp_LineCardList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);

	}

	/**
	 * 创建洗衣卡订单
	 */
	public static LinkedHashMap<String, String> ApiApp_CreateCardOrder(int card_type) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("card_type", card_type + "");
		param.put("action", "create");
		return ApiApp_FastFullMap(param);

	}

	/**
	 * 消息列表
	 * 
	 * @param page
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_MessageList(int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("page", page + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	public static LinkedHashMap<String, String> ApiApp_CouponList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}
	/**
	 * 等级列表
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_RateList() {
		// An empty map adds nothing, so only the token, sign and city fields are sent.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 激活洗衣卡
	 */
	public static LinkedHashMap<String, String> ApiApp_ActivateCard(String card_sn, String card_psw) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("card_sn", card_sn + "");
		param.put("card_psw", card_psw + "");
		param.put("action", "activate");
		return ApiApp_FastFullMap(param);
	}

	public static LinkedHashMap<String, String> ApiApp_ActivityList() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}

	/**
	 * 充值接口
	 * 
	 * @param payment_id
	 * @param payment_value
	 * @return
	 */
	public static LinkedHashMap<String, String> ApiApp_Recharge(int payment_id, String payment_value) {
		// payment_value is already a string and is sent as given, unlike the float formatting in
		// ApiApp_OrderPay.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("payment_value", payment_value + "");
		param.put("payment_id", payment_id + "");
		param.put("action", "recharge");
		return ApiApp_FastFullMap(param);
	}

	/** Sends the request and returns its parameters, the map that the reply hands back. */
	public static LinkedHashMap<String, String> loadRechargeRecord(Context ctx,int page, AjaxCallBack cb) {
		// Calls the one-int overload, which builds a paged "find" request, not the recharge
		// payment overload. The progress dialog is shown because createFastUrl gets no extra
		// varargs.
		LinkedHashMap<String, String> params = ApiApp_Recharge(page);
		FastHttpHander.ajaxCustom(APIActions.createFastUrl(ctx,"Recharge"), params, cb);
		return params;
	}

	public static LinkedHashMap<String, String> ApiApp_Recharge(int page) {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("page", page + "");
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}
	/**
	 * 用户信息
	 */
	public static LinkedHashMap<String, String> ApiApp_UserInfo() {
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// 接口数据参数
		param.put("action", "find");
		return ApiApp_FastFullMap(param);
	}
	
	/**
	 * 优惠券列表接口
	 * @return
	 */
	public static LinkedHashMap<String,String> ApiApp_CouponMenuList() {
		LinkedHashMap<String,String> param = new LinkedHashMap<String,String>();
		   // The coupon lookup is fixed to order_type 1 with action pre_order.
		   param.put("order_type","1");
		   param.put("action","pre_order");
		   return ApiApp_FastFullMap(param);
	}

}
