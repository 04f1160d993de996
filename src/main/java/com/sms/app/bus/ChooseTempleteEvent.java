package com.sms.app.bus;

/**
 * 模板内容选择
 */
public class ChooseTempleteEvent {
}
