/*
 * Singleton that holds the logged-in user. getUser loads the user lazily from AppSetting, login
 * and alert replace the user and save it, and logout clears both the cached copy and the stored
 * one.
 */
package com.velvatra.metacollection.android.core.user.manager;

import android.text.TextUtils;

import com.velvatra.metacollection.android.core.appsetting.AppSetting;
import com.velvatra.metacollection.android.core.user.IUser;
import com.velvatra.metacollection.android.service.model.UserEntity;

/**
 * 用户管理：内存缓存登录用户，经 AppSetting 持久化
 */
public class UserManager implements IUser {

    private static final UserManager manager = new UserManager();

    private UserEntity user;

    public static UserManager getManager() {
        return manager;
    }

    public UserEntity getUser() {
        // A null cache triggers a read from AppSetting on every call until a user is found, so
        // after logout the next call reads storage again.
        if (user == null) {
            user = AppSetting.extractUser();
        }
        return user;
    }

    /**
     * 有用户且 TOKEN 不为空即为已登录
     */
    public boolean isLogin() {
        // getUser runs first, so user is already loaded when its token is read. A user whose TOKEN
        // is null or empty counts as logged out.
        return getUser() != null && !TextUtils.isEmpty(user.getTOKEN());
    }

    @Override
    public void login(UserEntity authLogin) {
        alert(authLogin);
    }

    /**
     * 替换并保存用户信息
     */
    public void alert(UserEntity userEntity) {
        user = userEntity;
        AppSetting.saveUser(userEntity);
    }

    @Override
    public void logout() {
        user = null;
        AppSetting.clearUser();
    }
}
