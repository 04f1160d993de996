/*
 * Keeps a lazily created, process-wide User instance and answers whether someone is logged in.
 * Login state comes only from whether the "token" stored in shared preferences is non-empty; the
 * User instance plays no part in it. checkLoginJump lets callers gate an action by opening the
 * login screen when no token is present.
 */
package com.sms.app.entity;

import android.content.Context;
import android.text.TextUtils;

import com.sms.app.ui.fragment.user.LoginNewFragment;
import com.callerix.library.BaseApplication;
import com.callerix.library.base.framework.CommonActivity;
import com.callerix.library.base.framework.HP_Fragment;
import com.callerix.library.manager.SharedPreferenceManager;

public class User {

    private static User mUser;

    /**
     * Creates the instance on first call with no locking, and setUser can replace it at any time.
     */
    public static User getUser() {
        if (mUser == null)
            mUser = new User();
        return mUser;
    }

    public static void setUser(User user){
        mUser = user;
    }

    public static boolean isLogin(){
        String token = SharedPreferenceManager.getString(BaseApplication.getInstance(), "token");
        return !TextUtils.isEmpty(token);
    }

    /**
     * Returns true when a token is stored. If not, it starts LoginNewFragment with no title bar
     * and returns false so the caller can stop.
     */
    public static boolean checkLoginJump(Context context){
        boolean isLogin = false;
        if (!isLogin()){
            CommonActivity.start(context, LoginNewFragment.class, HP_Fragment.configNoTitle());
        }else {
            isLogin = true;
        }
        return isLogin;
    }
}
