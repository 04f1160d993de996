package com.sms.app.bus;

/**
 * 签名列表
 */
public class SignEvent {
}
