package com.velvatra.metacollection.android.service.core.network.core.api;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 此处用于存放所有的api地址
 */
@StringDef({
        // 订单列表
        ApiConstant.MINE_ORDER_LIST,
        // 转赠二维码转码
        ApiConstant.CONVERSION_CODE,
        // 我的系统消息.
        ApiConstant.MINE_SYSTEM_MESSAGE,
        // 查询是否设置了操作密码
        ApiConstant.GAIN_SETTING_PASSWORD,
        // 合成规则及收取的费用
        ApiConstant.SYNTHETIC_DETAILS,
        // 欢迎界面banner地址
        ApiConstant.BANNER_LIST,
        // 发送验证码的记录
        ApiConstant.SEND_SMS_RECORD,
        // 绑定手机号
        ApiConstant.PHONE_LOGIN,
        // 初始化操作密码
        ApiConstant.INIT_OPERATION_PASSWORD,
        // 检测token，获取账户状态
        ApiConstant.CHECK_TOKEN,
        // 首页列表
        ApiConstant.GAIN_HOME_LIST,
        // 支付请求
        ApiConstant.PAY,
        // 实名注册
        ApiConstant.IDENTITY_AUTHENTICATION,
        // 申请注销账号
        ApiConstant.APPLY_CANCEL_ACCOUNT,
        // 常见问题提交
        ApiConstant.COMMIT_QUESTION,
        // 获取公告信息
        ApiConstant.GAIN_NOTICE_INFO,
        // 获取用户信息
        ApiConstant.MINE_INFO,
        // 通过 id 查找我的NFT制品详细信息
        ApiConstant.FIND_MINE_NFT_DETAIL_BY_ID,
        // 通过 id 查找NFT制品详细信息
        ApiConstant.FIND_NFT_DETAILS_BY_ID,
        // 我的NFT制品列表
        ApiConstant.FIND_MINE_NFTS,
        // 获取合成详细信息
        ApiConstant.GAIN_MINE_SYNTHETIC_DETAILS,
        // 获取我的合成列表
        ApiConstant.GAIN_MINE_SYNTHETIC_LIST,
        // NFT 示例作品
        ApiConstant.EXAMPLES_OF_NFT,
        // NFT 算法示例记录,
        ApiConstant.MINE_EXAMPLES_OF_RECORD,
        // 获取发行日历列表
        ApiConstant.GAIN_ISSUANCE_OF_CALENDAR,
        // 获取动态信息
        ApiConstant.GAIN_ACTION_INFO,
        // 验证码校验
        ApiConstant.CHECK_SEND_SMS,
        // 操作密码找回
        ApiConstant.ALERT_OPERATION_PASSWORD,
        // 更改用户头像
        ApiConstant.ALERT_USER_HEAD_PORTRAIT,
        // 更改昵称
        ApiConstant.ALERT_USER_NICKNAME,
        // 补发动态奖励
        ApiConstant.complementToSendActionReward,
})
@Retention(RetentionPolicy.SOURCE)
public @interface ApiConstant {
    /**
     * 首页列表
     */
    String GAIN_HOME_LIST = "/nft/gainHomeList";
    /**
     * 检测token
     */
    String CHECK_TOKEN = "/metauser/checkToken";
    /**
     * 欢迎界面banner地址
     */
    String BANNER_LIST = "/metauser/bannerList";
    /**
     * 发送验证码的记录
     */
    String SEND_SMS_RECORD = "/metauser/sendSMSRecord";
    /**
     * 绑定手机号
     */
    String PHONE_LOGIN = "/metauser/phoneLogin";
    /**
     * 初始化操作密码
     */
    String INIT_OPERATION_PASSWORD = "/metauser/initOperationPassword";
    /**
     * 支付请求
     */
    String PAY = "/pay/pay";
    /**
     * 实名注册
     */
    String IDENTITY_AUTHENTICATION = "/metauser/identityAuthentication";
    /**
     * 申请注销账号
     */
    String APPLY_CANCEL_ACCOUNT = "/metauser/applyCancelAccount";
    /**
     * 常见问题提交
     */
    String COMMIT_QUESTION = "/metauser/commitQuestion";
    /**
     * 获取公告信息
     */
    String GAIN_NOTICE_INFO = "/metauser/gainNoticeInfo";
    /**
     * 获取用户信息
     */
    String MINE_INFO = "/metauser/mineInfo";
    /**
     * 查询是否设置了操作密码
     */
    String GAIN_SETTING_PASSWORD = "/nft/gainSettingPassword";
    /**
     * 通过 id 查找我的NFT制品详细信息
     */
    String FIND_MINE_NFT_DETAIL_BY_ID = "/nft/findMineNFTDetailById";
    /**
     * 通过 id 查找NFT制品详细信息
     */
    String FIND_NFT_DETAILS_BY_ID = "/nft/findNFTDetailsById";
    /**
     * 我的NFT制品列表
     */
    String FIND_MINE_NFTS = "/nft/findMineNFTs";
    /**
     * 合成规则及收取的费用
     */
    String SYNTHETIC_DETAILS = "/nft/syntheticDetails";
    /**
     * 获取合成详细信息
     */
    String GAIN_MINE_SYNTHETIC_DETAILS = "/nft/gainMineSyntheticDetails";
    /**
     * 获取我的合成列表
     */
    String GAIN_MINE_SYNTHETIC_LIST = "/nft/gainMineSyntheticList";
    /**
     * NFT 示例作品
     */
    String EXAMPLES_OF_NFT = "/nft/examplesOfNFT";
    /**
     * NFT 算法示例记录
     */
    String MINE_EXAMPLES_OF_RECORD = "/metauser/mineExamplesOfRecord";
    /**
     * 获取发行日历列表
     */
    String GAIN_ISSUANCE_OF_CALENDAR = "/nft/gainIssuanceOfCalendar";
    /**
     * 获取动态信息
     */
    String GAIN_ACTION_INFO = "/nft/gainActionInfo";
    /**
     * 验证码校验
     */
    String CHECK_SEND_SMS = "/metauser/checkSendSMS";
    /**
     * 操作密码找回
     */
    String ALERT_OPERATION_PASSWORD = "/metauser/alertOperationPassword";
    /**
     * 更改用户头像
     */
    String ALERT_USER_HEAD_PORTRAIT = "/metauser/alertUserHeadPortrait";
    /**
     * 更改昵称
     */
    String ALERT_USER_NICKNAME = "/metauser/alertUserNickname";
    /**
     * 补发动态奖励
     */
    String complementToSendActionReward = "/metauser/complementToSendActionReward";
    /**
     * 订单列表
     */
    String MINE_ORDER_LIST = "/metauser/mineOrderList";
    /**
     * 转赠二维码转码
     */
    String CONVERSION_CODE = "/metauser/conversionCode";
    /**
     * 我的系统消息
     */
    String MINE_SYSTEM_MESSAGE = "/metauser/mineSystemMessage";

}
