/*
 * Tests TipsDialog, whose dialog field is read directly to check whether it is showing and to find
 * its views. Each callback records whether the dialog was still showing when it ran, which fixes
 * the order: ok runs its callback before closing, while cancel closes before its callback runs.
 * Texts, colours, cancelability and visibility are set on the wrapper and read back from the
 * dialog's views.
 */
package com.lanvalor.wuche_shipper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.wuche_shipper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {
    private TipsDialog tips;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tips = new TipsDialog(activity);
        // each callback notes whether the dialog was still showing
        tips.setMyDialogOnClick(() -> calls.add("ok " + tips.dialog.isShowing()));
        tips.setMyDialogDismissOnClick(() -> calls.add("dismiss " + tips.dialog.isShowing()));
    }

    private View view(int id) {
        return tips.dialog.findViewById(id);
    }

    @Test
    public void showsTextsAndColours() {
        tips.setTitle("提示");
        tips.setMessage("确定删除吗？");
        tips.setBtnConfirm("删除");
        // The setter takes a colour resource id; the assertion below expects the colour it
        // resolves to.
        tips.setBtnConfirmTextColor(R.color.colorAccent);
        // Not cancelable, so the back press below leaves the dialog showing.
        tips.setCanCelable(false);
        tips.show();
        assertTrue(tips.dialog.isShowing());
        assertEquals("提示", ((TextView) view(R.id.tv_title)).getText().toString());
        assertEquals("确定删除吗？", tips.getMessage());
        assertEquals("删除", ((TextView) view(R.id.btn_ok)).getText().toString());
        assertEquals(0xFFFF6600, ((TextView) view(R.id.btn_ok)).getCurrentTextColor());
        tips.dialog.onBackPressed();
        assertTrue(tips.dialog.isShowing());
    }

    @Test
    public void okRunsItsCallbackThenCloses() {
        tips.show();
        view(R.id.btn_ok).performClick();
        assertFalse(tips.dialog.isShowing());
        assertEquals(List.of("ok true"), calls);
    }

    @Test
    public void cancelClosesThenRunsTheDismissCallback() {
        tips.show();
        view(R.id.btn_cancel).performClick();
        assertFalse(tips.dialog.isShowing());
        assertEquals(List.of("dismiss false"), calls);
    }

    @Test
    public void visibilityRules() {
        // Setters work before show(); hiding cancel also hides the divider, and showing it brings
        // the divider back, while the title is hidden on its own.
        tips.setBtnCancelVisible(false);
        tips.setTitleVisible(false);
        assertEquals(View.GONE, view(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, view(R.id.view_line).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_title).getVisibility());
        tips.setBtnCancelVisible(true);
        assertEquals(View.VISIBLE, view(R.id.view_line).getVisibility());
    }
}
