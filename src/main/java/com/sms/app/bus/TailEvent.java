package com.sms.app.bus;

/**
 * 自定义尾号
 */
public class TailEvent {
}
