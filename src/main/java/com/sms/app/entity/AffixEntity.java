package com.sms.app.entity;

public class AffixEntity {
    public String id;
    public String extno_content;//签名内容
    public int status;//0未审核 1审核中 2已通过 3已拒绝
    public String reject_reason;//拒绝原因

    /**
     * Only the two text fields are printed; id and status are left out.
     */
    @Override
    public String toString() {
        return "AffixEntity{" +
                "extno_content='" + extno_content + '\'' +
                ", reject_reason='" + reject_reason + '\'' +
                '}';
    }
}
