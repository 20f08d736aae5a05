/*
 * Android application class that, on startup, stores itself in a static field and sets up the
 * image loader and the IoC framework, then serves as a hub for preferences and logout. App-wide
 * settings live in the "zhyj" preference file. Per-user settings live in a file named "zhyj" plus
 * a user id, cached in a static field. Logout wipes local data and login state, then opens the
 * login page.
 */
package com.zenravik.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_SharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenravik.common.RequestCode;
import com.zenravik.common.SessionOperate;
import com.zenravik.db.AddressService;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.UiUtils;

public class App extends Application {
	
	/** 保存用户id的key */
	public static final String USERID = "USERID";
	
	protected static SharedPreferences mAppPreferences = null;
	protected static SharedPreferences mUserPreferences = null;
	
	public static App app;

	@Override
	public void onCreate() {
		// Assigned first so getContext returns a non-null context from here on; before onCreate
		// runs it returns null.
		App.app = this;
		// 初始化Imageloader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 采用ioc管理框架
		Ioc.getIoc().init(this);
		super.onCreate();
	}

	/**
	 * 获取应用程序上下文
	 */
	public static Context getContext() {
		return app != null ? app.getApplicationContext() : null;
	}
	
    /**
     * 基于应用程序的首选项
     */
    public SharedPreferences getAppPreferences() {
    	// The file is fetched again on every call, and the static field is overwritten each time.
    	mAppPreferences = getSharedPreferences("zhyj", Context.MODE_PRIVATE);
        return mAppPreferences;
    }

    /**
     * 基于用户的首选项
     */
    public SharedPreferences getUserPreferences() {
        // Cached after the first call, so a later change to the stored USERID has no effect until
        // setUserPreferences is called again.
        if (mUserPreferences == null) {
        	// With no stored id the default 0 selects "zhyj0"; a stored 42 selects "zhyj42".
        	int latestUserId = getAppPreferences().getInt(USERID, 0);
        	setUserPreferences(latestUserId);
        }
        return mUserPreferences;
    }

    /**
     * 设置用户首选项
     *
     * @param userId 用户Id
     */
    public void setUserPreferences(int userId) {
    	mUserPreferences = getSharedPreferences("zhyj" + userId, Context.MODE_PRIVATE);
    }
    
    /**
     * 存userid 到 AppPreference中
     * @param userid
     */
    public void setUseridToAppPreferenceForService(int userid) {
    	getAppPreferences().edit().putInt(USERID, userid).commit();
    }

    /**
     * 从getAppPreference获取最新用户userid
     */
    public String getUseridFromAppPreferenceForService() {
    	// userid 以int保存，未保存时返回空串
    	SharedPreferences appPreferences = getAppPreferences();
    	// An empty string means no id was ever stored; after logout the key holds 0, so "0" is
    	// returned instead.
    	return appPreferences.contains(USERID) ? String.valueOf(appPreferences.getInt(USERID, 0)) : "";
    }
    
    /**
     * 保存数据
     * @param key 键
     * @param value 值
     */
    public void setData(String key, String value){
    	Handler_SharedPreferences.WriteSharedPreferences("Cache",key, value);
    }
    
    /**
     * 获取数据
     * @param key 键
     */
    public String getData(String key){
    	return Handler_SharedPreferences.getValueByName("Cache",key, 0).toString();
    }
    
    
    /**
     * 注销
     * @param context
     */
    public void logout(Context context)
    {
    	//删除已有数据
        AddressService.getInstance(context).deleteDatas();
    	// Only the memory cache is cleared here.
    	ImageLoader.getInstance().clearMemoryCache();
    	//清除自动登录的标志
    	SharedPreferences appPreferences = getAppPreferences();
    	// commit writes to disk synchronously before logout continues.
    	appPreferences.edit().putBoolean("auto_login", false).commit();
        //把userId清空
    	setUseridToAppPreferenceForService(0);
        //把session清空值
        SessionOperate.cleanSession(this);
        //清空User
        UserEntity.clearUser();
        //跳转到登录界面
        UiUtils.toLoginPage(context, RequestCode.REQUEST_LOGIN_MAIN);
    }
}
