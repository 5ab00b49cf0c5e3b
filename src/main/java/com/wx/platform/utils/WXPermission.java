/*
 * A singleton that collects the app's requested permissions whose protection is dangerous and not
 * yet granted, then asks for them in one system request. The answer comes through a
 * PermissionGrant. The activity must pass onRequestPermissionsResult on to this class for that
 * answer to arrive, and the pending grant is held until then.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/** Asks for the manifest's dangerous permissions that are not granted yet, then answers once. */
public class WXPermission {
    /**
     * Tells this class's requests apart from others in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 0x5758;
    private static WXPermission instance;
    /**
     * The pending callback, set only while a request is outstanding. A second request before the
     * answer replaces it, and the first callback is then never called.
     */
    private PermissionGrant grant;

    public interface PermissionGrant {
        void onPermissionRefuse();

        void onPermissionGranted();
    }

    public static synchronized WXPermission getInstance() {
        if (instance == null) {
            instance = new WXPermission();
        }
        return instance;
    }

    public void requestPermission(Activity activity, PermissionGrant grant) {
        List<String> missing = new ArrayList<>();
        try {
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A package with no requested permissions gives an empty list, which counts as all
            // granted.
            for (String permission : requested == null ? new String[0] : requested) {
                if (isDangerous(activity, permission)
                        && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is counted as missing, so the caller is told
            // granted.
            WXHelper.getInstance().e("WXPermission", e.toString());
        }
        if (missing.isEmpty()) {
            // With nothing to ask for, the answer comes synchronously, before requestPermission
            // returns.
            grant.onPermissionGranted();
            return;
        }
        this.grant = grant;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Normal and signature permissions are granted at install; an unknown one is not asked for. */
    private boolean isDangerous(Activity activity, String permission) {
        try {
            return activity.getPackageManager().getPermissionInfo(permission, 0).getProtection()
                    == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Unrelated request codes are ignored, and so is an answer with no request pending.
        if (requestCode != REQUEST_CODE || grant == null) {
            return;
        }
        PermissionGrant current = grant;
        // grant is cleared before the callout, so a request started from inside the callback keeps
        // its own grant.
        grant = null;
        // One refusal among the results is enough to refuse. An empty grantResults reaches
        // onPermissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                current.onPermissionRefuse();
                return;
            }
        }
        current.onPermissionGranted();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
