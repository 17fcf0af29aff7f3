/*
 * Requests Android runtime permissions through a builder. The caller sets the activity, the
 * permissions, a denial message and a callback, then calls start. start finds the permissions that
 * are still missing. If there are none, the callback runs at once; otherwise a headless fragment
 * attached to the activity requests them and passes the result back to onResult. The fragment
 * holds the pending builder only until that result arrives.
 */
package com.calvivan.adt.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：
 * new PermissionUtils().getInstance(activity).permissions(...).errHint(...).permission(granted -> ...).start();
 * 全部授予后回调；有被拒绝的权限时提示errHint。
 */
public class PermissionUtils {

    public interface OnPermissionGranted {
        void onGranted(List<String> permissions);
    }

    private static final String FRAGMENT_TAG = "PermissionUtils";

    private FragmentActivity activity;
    private String[] permissions = new String[0];
    private String errHint;
    private OnPermissionGranted granted;

    /**
     * Must be called before start, which reads the activity both to check permissions and to
     * attach the fragment.
     */
    public PermissionUtils getInstance(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionUtils permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionUtils errHint(String errHint) {
        this.errHint = errHint;
        return this;
    }

    public PermissionUtils permission(OnPermissionGranted granted) {
        this.granted = granted;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        // With no permissions set, the default empty array leaves missing empty, so the callback
        // runs with an empty list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onResult(true);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps a repeated start from adding a second one;
        // commitNowAllowingStateLoss attaches it synchronously, so requestPermissions can be
        // called on the next line.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.request(this, missing.toArray(new String[0]));
    }

    private void onResult(boolean allGranted) {
        if (allGranted) {
            if (granted != null) {
                // The callback receives every requested permission, including those that were
                // already granted before the request.
                granted.onGranted(Arrays.asList(permissions));
            }
        } else if (!TextUtils.isEmpty(errHint)) {
            Toast.makeText(activity, errHint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 无界面的Fragment，代为申请权限并接收结果
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5151;
        private PermissionUtils pending;

        void request(PermissionUtils utils, String[] permissions) {
            // A new request replaces pending, so if two requests overlap only the latest builder
            // receives a result.
            pending = utils;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            // An empty results array, which Android delivers when the request is interrupted,
            // counts as denied.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                allGranted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionUtils utils = pending;
            // pending is cleared before the callback, so a repeated result is ignored and the
            // builder is no longer held.
            pending = null;
            utils.onResult(allGranted);
        }
    }
}
