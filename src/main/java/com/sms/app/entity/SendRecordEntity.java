package com.sms.app.entity;

public class SendRecordEntity {
    public String create_time;
    public String batch_nums;//发送总数
    public String batch_message_nums;//消耗短信数。当短信类型为“国际短信”时，为按照短信长度和“70条短信等于1条国际短信”计算的值
    public String batch_no;
    public String send_content;
    /**
     * A string code, unlike the int status fields in other entities.
     */
    public String send_status;//0等待发送 1发送中 2发送成功 3拒绝 4部分号码同步失败
}
