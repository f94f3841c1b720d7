/*
 * Part of the replacement for RxPermissions (com.tbruyelle.rxpermissions), which no package
 * registry reachable here serves: a fragment with no view that asks the permissions through its
 * activity and receives the answer, so the calling activity needs no code of its own for it.
 */
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import rx.subjects.AsyncSubject;

/**
 * 代替 Activity 接收 onRequestPermissionsResult。
 */
public class RxPermissionsFragment extends Fragment {

    private final SparseArray<AsyncSubject<Boolean>> mSubjects = new SparseArray<>();
    private int mNextRequestCode = 1;

    void request(String[] permissions, AsyncSubject<Boolean> subject) {
        int requestCode = mNextRequestCode++;
        mSubjects.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> subject = mSubjects.get(requestCode);
        if (subject == null) {
            return;
        }
        mSubjects.remove(requestCode);
        // 用户取消时 grantResults 为空，按未授予处理
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        subject.onNext(granted);
        subject.onCompleted();
    }
}
