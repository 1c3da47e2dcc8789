// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): the same requestEach on Android's own
// permission calls, through a headless fragment added to the activity or fragment given.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = RxPermissions.class.getSimpleName();

    private FragmentActivity mActivity;
    private Fragment mFragment;
    private RxPermissionsFragment mPermissionsFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public RxPermissions(Fragment fragment) {
        mFragment = fragment;
    }

    /** Emits one Permission per name, in order; granted ones at once, the others when the user has answered. */
    public Observable<Permission> requestEach(String... permissions) {
        // The system is asked as soon as this is called, whether or not anyone subscribes, while
        // real RxPermissions asks only on subscription.
        Context context = mActivity != null ? mActivity : mFragment.getContext();
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            // There is no check for permissions revoked by policy, which real RxPermissions
            // reports as denied.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            RxPermissionsFragment fragment = getPermissionsFragment();
            PublishSubject<Permission> subject = fragment.getSubject(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                fragment.setSubject(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            getPermissionsFragment().request(unrequested.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    private RxPermissionsFragment getPermissionsFragment() {
        if (mPermissionsFragment == null) {
            FragmentManager fm = mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
            mPermissionsFragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (mPermissionsFragment == null) {
                mPermissionsFragment = new RxPermissionsFragment();
                fm.beginTransaction().add(mPermissionsFragment, TAG).commitNow();
            }
        }
        return mPermissionsFragment;
    }
}
