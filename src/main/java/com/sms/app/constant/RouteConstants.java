/*
 * Holds the server-relative path of each backend endpoint as a string constant, keyed by a
 * readable name. Callers pass these to NetManager.getParameters to build a request, as
 * LaunchActivity does with ACCOUNT_INFO. Almost every path sits under /thirdApi/ and is followed
 * by a controller segment (Site, UserCenter, Signature, Contact, Messagemodel, SmsSend, Pay, Geet)
 * and an action. The class declares only constants, so changing a value here redirects every
 * caller that uses that constant.
 */
package com.sms.app.constant;

import com.callerix.library.manager.RouteManager;

public class RouteConstants extends RouteManager {

    public static final String LOGIN = "/thirdApi/Site/Login";//登录
    public static final String REGISTER = "/thirdApi/Site/Register";//注册
    public static final String LOGOUT = "/thirdApi/UserCenter/Logout";//退出登录
    public static final String SEND_CODE = "/thirdApi/Site/SendSms";//发送验证码
    public static final String MODIFY_PWD = "/thirdApi/UserCenter/UptPwd";//修改密码
    public static final String CHECK_PHONE = "/thirdApi/Site/IsRegister";//判断号码是否已注册
    public static final String ADD_TAIL = "/thirdApi/UserCenter/AddSmsTail";//添加尾号
    public static final String TAIL_LIST = "/thirdApi/UserCenter/GetUserSmsTail";//尾号列表
    public static final String DEL_TAIL = "/thirdApi/UserCenter/SmsTailDelete";//删除尾号
    public static final String ADD_SIGN = "/thirdApi/Signature/AddSignature";//添加签名
    public static final String SIGN_LIST = "/thirdApi/Signature/GetSignature";//签名列表
    public static final String GROUP_LIST = "/thirdApi/Contact/GetAllGroup";//获取联系人分组
    /**
     * Despite the GROUP in the constant name, the path's action is AddContact, which matches the
     * trailing comment, not the name.
     */
    public static final String ADD_GROUP = "/thirdApi/Contact/AddContact";//添加联系人
    public static final String DEL_GROUP = "/thirdApi/Contact/DeleteGroup";//删除联系人分组
    public static final String GROUP_DETAIL = "/thirdApi/Contact/GroupDetail";//获取联系人列表
    public static final String MOVE_GROUP = "/thirdApi/Contact/RemoveGroup";//移动联系人到新分组
    public static final String MODEL_LIST = "/thirdApi/Messagemodel/GetSysListByCate";//获取模块内容
    public static final String CREATE_MODEL = "/thirdApi/Messagemodel/AddModel";//创建自定义模板
    /**
     * Kept apart from MODEL_CATE further down, which reaches the Site controller rather than
     * Messagemodel; the two are different endpoints.
     */
    public static final String SYS_MODEL_CATE = "/thirdApi/Messagemodel/GetSysModelCate";//模板类型列表
    public static final String SEND_SMS = "/thirdApi/SmsSend/SmsSend";//发送短信
    public static final String CLOCK_LIST = "/thirdApi/UserCenter/ClockSendRecord";//群发列表
    public static final String CLOCK_CANCEL = "/thirdApi/UserCenter/CancelClockSend";//取消发送定时
    public static final String SEND_RECORD = "/thirdApi/UserCenter/SendRecord";//发送记录
    public static final String SEND_RECORD_DETAIL = "/thirdApi/UserCenter/SendRecordDetail";//发送记录--详情
    public static final String RECHARGE_RECORD = "/thirdApi/UserCenter/OrderRecord";//充值记录
    /**
     * A single path serves all three tier lists named in the trailing comment.
     */
    public static final String RECHARGE_INIT = "/thirdApi/UserCenter/GetSysPackage";//系统充值档位--其他短信 系统充值档位--指定档位 系统充值档位--通知短信充值档位
    public static final String RECHARGE_DEFINED = "/thirdApi/UserCenter/PackageByUserSelf";//自定义充值
    public static final String RECHARGE_ORDER = "/thirdApi/Pay/MkOrder";//下单
    public static final String ACCOUNT_INFO = "/thirdApi/UserCenter/GetUserInfo";//获取用户数据
    public static final String MODEL_CATE = "/thirdApi/Site/GetSysModelCate";//模板类型
    public static final String GEE_TEST_VALIDATE = "/thirdApi/Geet/Validate";//极验验证
    public static final String GEE_TEST_CAPTCHA = "/thirdApi/Geet/Startgt";//极验获取gt、challenge参数
    /**
     * This is the only route outside the /thirdApi prefix, so URL-building code must not assume
     * every path shares that prefix.
     */
    public static final String GET_VERSION_INFO = "/Api/UpgradeAndroid";//版本更新

}
