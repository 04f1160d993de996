package com.sms.app.entity;

/**
 * 邀请人收益
 */
public class InviteProfitEntity {
}
