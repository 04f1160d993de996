package com.sms.app.entity;

public class SignEntity {
    public String signature_name;
    public String status;//签名状态 0 未审核 1 成功 2 审核中 3 失败

    /**
     * Returns just the name, which widgets like ArrayAdapter display as-is.
     */
    @Override
    public String toString() {
        return signature_name;
    }
}
