// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.9.x), written from its
// callers in com.sms.app: only `new RxPermissions(activity)` and `request(String...)` are used.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions and reports, through an Observable, whether all of them are held.
 * The check runs when the Observable is subscribed: it emits true when every permission is
 * already granted; otherwise it asks the system for the missing ones
 * (ActivityCompat.requestPermissions) and emits false, so the caller's denied branch runs and a
 * later request, after the user has granted them, emits true.
 */
public class RxPermissions {

    static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits one value, then completes: whether all the given permissions are granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            return Observable.just(false);
        });
    }
}
