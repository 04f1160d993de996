/*
 * Holds a custom template's id and its content text, with no logic.
 */
package com.sms.app.entity;

public class DefineTempleteEntity {
    public String id;
    public String model_content;
}
