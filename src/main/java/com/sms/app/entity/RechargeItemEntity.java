/*
 * Holds one recharge tier's message count and its price before and after discount, as strings.
 */
package com.sms.app.entity;

public class RechargeItemEntity {
    public String msg_num;
    public String original_money;//原价
    public String discount_money;//现价
}
