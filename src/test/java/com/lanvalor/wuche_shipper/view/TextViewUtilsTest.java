/*
 * Tests TextViewUtils' static helpers on Robolectric's application context: compound drawables,
 * size, colour, keyword and clickable spans, character-set checks, EditText input filters, phone
 * checks and formatting, a clear-button watcher and animation factories. Span results go through
 * ranges, which turns each span of a type into a "start-end" string, so expected positions can be
 * written as a list literal. The only state the tests share is the application.
 */
package com.lanvalor.wuche_shipper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextViewUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each span of the type as "start-end". */
    private static List<String> ranges(Spanned text, Class<?> type) {
        List<String> ranges = new ArrayList<>();
        // The list follows the order getSpans returns, which the expected lists match.
        for (Object span : text.getSpans(0, text.length(), type)) {
            ranges.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        return ranges;
    }

    @Test
    public void compoundDrawablesKeepTheirIntrinsicSize() {
        TextView tv = new TextView(app);
        // Only the left drawable is given; zeros leave the top and right slots empty.
        TextViewUtils.setTextViewDrawable(app, tv, android.R.drawable.ic_delete, 0, 0, 0);
        Drawable[] drawables = tv.getCompoundDrawables();
        // Bounds equal the intrinsic width, so the helper sets bounds from the drawable's own size
        // before attaching it.
        assertEquals(drawables[0].getIntrinsicWidth(), drawables[0].getBounds().width());
        assertNull(drawables[1]);
        assertNull(drawables[2]);
    }

    @Test
    public void sizesAndColoursGoOnTheirRanges() {
        // In "12.5元", 0-4 covers "12.5" at size 20 and 4-5 covers the last character at size 12;
        // the final true makes both sizes dip.
        Spannable size = TextViewUtils.fmortStringSize("12.5元", 0, 4, 20, 12, true);
        AbsoluteSizeSpan[] sizes = size.getSpans(0, 5, AbsoluteSizeSpan.class);
        assertEquals(List.of("0-4", "4-5"), ranges(size, AbsoluteSizeSpan.class));
        assertEquals(20, sizes[0].getSize());
        assertTrue(sizes[0].getDip());
        assertEquals(12, sizes[1].getSize());
        // A reversed range, start 4 and end 0, yields no size spans at all.
        assertEquals(List.of(), ranges(TextViewUtils.fmortStringSize("12.5元", 4, 0, 20, 12, true), AbsoluteSizeSpan.class));

        // The same split with colours: red on 0-4, black on 4-5.
        Spannable colour = TextViewUtils.fmortStringColor("12.5元", 0, 4, 0xFFFF0000, 0xFF000000);
        assertEquals(List.of("0-4", "4-5"), ranges(colour, ForegroundColorSpan.class));
        assertEquals(0xFFFF0000, colour.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // unlike the size variant, an empty first range leaves the text plain
        assertEquals(List.of(), ranges(TextViewUtils.fmortStringColor("12.5元", 4, 4, 1, 2), ForegroundColorSpan.class));

        // The int[] form colours characters one per array entry: with two colours, "abc" gets
        // spans 0-1 and 1-2 and the third character stays plain.
        Spannable each = TextViewUtils.fmortStringColor("abc", new int[]{1, 2});
        assertEquals(List.of("0-1", "1-2"), ranges(each, ForegroundColorSpan.class));
        assertEquals(2, each.getSpans(1, 2, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void keywordsAndClickableTextGetTheirSpans() {
        NoUnderLineSpan link = new NoUnderLineSpan("", false);
        // In "北京到上海" the keyword sits at 3-5 and gets the colour, a bold style because of the true
        // flag, and the given span object itself.
        SpannableString found = TextViewUtils.matcherSearchTitle(0xFFFF6600, "北京到上海", true,
                new String[]{"上海"}, new NoUnderLineSpan[]{link});
        assertEquals(List.of("3-5"), ranges(found, ForegroundColorSpan.class));
        assertEquals(Typeface.BOLD, found.getSpans(3, 5, StyleSpan.class)[0].getStyle());
        assertSame(link, found.getSpans(3, 5, NoUnderLineSpan.class)[0]);

        // The span's toString supplies the text to find; here it matches the four characters at
        // 2-6 of the sample text.
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public String toString() {
                return "《协议》";
            }
        };
        SpannableString text = TextViewUtils.matchClickableString(new SpannableString("同意《协议》"), agreement);
        assertEquals(List.of("2-6"), ranges(text, ClickableSpan.class));
    }

    @Test
    public void legalCharacters() {
        // The two-argument form with true accepts ASCII letters, digits and symbols such as !@#
        // but rejects Chinese.
        assertTrue(TextViewUtils.checkLegalCharacters("aZ09!@#", true));
        assertFalse(TextViewUtils.checkLegalCharacters("ab中", true));
        // With false, Chinese is accepted but '!' is rejected.
        assertTrue(TextViewUtils.checkLegalCharacters("ab中09", false));
        assertFalse(TextViewUtils.checkLegalCharacters("ab!", false));
        // the three-argument form: true adds Chinese, special lists the extra characters
        assertTrue(TextViewUtils.checkLegalCharacters("a_中", "_", true));
        assertFalse(TextViewUtils.checkLegalCharacters("a_中", "_", false));
        // '-' is not in the special list, so it fails even with Chinese allowed.
        assertFalse(TextViewUtils.checkLegalCharacters("a-", "_", true));
    }

    @Test
    public void passwordFieldFiltersAndCleanUp() {
        EditText et = new EditText(app);
        // False selects the password transformation and installs filters with a maximum length of
        // 6.
        TextViewUtils.setPasswordVisible(et, false, 6);
        assertTrue(et.getTransformationMethod() instanceof PasswordTransformationMethod);
        et.setText("ab中");
        // Text with a Chinese character is refused as a whole, leaving the field empty.
        assertEquals("", et.getText().toString());
        et.setText("abcdefgh");
        // Text over the limit is cut to the first 6 characters.
        assertEquals("abcdef", et.getText().toString());

        EditText name = new EditText(app);
        // Disallowed characters are stripped and the rest is written to the field: '!' goes, '_'
        // stays as the special character and Chinese stays because of true.
        TextViewUtils.inputNameChect(name, Editable.Factory.getInstance().newEditable("张a!_3"), "_", true);
        assertEquals("张a_3", name.getText().toString());
        EditText password = new EditText(app);
        // Chinese is dropped, '!' is kept and the cursor ends after the 3 remaining characters.
        TextViewUtils.inputPasswordChect(password, Editable.Factory.getInstance().newEditable("p中w!"));
        assertEquals("pw!", password.getText().toString());
        assertEquals(3, password.getSelectionEnd());
    }

    @Test
    public void phoneNumbersAndDigits() {
        // Eleven digits with a 138 prefix pass; a 154 prefix and any non-digit fail.
        assertTrue(TextViewUtils.isChinaPhoneLegal("13812345678"));
        assertFalse(TextViewUtils.isChinaPhoneLegal("15412345678"));
        assertFalse(TextViewUtils.isChinaPhoneLegal("15a12345678"));
        assertFalse(TextViewUtils.isChinaPhoneLegal("18,12345678"));
        assertTrue(TextViewUtils.isNumber("0123"));
        assertFalse(TextViewUtils.isNumber("12a"));
        // Splits the number 3-4-4 with spaces; input already in that form comes back unchanged.
        assertEquals("138 1234 5678", TextViewUtils.fomrtPhone("13812345678"));
        assertEquals("138 1234 5678", TextViewUtils.fomrtPhone("138 1234 5678"));
    }

    @Test
    public void clearButtonShowsOnlyWhileFocused() {
        EditText et = new EditText(app);
        View clear = new View(app);
        List<String> seen = new ArrayList<>();
        // The clear view's visibility follows focus, and the given watcher still receives every
        // afterTextChanged.
        TextViewUtils.editTextWithDelBtnHanld(et, clear, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        // Text set without focus leaves the clear view hidden.
        et.setText("1");
        assertEquals(View.GONE, clear.getVisibility());
        // The installed focus listener is called directly to stand for the field gaining focus.
        et.getOnFocusChangeListener().onFocusChange(et, true);
        assertEquals(View.VISIBLE, clear.getVisibility());
        et.setText("12");
        assertEquals(View.VISIBLE, clear.getVisibility());
        et.getOnFocusChangeListener().onFocusChange(et, false);
        assertEquals(View.GONE, clear.getVisibility());
        // The watcher saw both edits, including the one made before focus.
        assertEquals(List.of("1", "12"), seen);
    }

    @Test
    public void animationsKeepTheirEndState() {
        LinearInterpolator inter = new LinearInterpolator();
        // The interpolator passed in is used as given, and fillAfter keeps the view at the end
        // position.
        Animation slide = TextViewUtils.getTranslateAnimation(1f, 0f, 300, inter);
        assertEquals(300, slide.getDuration());
        assertTrue(slide.getFillAfter());
        assertSame(inter, slide.getInterpolator());
        // The alpha animation has fill enabled and fillAfter set, so it keeps its final alpha.
        Animation fade = TextViewUtils.getAlphaAnimation(0f, 1f, 200);
        assertEquals(200, fade.getDuration());
        assertTrue(fade.getFillAfter());
        assertTrue(fade.isFillEnabled());
    }
}
