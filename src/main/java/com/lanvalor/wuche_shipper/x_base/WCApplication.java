package com.lanvalor.wuche_shipper.x_base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. Keeps the application context for helpers that
 * have no activity at hand, such as PermissionUtil's permission checks.
 */
public class WCApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
