package com.lanvalor.wuche_shipper.util;

import android.app.Activity;

/**
 * Leads to the app's settings page for a permission that the system no longer asks for, after
 * the user refused it with "don't ask again".
 */
public class PermissionPageUtils {
    final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type 1: 拨打电话权限
     */
    public void showPermissionDialog(int type) {
        if (type == 1) {
            PermissionUtil.getInstance().openAppDetails(activity, "拨打电话权限已被禁止，请到设置中手动授权");
        }
    }
}
