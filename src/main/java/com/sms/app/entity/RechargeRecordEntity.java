package com.sms.app.entity;

public class RechargeRecordEntity {
    public String time;
    public String discount_money;//优惠后支付金额
    public String discount;//优惠金额
    /**
     * String flag, so compare against "1" rather than a number.
     */
    public String is_sys_package;//是否是系统档位充值 1是
    public int pay_status;//支付状态 0待支付 1已支付 2支付失败 3无效订单
}
