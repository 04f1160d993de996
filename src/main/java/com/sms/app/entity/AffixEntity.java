package com.sms.app.entity;

public class AffixEntity {
    public String id;
    public String extno_content;//签名内容
    public int status;//0未审核 1审核中 2已通过 3已拒绝
    public String reject_reason;//拒绝原因

    /**
     * Returns just the tail text, which the picker wheel displays as-is.
     */
    @Override
    public String toString() {
        return extno_content;
    }
}
