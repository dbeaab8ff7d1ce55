/*
 * Defines the integer codes that EventManager.post accepts and EventType.type() is matched
 * against. With @IntDef and SOURCE retention, lint flags ints outside this set at call sites, but
 * the check is gone after compilation.
 */
package com.velvatra.metacollection.android.core.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        EventConstant.REFRESH_SETTING,
        EventConstant.REFRESH_MINE_INFO,
        EventConstant.UPDATE_POSTS,
        EventConstant.SELECT_PHOTO,
        EventConstant.SELECT_DELETE_PHOTO,
        EventConstant.WX_PAY_NOTIFY,
        EventConstant.PAY_SUCCESS,
})
@Retention(RetentionPolicy.SOURCE)
public @interface EventConstant {

    /**
     * 更新设置信息
     */
    int REFRESH_SETTING = 1;

    /**
     * 刷新我的个人信息
     */
    int REFRESH_MINE_INFO = 2;

    /**
     * 刷新帖子
     */
    int UPDATE_POSTS = 15;

    // Codes need not be consecutive; post compares only for equality.
    int SELECT_PHOTO = 14;

    int SELECT_DELETE_PHOTO = 18;

    /**
     * 微信支付的结果
     */
    int WX_PAY_NOTIFY = 89;

    int PAY_SUCCESS = 90;

}
