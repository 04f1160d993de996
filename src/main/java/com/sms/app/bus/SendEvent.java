/*
 * Plain holder of three public strings for phones, group info and model, with no logic.
 */
package com.sms.app.bus;

public class SendEvent {
    public String phones;
    public String groupInfos;
    public String model;
}
