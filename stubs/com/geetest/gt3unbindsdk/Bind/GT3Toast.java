// Stand-in for com.geetest.gt3unbindsdk.Bind.GT3Toast (Geetest GT3 captcha SDK), written from its
// caller LoginNewFragment: only show(String, Context) is used.
package com.geetest.gt3unbindsdk.Bind;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast with the captcha SDK's message. */
public class GT3Toast {

    public static void show(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
