package com.sms.app.bus;

/**
 * 选择收件分组
 */
public class CloudGroupEvent {
}
