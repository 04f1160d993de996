package com.sms.app.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets the real TabHost.TabSpec code run (see RealTabHostShadow).
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
