/*
 * Replaces RxPermissions (com.tbruyelle.rxpermissions), which no package registry reachable here
 * serves: a small working copy over the served rxjava 1, written from the calls in
 * ElectronicCardActivity and FileListActivity (getInstance(activity).request(...).subscribe(...)).
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.AsyncSubject;

/**
 * 运行时权限：已授予时直接回答 true，否则通过 Activity 申请，把用户的回答（全部授予为 true）发出去。
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity mActivity;

    private RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new object is built on each call here, while the library's getInstance keeps and returns
     * one shared instance.
     */
    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions(activity);
    }

    /**
     * 订阅时检查并申请权限，发出一个结果后结束：所有权限都授予为 true，否则 false。
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (isGranted(permissions)) {
                    return Observable.just(true);
                }
                return requestFromActivity(permissions);
            }
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private Observable<Boolean> requestFromActivity(String... permissions) {
        AsyncSubject<Boolean> subject = AsyncSubject.create();
        FragmentManager fm = mActivity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(permissions, subject);
        return subject;
    }
}
