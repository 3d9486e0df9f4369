/*
 * Exercises PopForCommonRemind, a BasePopWindow subclass, by showing it over a fresh activity with
 * the title and content passed as initPopShow's params. Views are then read back from the popup's
 * content view. A recording listener appends each callback's name in order, so a test can check
 * which button fired and how often. Text, colour and button-mode setters return the popup, so they
 * chain in front of initPopShow. NoUnderLineSpan is covered too: its click callback and its
 * underline flag.
 */
package com.lanvalor.wuche_shipper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
public class PopForCommonRemindTest {
    private Activity activity;
    private PopForCommonRemind pop;
    /**
     * Shared by the listener and the link callback, so every callback in a test lands in one
     * ordered list.
     */
    private final List<String> calls = new ArrayList<>();
    private final BasePopWindow.OperationPopListener listener = new BasePopWindow.OperationPopListener() {
        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onSure(Object... extras) {
            calls.add("sure");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new popup per test; its content view is only inflated by the first initPopShow, so
        // view() works only after the popup has been shown.
        pop = new PopForCommonRemind(activity);
    }

    private TextView view(int id) {
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void showsTextsAndButtonsCallTheListenerThenClose() {
        // The two strings go in as the title and content params, after the sure label and colour
        // are set.
        pop.setSureText("好的").setSureColor(0xFF0000FF).initPopShow(listener, "标题", "内容");
        assertTrue(pop.isShowing());
        assertEquals("标题", view(R.id.tv_pop_title_for_common_remind).getText().toString());
        assertEquals("内容", view(R.id.tv_remind_for_common_remind).getText().toString());
        assertEquals("好的", view(R.id.tv_sure_btn_for_common_remind).getText().toString());
        assertEquals(0xFF0000FF, view(R.id.tv_sure_btn_for_common_remind).getCurrentTextColor());
        // an empty text keeps the layout's label
        assertEquals("取消", view(R.id.tv_cancel_btn_for_common_remind).getText().toString());
        // Sure calls onSure and then the popup closes itself.
        view(R.id.tv_sure_btn_for_common_remind).performClick();
        assertFalse(pop.isShowing());

        // Showing again reuses the view inflated the first time, and the cancel label set now
        // takes effect.
        pop.setCancelText("算了").initPopShow(listener, "标题", "内容");
        assertEquals("算了", view(R.id.tv_cancel_btn_for_common_remind).getText().toString());
        view(R.id.tv_cancel_btn_for_common_remind).performClick();
        assertFalse(pop.isShowing());
        // Sure and then cancel, each exactly once.
        assertEquals(List.of("sure", "cancel"), calls);
    }

    @Test
    public void oneButtonModeHidesCancelAndDivider() {
        // One-button mode hides the cancel button and its divider but keeps the sure button.
        pop.setOneOperationBtn().initPopShow(listener, "标题", "内容");
        assertEquals(View.GONE, view(R.id.tv_cancel_btn_for_common_remind).getVisibility());
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.v_btn_divider_for_common_remind).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_sure_btn_for_common_remind).getVisibility());
    }

    @Test
    public void linkSpanRunsItsCallbackInsteadOfOpeningTheUrl() {
        // The second argument decides the underline; false here is checked by updateDrawState
        // below.
        NoUnderLineSpan span = new NoUnderLineSpan("https://example.com", false);
        span.setmOnClickCallback(() -> calls.add("link"));
        SpannableString text = new SpannableString("查看协议");
        // The span covers the last two characters, indices 2 to 4.
        text.setSpan(span, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pop.initPopShow(listener, "标题", text);

        TextView remind = view(R.id.tv_remind_for_common_remind);
        // The content view gets LinkMovementMethod, which makes the span clickable, and the span
        // passed in is kept as the same object.
        assertTrue(remind.getMovementMethod() instanceof LinkMovementMethod);
        ClickableSpan[] spans = ((Spanned) remind.getText()).getSpans(0, 4, ClickableSpan.class);
        assertSame(span, spans[0]);
        // Calling onClick directly runs the set callback and starts no activity, so the URL is not
        // opened.
        spans[0].onClick(remind);
        assertEquals(List.of("link"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());

        TextPaint paint = new TextPaint();
        // The false flag leaves the paint without underline; the true flag turns underline on.
        span.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        new NoUnderLineSpan("https://example.com", true).updateDrawState(paint);
        assertTrue(paint.isUnderlineText());
    }
}
