/*
 * Declares one contract: implementers supply an initial through getInitial.
 */
package com.sms.app.ui.fragment.contact.common;

public interface Abbreviated
{
    String getInitial();
}
