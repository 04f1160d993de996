package com.sms.app.entity;

/**
 * 信息变更--登录/注销/刷新
 */
public class AccountEvent {
}
