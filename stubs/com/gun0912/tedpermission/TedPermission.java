package com.gun0912.tedpermission;

import android.content.Context;

/**
 * Stand-in for TedPermission 2.x's entry point, which no registry serves: hands
 * TedPermission.with(Context) on to the served 3.x library, whose builder takes the same calls.
 */
public class TedPermission {
    public static com.gun0912.tedpermission.normal.TedPermission.Builder with(Context context) {
        return com.gun0912.tedpermission.normal.TedPermission.create();
    }
}
