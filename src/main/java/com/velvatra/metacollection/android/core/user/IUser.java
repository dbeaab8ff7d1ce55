/*
 * Declares the two user session actions: logging in with a UserEntity, and logging out.
 */
package com.velvatra.metacollection.android.core.user;

import com.velvatra.metacollection.android.service.model.UserEntity;

public interface IUser {
    /**
     * 用户登录
     */
    public void login(UserEntity authLogin);

    /**
     * 用户退出
     */
    public void logout();
}
