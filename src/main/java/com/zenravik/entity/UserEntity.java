/*
 * Holds one user's profile and keeps a single static current user, cached in memory and mirrored
 * to the app's user SharedPreferences. getCurrentUser rebuilds the cache from preferences whenever
 * it is missing or has id 0. setCurrentUser, clearUser and setUserInfoPay replace the cache and
 * write it back through storeCurrentUserInfo, so the store and restore steps must keep the same
 * key set. jsonToUser builds a detached instance from a JSON object; it is persisted only when
 * passed to setCurrentUser.
 */
package com.zenravik.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenravik.application.App;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zh.zhyjstore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {
	
	/**
	 * Process-wide cache shared by every static method; it stays null until the first
	 * getCurrentUser or setCurrentUser call.
	 */
	private static UserEntity mCurrentUser = null;
	
	/**
	 * getCurrentUser treats zero as no loaded user and reloads from preferences.
	 */
	private int id = 0;// user_id
	
	private String username;
	
	private String telphone;
	
	private String email;
	
	private String password;
	
	private String password_auto;
	
	private String bref_avatar;
	
	private String avatar;
	
	private int income;
	
	private String occupation;
	
	private String interest;
	
	private String dob;
	
	private int is_active;
	
	private int priority_shipping_id;
	
	private int priority_payment_id;
	
	private int login_count;
	
	private String last_login_at;
	
	private String Last_login_ip;
	
	private int is_lock;
	
	private int is_sendemail;
	
	private String registry_at;
	
	private String updated_at;
	
	private int credit;
	
	/**
	 * Kept as text, but setUserInfoPay parses it with Double.parseDouble, so it must hold a number
	 * when that runs.
	 */
	private String balance;
	
	private int user_level_id;
	
	/**
	 * Parsed again on every read by getRate and showRate; the empty default reads as 1 in getRate
	 * and as 0 in showRate.
	 */
	private String rate = "";

	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword_auto() {
		return password_auto;
	}

	public void setPassword_auto(String password_auto) {
		this.password_auto = password_auto;
	}

	public String getBref_avatar() {
		return bref_avatar;
	}

	public void setBref_avatar(String bref_avatar) {
		this.bref_avatar = bref_avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public int getPriority_shipping_id() {
		return priority_shipping_id;
	}

	public void setPriority_shipping_id(int priority_shipping_id) {
		this.priority_shipping_id = priority_shipping_id;
	}

	public int getPriority_payment_id() {
		return priority_payment_id;
	}

	public void setPriority_payment_id(int priority_payment_id) {
		this.priority_payment_id = priority_payment_id;
	}

	public int getLogin_count() {
		return login_count;
	}

	public void setLogin_count(int login_count) {
		this.login_count = login_count;
	}

	public String getLast_login_at() {
		return last_login_at;
	}

	public void setLast_login_at(String last_login_at) {
		this.last_login_at = last_login_at;
	}

	public String getLast_login_ip() {
		return Last_login_ip;
	}

	public void setLast_login_ip(String last_login_ip) {
		Last_login_ip = last_login_ip;
	}

	public int getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}

	public int getIs_sendemail() {
		return is_sendemail;
	}

	public void setIs_sendemail(int is_sendemail) {
		this.is_sendemail = is_sendemail;
	}

	public String getRegistry_at() {
		return registry_at;
	}

	public void setRegistry_at(String registry_at) {
		this.registry_at = registry_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getUser_level_id() {
		return user_level_id;
	}

	public void setUser_level_id(int user_level_id) {
		this.user_level_id = user_level_id;
	}

	/**
	 * Returns 1 when rate is null or empty, otherwise Float.parseFloat of the text, so non-numeric
	 * text throws NumberFormatException. For example "0.8" gives 0.8, and the "0f" set by
	 * clearUser gives 0.0 because Java's parser accepts the f suffix.
	 */
	public float getRate() {
		
		Float rateF = (float) 1;
		if( !TextUtils.isEmpty(rate) ) {
			rateF= Float.parseFloat(rate);
		}
		
				
		return rateF;
	}
	
	/**
	 * Scales the rate to tenths and truncates: "0.5" gives 5 and "0.95" gives 9. A rate of "1"
	 * gives 10, which is mapped to 0, the same value returned for an empty rate.
	 */
	public int showRate() {
		int rates = 0;
		if( !TextUtils.isEmpty(rate) ) {
			Float rateF = Float.parseFloat(rate);
			rates = (int)(rateF*10);
			if( rates == 10 ) {
				rates = 0;
			}
		}
		return rates;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

		
	
	/**
	 * Never returns null, because restoreCurrentUser always creates a new instance. After
	 * clearUser the id stays 0, so every later call reads preferences again until setCurrentUser
	 * stores a non-zero id.
	 */
	public static UserEntity getCurrentUser(){
		
		
		if( mCurrentUser == null || mCurrentUser.getId() == 0 ) {
			restoreCurrentUser();
		}
		
		return mCurrentUser;
	}
	
	//从SharedPreferences中restore user数据到CurrentUser中
	private static void restoreCurrentUser() {
		// Only the fifteen keys written by storeCurrentUserInfo are read back; password,
		// is_active, is_lock, priority_shipping_id and the login fields keep their Java defaults
		// after a restore.
		mCurrentUser = new UserEntity();
		
		// Reads from whatever App.getUserPreferences returns, the same source storeCurrentUserInfo
		// writes to; the context must be the App instance for this cast.
		SharedPreferences user_preferences = ((App)App.getContext()).getUserPreferences();
		
		mCurrentUser.setId (user_preferences.getInt("user_id", 0));

		mCurrentUser.setUsername (user_preferences.getString("user_name", ""));

		mCurrentUser.setTelphone (user_preferences.getString("user_telphone", ""));

		mCurrentUser.setEmail (user_preferences.getString("user_email", ""));

		mCurrentUser.setBref_avatar( user_preferences.getString("user_bref_avatar", ""));
		
		mCurrentUser.setAvatar(user_preferences.getString("user_avatar", ""));
		
		mCurrentUser.setIncome(user_preferences.getInt("user_income", 0));
		
		mCurrentUser.setOccupation(user_preferences.getString("user_occupation", ""));
		
		mCurrentUser.setInterest(user_preferences.getString("user_interest", ""));
		
		mCurrentUser.setDob(user_preferences.getString("user_dob", ""));
		
		mCurrentUser.setPriority_payment_id(user_preferences.getInt("user_priority_payment_id", 0));
		
		mCurrentUser.setCredit(user_preferences.getInt("user_credit", 0));
		
		mCurrentUser.setBalance(user_preferences.getString("user_balance", ""));
		
		mCurrentUser.setUser_level_id(user_preferences.getInt("user_level_id", 0));
		
		// A missing key gives an empty rate, which getRate then reads as 1.
		mCurrentUser.setRate(user_preferences.getString("user_rate", ""));
		
		
	}
	
	/**
	 * Null is ignored. Otherwise the id is passed to App twice, once for the service preference
	 * and once to set the user preferences, and only then is the user stored, so
	 * storeCurrentUserInfo writes through the preferences App returns after that call.
	 */
	public static void setCurrentUser(UserEntity user){
		if (user != null) {
			mCurrentUser = user;
			App.app.setUseridToAppPreferenceForService(user.getId());
			((App)App.getContext()).setUserPreferences(mCurrentUser.getId());
			storeCurrentUserInfo();
		}
	}
	
	/**
	 * Replaces the cache with a blank user with id 0 and persists it, so getCurrentUser keeps
	 * restoring this blank profile. Balance becomes "0" rather than empty, so setUserInfoPay can
	 * still parse it; rate becomes "0f", which parses to 0.
	 */
	public static void clearUser(){
		mCurrentUser = new UserEntity();
		mCurrentUser.setId (0);

		mCurrentUser.setUsername ("");

		mCurrentUser.setTelphone ("");

		mCurrentUser.setEmail ("");

		mCurrentUser.setBref_avatar("");
		
		mCurrentUser.setAvatar("");
		
		mCurrentUser.setIncome(0);
		
		mCurrentUser.setOccupation("");
		
		mCurrentUser.setInterest("");
		
		mCurrentUser.setDob("");
		
		mCurrentUser.setPriority_payment_id(0);
		
		mCurrentUser.setCredit(0);
		
		mCurrentUser.setBalance("0");
		
		mCurrentUser.setUser_level_id(0);
		
		mCurrentUser.setRate("0"+"f");

		storeCurrentUserInfo();
	}
	
	/*
	 * 将当前user信息存储到SharedPreference中
	 */
	private static void storeCurrentUserInfo() {
		// Writes the same fifteen keys that restoreCurrentUser reads, and commit writes them
		// synchronously. Rate is saved as getRate()+"", so an empty rate is stored as "1.0" and
		// "0f" as "0.0".
		if ( mCurrentUser != null) {			
			SharedPreferences.Editor user_preferences_editor = 
					((App)App.getContext()).getUserPreferences().edit();
			user_preferences_editor
				.putInt("user_id", mCurrentUser.getId())
				.putString("user_name", mCurrentUser.getUsername())
				.putString("user_telphone", mCurrentUser.getTelphone())
				.putString("user_email", mCurrentUser.getEmail())
				.putString("user_bref_avatar", mCurrentUser.getBref_avatar())
				.putString("user_avatar", mCurrentUser.getAvatar())
				.putInt("user_income", mCurrentUser.getIncome())
				.putString("user_occupation", mCurrentUser.getOccupation())
				.putString("user_interest", mCurrentUser.getInterest())
				.putString("user_dob", mCurrentUser.getDob())
				.putInt("user_priority_payment_id", mCurrentUser.getPriority_payment_id())
				.putInt("user_credit", mCurrentUser.getCredit())
				.putString("user_balance", mCurrentUser.getBalance())
				.putInt("user_level_id", mCurrentUser.getUser_level_id())
				.putString("user_rate", mCurrentUser.getRate()+"")
				
				.commit();
			
		}
	}

/**
 * Missing keys become 0 through optInt and empty text through optString, so an object without id
 * yields a user with id 0. Text that is not a JSON object throws JSONException, and the method
 * then returns null. The result is not stored anywhere by this method.
 */
public static UserEntity jsonToUser(String str) {
		
	    UserEntity user = null;
		
		try {
			user = new UserEntity();
			JSONObject jobj = new JSONObject(str);
			user.setId( jobj.optInt("id") );
			user.setBref_avatar(jobj.optString("bref_avatar"));
			user.setTelphone(jobj.optString("telphone"));
			user.setBalance(jobj.optString("balance"));
			user.setUsername(jobj.optString("username"));
			user.setRate(jobj.optString("rate"));
			user.setInterest(jobj.optString("interest"));
			user.setIncome(jobj.optInt("income"));
			user.setCredit(jobj.optInt("credit"));
			user.setIs_lock(jobj.optInt("is_lock"));
			user.setUser_level_id(jobj.optInt("user_level_id"));
			user.setOccupation(jobj.optString("occupation"));
			user.setIs_active(jobj.optInt("is_active"));
			user.setPriority_payment_id(jobj.optInt("priority_payment_id"));
			user.setPriority_shipping_id(jobj.optInt("priority_shipping_id"));
			user.setAvatar( jobj.optString("avatar") );
			user.setEmail( jobj.optString("email") );
			user.setIs_sendemail( jobj.optInt("is_sendemail") );
			user.setRate( jobj.optString("rate") );
			user.setDob( jobj.optString("dob") );
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			user = null;
		}
		
		return user;
	}
	
	
	//刷新用户余额等信息
public static void setUserInfoPay(float payValues) {
	    
		
	    // Adds payValues to the current balance and saves it. For example, balance "10.5" with
	    // payValues 2.25 sums to 12.75, which passes through Util.float2ToStr and is stored as
	    // text.
	    UserEntity user = getCurrentUser();
	    
	    String balance = user.getBalance();
	    
		 // Throws NumberFormatException on an empty balance, which is what a restore yields when
		 // no balance was stored.
		 double  balanceD = Double.parseDouble(balance);
		 float  balanceF = (float) balanceD;
		 
		 LogUtil.d("balanceF = "+balanceF);
		 balanceF = balanceF + payValues ;
		 
		 float money = Util.float2ToStr(balanceF);
		 
		 LogUtil.d("money = "+money);
		 
		 user.setBalance(money+"");
		 LogUtil.d("balance3 = "+user.getBalance());
		 // Setting the same instance again persists the new balance and passes the id to App
		 // again.
		 UserEntity.setCurrentUser(user);
		
		
	}

//等级Rate图
public final float[] levelRates={0.05f,0.08f,0.1f,0.12f,0.15f,0.17f,0.2f,0.23f,0.25f};

//等级图片
public final int[] levelImgIds={R.drawable.lv_bg_green,R.drawable.lv_bg_green,R.drawable.lv_bg_blue
			,R.drawable.lv_bg_blue,R.drawable.lv_bg_yellow,R.drawable.lv_bg_yellow,R.drawable.lv_bg_purple
			,R.drawable.lv_bg_purple,R.drawable.lv_bg_red,R.drawable.lv_bg_red,R.drawable.lv_bg_orange
			,R.drawable.lv_bg_orange,R.drawable.lv_bg_orange};
}
