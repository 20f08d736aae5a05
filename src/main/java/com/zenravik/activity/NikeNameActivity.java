/*
 * Lets the user edit the nickname. The field starts with the cached current user's username.
 * Pressing "保存" sends a Customer update request carrying a new UserEntity that holds only the
 * typed name. On a successful reply, that name is copied into the cached user, which is stored
 * back, and the screen closes.
 */
package com.zenravik.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.zenravik.common.APIActions;
import com.zenravik.entity.CommonEntity;
import com.zenravik.entity.UserEntity;
import com.zenravik.util.LogUtil;
import com.zenravik.util.Util;
import com.zenravik.view.CustomTitleBar;
import com.zh.zhyjstore.R;

/**
 * 昵称
 */
@InjectLayer(R.layout.activity_nick)
public class NikeNameActivity extends Activity {

    class Views {
        public CustomTitleBar widget_custom_titlebar;

        /**
         * Although private, the field is reachable from the outer class because Views is an inner
         * class.
         */
        private EditText et_username;
    }

    @InjectAll
    Views views;

    private UserEntity updateUser;

    @InjectInit
    private void init() {
        initTitleBar();
        setView();
    }

    private void setView() {
        // This assumes UserEntity.getCurrentUser returns a user; if it returns null, the screen
        // fails when it opens.
        views.et_username.setText(UserEntity.getCurrentUser().getUsername());
    }

    private void initTitleBar() {
        views.widget_custom_titlebar.setActivity(this);
        views.widget_custom_titlebar.setLeftTitle("昵称");
        // Sets a green "保存" label on the right-hand title-bar button and wires it to
        // rightOnClickListener.
        views.widget_custom_titlebar.setRightText("保存", Color.argb(255, 109, 201, 90));
        views.widget_custom_titlebar.setRightBtnOnClickListener(rightOnClickListener);
    }

    private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
        // Each tap builds a fresh updateUser from the text exactly as typed, with no check for
        // empty or unchanged text, so repeated taps send repeated requests.
        public void onClick(View v) {
            String username = views.et_username.getText().toString();
            updateUser = new UserEntity();
            updateUser.setUsername(username);
            loadUpdateUser(updateUser);
        }
    };

    private AjaxCallBack callBack = new AjaxCallBack() {
        @Override
        public boolean stop() {
            return false;
        }

        @Override
        public void callBack(ResponseEntity r) {
            LogUtil.d("ResponseEntity = " + r);
            CommonEntity commonEntity = Handler_Json.JsonToBean(CommonEntity.class, r.getContentAsString());
            if (Util.handerCallBack(NikeNameActivity.this, commonEntity, 0)) {
                // Only the username is copied onto the cached user, so its other fields keep their
                // cached values; setCurrentUser then stores the changed object.
                if (updateUser != null) { // 修改成功后，修改用户缓存
                    UserEntity user = UserEntity.getCurrentUser();
                    user.setUsername(updateUser.getUsername());
                    UserEntity.setCurrentUser(user);
                    // The screen closes only after a successful reply; on failure it stays open
                    // with the typed text kept.
                    finish();
                }
            }
        }
    };

    private void loadUpdateUser(UserEntity updateUser) {
        // The update parameters come from APIActions.ApiApp_CustomerUpdate and are posted to the
        // "Customer" endpoint, with the reply handled by callBack.
        FastHttpHander.ajaxCustom(APIActions.createFastUrl(this, "Customer"), APIActions.ApiApp_CustomerUpdate(updateUser), callBack);
    }

}
