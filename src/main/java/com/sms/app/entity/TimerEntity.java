package com.sms.app.entity;

/**
 * 定时群发列表
 */
public class TimerEntity {
    public String clock_time;//定时时间
    public String send_content;
    /**
     * Unlike SendRecordEntity, the batch count here is a long, not a string.
     */
    public long batch_nums;//发送总数
    public String batch_no;
    public String send_status;
    public int status;//1已发送 0定时发送
}
