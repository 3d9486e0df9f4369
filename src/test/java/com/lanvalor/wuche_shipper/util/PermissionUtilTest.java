/*
 * Runs PermissionUtil against Robolectric's simulated application and activities. Each test grants
 * permissions through the shadow application, then reads back what the calls leave behind:
 * permission requests, started intents, alert dialogs, popups, toasts and log lines. One
 * PermissionUtil from getInstance serves every test, while setUp builds a fresh activity per test,
 * so each dialog or request can be tied to that activity. Also checks that the test application is
 * WCApplication and that its static getter returns the application context.
 */
package com.lanvalor.wuche_shipper.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvalor.wuche_shipper.R;
import com.lanvalor.wuche_shipper.common.Constant;
import com.lanvalor.wuche_shipper.x_base.WCApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * Short alias for the call permission, which most of the phone and fragment checks use.
     */
    private static final String CALL = Manifest.permission.CALL_PHONE;

    /**
     * Shared instance rather than one per test, so these tests also cover calling the same util
     * against several activities and fragments.
     */
    private final PermissionUtil util = PermissionUtil.getInstance();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric builds the application class named in the manifest, which is why it can be
        // cast-checked against WCApplication below.
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume so it has a window;
        // BasePopWindow shows popups at this window's decor view and needs it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void grant(String... permissions) {
        // Grants are app-wide, so checks through any activity or fragment see them, and they pile
        // up within a test because nothing revokes them.
        shadowOf(app).grantPermissions(permissions);
    }

    private Intent nextStarted() {
        // Each call takes one intent off the shadow's queue and returns null when none is left, so
        // a read consumes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private PopupWindow latestPopup() {
        // Null when no popup has been shown in the current test, which the held-permissions test
        // relies on.
        return shadowOf(app).getLatestPopupWindow();
    }

    private void click(PopupWindow popup, int id) {
        // Clicks a button found inside the popup's content view, as a user tap would.
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void appStartsAsWCApplicationAndHandsOutItsContext() {
        assertTrue(app instanceof WCApplication);
        // Same object, not just an equal one: the static getter hands out the context captured in
        // onCreate.
        assertSame(app.getApplicationContext(), WCApplication.getContext());
    }

    @Test
    public void checkPermissionNeedsTheWholeSetWithBackgroundLocation() {
        // Nothing granted yet, so the whole-set check fails.
        assertFalse(util.checkPermission(activity));
        grant(PermissionUtil.ALL_PERMISSIONS);
        // API 29 and up also need background location
        assertFalse(util.checkPermission(activity));
        // The varargs form checks only the permissions it is given, so camera and call pass while
        // the whole-set check still fails.
        assertTrue(util.checkPermission(Manifest.permission.CAMERA, CALL));
        grant(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Adding background location completes the set, and the activity form now passes.
        assertTrue(util.checkPermission(activity));
    }

    @Test
    public void checkPermissionThroughAnAttachedFragment() {
        // An androidx FragmentActivity is needed to host the androidx Fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host when the checks below
        // run.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertFalse(util.checkPermission(fragment));
        assertFalse(util.checkPermission(fragment, CALL));
        // Granting the Q list is enough for both the whole-set and the single-permission check
        // through the fragment.
        grant(PermissionUtil.ALL_PERMISSIONS_FOR_Q);
        assertTrue(util.checkPermission(fragment));
        assertTrue(util.checkPermission(fragment, CALL));

        // The shadow package manager holds the rationale flag per permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALL, true);
        assertTrue(util.shouldShowRationale(fragment, CALL));
        assertTrue(util.shouldShowRationale(host, CALL));
        // Camera still reports no rationale because only the call permission's flag was set.
        assertFalse(util.shouldShowRationale(host, Manifest.permission.CAMERA));
    }

    @Test
    public void getPermissionsListsTheManifestsPermissions() {
        util.checkPermission(activity);
        assertArrayEquals(PermissionUtil.ALL_PERMISSIONS_FOR_Q, util.getPermissions());
        assertEquals(0, util.getPermissions("no.such.package").length);
    }

    @Test
    public void requestPermissionSendsPermissionsAndCode() {
        // The request code is arbitrary; the test checks that it and the array arrive unchanged.
        util.requestPermission(activity, new String[]{CALL}, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{CALL}, request.requestedPermissions);
    }

    /**
     * Opens the settings dialog, checks that it shows the given message and returns it so a test
     * can press its buttons.
     */
    private AlertDialog openAppDetails() {
        util.openAppDetails(activity, "请授权");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请授权", shadowOf(dialog).getMessage());
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posts, such as dismissing or starting an
        // activity, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openAppDetailsButtons() {
        // The positive button opens the system details page for this app, addressed by a
        // "package:" URI built from the application id.
        press(openAppDetails(), AlertDialog.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lanvalor.wuche_shipper", settings.getDataString());

        AlertDialog dialog = openAppDetails();
        // The negative button only closes the dialog: no intent is started and the activity keeps
        // running.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());

        // The neutral button finishes the activity that opened the dialog.
        press(openAppDetails(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void explainPopupAgreeRequestsAndNotNowCloses() {
        // True goes with an explanation popup being shown; in the held-permissions test the method
        // returns false and no popup appears.
        assertTrue(util.requestLocationPermission(activity));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        TextView title = popup.getContentView().findViewById(R.id.tv_pop_title_for_common_remind);
        TextView text = popup.getContentView().findViewById(R.id.tv_remind_for_common_remind);
        TextView agree = popup.getContentView().findViewById(R.id.tv_sure_btn_for_common_remind);
        // Title, content and agree label come from string resources, and the location text is
        // formatted with the app name.
        assertEquals(app.getString(R.string.permission_title), title.getText().toString());
        assertEquals(app.getString(R.string.permission_content_location, app.getString(R.string.app_name)),
                text.getText().toString());
        assertEquals(app.getString(R.string.permission_agree), agree.getText().toString());
        assertEquals(app.getColor(R.color.colorAccent), agree.getCurrentTextColor());
        // Agree dismisses the popup and requests fine and coarse location under
        // REQUEST_CODE_LOCATION; background location is not part of this first request.
        agree.performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.REQUEST_CODE_LOCATION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        assertTrue(util.shouldRequestCameraStoragePermission(activity));
        popup = latestPopup();
        // Cancel only closes the popup: the last request is still the location one, so no camera
        // or storage request was sent.
        click(popup, R.id.tv_cancel_btn_for_common_remind);
        assertFalse(popup.isShowing());
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void heldPermissionsShowNoPopup() {
        // Contacts plus foreground location are held before the calls below.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Contacts is held, so there is no popup and the result is false.
        assertFalse(util.requestReadContactPermission(activity));
        // fine and coarse held: background location is asked for at once
        assertFalse(util.requestLocationPermission(activity));
        assertNull(latestPopup());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Background location goes out alone under its own request code.
        assertEquals(PermissionUtil.REQUEST_CODE_BACKGROUND_LOCATION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void phoneCallAsksFirstThenCalls() {
        // Without the call permission the popup is shown first and no call is started.
        util.requestPhoneStatePermission(activity, "10086");
        assertTrue(latestPopup().isShowing());
        assertNull(nextStarted());

        grant(CALL);
        // Once the permission is held, the same call dials straight away with an ACTION_CALL
        // intent on a "tel:" URI.
        util.requestPhoneStatePermission(activity, "10086");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void phonePermissionResult() {
        // One-element result arrays in the shape that onRequestPermissionsResult delivers.
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // an empty result calls only when the permission is held
        util.getPhonePermissionResult(activity, new int[0], "10086");
        assertNull(nextStarted());

        // A denial while a rationale may still be shown is a plain refusal: no settings dialog,
        // only a log line under Constant.TAG, the first one logged in this test.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALL, true);
        util.getPhonePermissionResult(activity, denied, "10086");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拒绝拨打电话的授权", ShadowLog.getLogsForTag(Constant.TAG).get(0).msg);

        // A denial with no rationale is the "don't ask again" case, which leads to the settings
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALL, false);
        // the settings dialog belongs to the activity at hand, not to one asked for earlier
        util.getPhonePermissionResult(Robolectric.buildActivity(Activity.class).get(), denied, "10086");
        util.getPhonePermissionResult(activity, denied, "10086");
        // The latest dialog is the one opened for the set-up activity; pressing its neutral button
        // at the end finishes that activity.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());

        grant(CALL);
        // Permission granted but an empty number: a toast is shown and no call is started.
        util.getPhonePermissionResult(activity, granted, "");
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        util.getPhonePermissionResult(activity, granted, "10086");
        assertEquals("tel:10086", nextStarted().getDataString());
        util.getPhonePermissionResult(activity, new int[0], "10086");
        assertEquals("tel:10086", nextStarted().getDataString());
        // The dialog from earlier in the test still acts on its own activity after the calls that
        // followed.
        press(settings, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }
}
