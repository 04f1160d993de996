/*
 * Empty class with no fields or methods; its type alone is all it carries.
 */
package com.sms.app.bus;

public class UserEvent {
}
