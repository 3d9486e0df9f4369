/*
 * Checks and requests Android runtime permissions through one shared instance, so the stored
 * context and the current popup are shared by every caller. checkPermission(Activity) and
 * checkPermission(Fragment) store an application context and test the full permission list, which
 * adds background location from Android Q on. The request methods test one group of permissions
 * and, if any is missing, show a PopForCommonRemind explanation; only its confirm button calls
 * ActivityCompat.requestPermissions with that group's request code. The activity's permission
 * result can then be passed to getPhonePermissionResult, which places the call or shows the
 * settings guidance. getPermissions needs a context stored by an earlier checkPermission call.
 */
package com.lanvalor.wuche_shipper.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanvalor.wuche_shipper.R;
import com.lanvalor.wuche_shipper.common.Constant;
import com.lanvalor.wuche_shipper.view.BasePopWindow;
import com.lanvalor.wuche_shipper.view.PopForCommonRemind;
import com.lanvalor.wuche_shipper.x_base.WCApplication;

public class PermissionUtil {
    public static final int REQUEST_PERMISSION = 1;
    /**
     * Request codes passed to ActivityCompat.requestPermissions; the activity's result callback
     * receives the same code and uses it to tell which permission group was answered.
     */
    public static final int REQUEST_CODE_CALL = 1;
    public static final int REQUEST_CODE_CAMERA_STORAGE = 2;
    public static final int REQUEST_CODE_LOCATION = 3;
    public static final int REQUEST_CODE_BACKGROUND_LOCATION = 4;
    public static final int REQUEST_CODE_READ_CONTACTS = 5;
    public static final int REQUEST_CODE_ALL_PERMISSION = 33;

    //单例
    private static PermissionUtil instance = null;
    //上下文
    private Context context = null;

    /**
     * Kept between denials and rebuilt only when a different activity reports a denial, as checked
     * in getPhonePermissionResult.
     */
    private PermissionPageUtils permissionPageUtils;
    /**
     * Holds the most recent explanation popup; each showPermissionDialog call replaces it, and the
     * button listener dismisses whatever this field holds at click time.
     */
    private PopForCommonRemind mPopForCommonRemind;
    private BasePopWindow.OperationPopListener mOnPopClickListener;

    /**
     * Full list checked below Android Q.
     */
    public static final String[] ALL_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Android Q and later: the same list plus ACCESS_BACKGROUND_LOCATION, which only exists as a
     * separate permission from Q.
     */
    public static final String[] ALL_PERMISSIONS_FOR_Q = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private PermissionUtil() {
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * 获取权限
     *
     * @return 权限数组
     */
    public String[] getPermissions() {
        // Reads the context stored by checkPermission(Activity) or checkPermission(Fragment);
        // until one of them has run, context is null and getPermissions(String) fails when it
        // reaches context.
        return getPermissions(context.getPackageName());
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param context 上下文
     * @return 授权返回true, 否则返回false
     */
    public boolean checkPermission(Activity context) {
        // The singleton keeps the application context for later getPermissions() calls, so the
        // activity is not held after it finishes.
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return checkPermission(ALL_PERMISSIONS_FOR_Q);
        }
        return checkPermission(ALL_PERMISSIONS);
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param fragment 上下文
     * @return 授权返回true, 否则返回false
     */
    public boolean checkPermission(Fragment fragment) {
        // A fragment that is not attached has no activity, so null is stored and a later
        // getPermissions call cannot resolve a package manager.
        this.context = fragment.getActivity() == null ? null : fragment.getActivity().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return checkPermission(ALL_PERMISSIONS_FOR_Q);
        }
        // Both branches end in checkPermissionAllGranted; the fragment argument does not change
        // how the grant state is read.
        return checkPermission(fragment, ALL_PERMISSIONS);
    }

    /**
     * fragment去检测权限
     */
    public boolean checkPermission(Fragment fragment, String... permission) {
        // Below Android M (API 23) permissions are granted at install time, so true is returned
        // without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionAllGranted(permission);
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * 校验权限是否通过
     */
    public boolean checkPermission(String... permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermissionAllGranted(permission);
    }


    /**
     * 校验所有权限是否都已经授权
     */
    private boolean checkPermissionAllGranted(String... permissions) {
        for (String permission : permissions) {
            // Uses the application context from WCApplication rather than the caller's activity,
            // so the answer is the same whichever activity or fragment asked.
            if (ActivityCompat.checkSelfPermission(WCApplication.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 打开 app 详情设置
     */
    public void openAppDetails(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("去手动授权", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI picks this app's own page in the system app-details settings.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NO_HISTORY removes the settings screen from the back stack once the user leaves it,
            // and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        });
        // This also replaces the stored context with this activity's application context.
        builder.setNegativeButton("取消", (dialog, which) -> PermissionUtil.this.checkPermission(context));
        // Finishes only this activity; other activities in the task stay open.
        builder.setNeutralButton("退出软件", (dialog, which) -> context.finish());
        builder.show();
    }

    /**
     * 获得权限
     *
     * @param packageName 应用包名
     * @return 返回授权数组
     */
    public String[] getPermissions(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Lists every permission declared in the app manifest; Android leaves this null when
            // the package declares none.
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty array instead of an exception.
            return new String[0];
        }
    }

    /**
     * 是否需要显示权限申请说明
     *
     * @param activity   activity
     * @param permission 权限
     * @return true: 拒绝授权后再次申请权限的逻辑
     * false: 不予理睬.
     */
    public boolean shouldShowRationale(Activity activity, String permission) {
        // True after an earlier denial without "don't ask again"; false on the first request or
        // once "don't ask again" was chosen.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean shouldShowRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 读取通讯录 权限申请
     *
     * @param activity
     */
    public boolean requestReadContactPermission(final Activity activity) {
        // True means the explanation popup is shown and the answer arrives later with
        // REQUEST_CODE_READ_CONTACTS; false means contacts can be read now.
        boolean isRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        if (isRequest) {
            showPermissionDialog(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_CONTACTS, 4);
        }
        return isRequest;
    }

    /**
     * 申请定位权限
     * 真正在这里调用了定位相关的申请权限函数
     *
     * @param activity
     */
    public boolean requestLocationPermission(final Activity activity) {
        // 定位权限获取
        boolean isRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !checkPermissionAllGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isRequest) {
            // Foreground location goes through the explanation popup, and background location is
            // not requested in this pass.
            showPermissionDialog(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when foreground location is already granted, so background location is
            // requested straight away without a popup, and the method still returns false.
            getInstance().requestPermission(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_CODE_BACKGROUND_LOCATION);
        }
        return isRequest;
    }

    /**
     * 申请后台定位权限
     *
     * @param activity
     * @return
     */
    public boolean requestBackgroundLocationPermission(final Activity activity) {
        // 后台定位权限获取
        boolean isRequest = !checkPermissionAllGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The system request is only made on Q and later, while isRequest reflects the grant state
        // on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getInstance().requestPermission(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_CODE_BACKGROUND_LOCATION);
        }
        return isRequest;
    }


    private void showPermissionDialog(@NonNull final Activity activity, @NonNull final String[] permissions, final int requestCode,
                                      final int requestType) {
        // A new popup is built for every request, so setter values from an earlier popup do not
        // carry over.
        mPopForCommonRemind = new PopForCommonRemind(activity);
        mPopForCommonRemind.setOutsideTouchable(true);
        mPopForCommonRemind.setSureColor(ContextCompat.getColor(activity, R.color.colorAccent));
        mPopForCommonRemind.setSureText(activity.getString(R.string.permission_agree));
        mPopForCommonRemind.setCancelText(activity.getString(R.string.permission_not_now));
        mOnPopClickListener = new BasePopWindow.OperationPopListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                mPopForCommonRemind.dismissPopWindow();
            }

            @Override
            public void onSure(Object... extras) {
                super.onSure(extras);
                mPopForCommonRemind.dismissPopWindow();
                // The system request is made only from the confirm button; "not now" just closes
                // the popup, so no permission result comes back to the activity.
                requestPermission(activity, permissions, requestCode);
            }
        };
        // Stays empty for a requestType outside 1–4, so the popup shows only the title.
        String content = "";
        if (requestType == 1) {
            // The app name is passed as the format argument of the string resource.
            content = String.format(activity.getString(R.string.permission_content_camera_storage, activity.getString(R.string.app_name)));
        } else if (requestType == 2) {
            content = String.format(activity.getString(R.string.permission_content_call, activity.getString(R.string.app_name)));
        } else if (requestType == 3) {
            content = String.format(activity.getString(R.string.permission_content_location, activity.getString(R.string.app_name)));
        } else if (requestType == 4) {
            content = String.format(activity.getString(R.string.permission_content_read_contact, activity.getString(R.string.app_name)));
        }
        mPopForCommonRemind.initPopShow(mOnPopClickListener, activity.getString(R.string.permission_title), content);
    }


    /**
     * 拍照权限以及文件读写权限申请
     *
     * @param activity
     */
    public boolean shouldRequestCameraStoragePermission(final Activity activity) {
        // Unlike the other request methods this has no API-level guard, so the grant check runs on
        // every version.
        boolean isRequest = !checkPermissionAllGranted(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isRequest) {
            showPermissionDialog(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA_STORAGE, 1);
        }
        return isRequest;
    }

    /**
     * 打电话权限申请
     */
    public boolean shouldRequestPhoneCallPermission(final Activity activity) {
        boolean isRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        if (isRequest) {
            showPermissionDialog(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL, 2);
        }
        return isRequest;
    }

    /**
     * 拨打电话 权限校验
     *
     * @param activity
     * @param phone
     */
    public void requestPhoneStatePermission(Activity activity, String phone) {
        // When permission is missing, the popup is shown and no call is made here; the call has to
        // be completed from the permission result through getPhonePermissionResult.
        boolean isRequest = shouldRequestPhoneCallPermission(activity);
        if (!isRequest) {
            makePhoneCall(activity, phone);
        }
    }

    /**
     * 拨打电话
     *
     * @param activity
     * @param phone
     */
    public void makePhoneCall(Activity activity, String phone) {
        // ACTION_CALL dials at once without the dialer's confirmation, which requires CALL_PHONE;
        // this method does not check the permission or an empty number itself.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 拨打电话权限回调处理
     *
     * @param activity
     * @param grantResults
     * @param phone
     */
    public void getPhonePermissionResult(Activity activity, int[] grantResults, String phone) {
        // An empty result array means the request was interrupted; the grant state is read again
        // and the call goes ahead only if CALL_PHONE is now held.
        if (grantResults.length == 0) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            activity.startActivity(intent);
            return;
        }
        // Index 0 is CALL_PHONE because shouldRequestPhoneCallPermission requests only that one
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 靠前的权限给予了授权，开始拨打电话的动作
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(activity, "电话号码为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            // The grant state is checked again immediately before ACTION_CALL is started.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            activity.startActivity(intent);
        } else {
            boolean shouldShowRational = PermissionUtil.getInstance().shouldShowRationale(activity, Manifest.permission.CALL_PHONE); // 拒绝授权后再次申请权限的逻辑
            // A plain denial only logs, so the user can be asked again next time.
            if (shouldShowRational) {
                Log.e(Constant.TAG, "拒绝拨打电话的授权");
            } else {
                // 用户勾选了"不再询问"
                Log.e(Constant.TAG, "拒绝拨打电话的授权，且点击了不再询问");
                // Created once per activity and reused for its later denials.
                if (permissionPageUtils == null || permissionPageUtils.activity != activity) {
                    permissionPageUtils = new PermissionPageUtils(activity);
                }
                // After "don't ask again" a system request can no longer show a prompt, so the
                // user is pointed elsewhere through PermissionPageUtils instead.
                permissionPageUtils.showPermissionDialog(1);
            }
        }
    }
}
