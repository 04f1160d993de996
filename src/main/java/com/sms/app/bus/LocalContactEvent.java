package com.sms.app.bus;

/**
 * 从通讯录选择联系人号码
 */
public class LocalContactEvent {
}
