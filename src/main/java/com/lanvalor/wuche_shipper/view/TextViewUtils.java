/*
 * Static helpers for Android text widgets: styling strings with size, color, bold and clickable
 * spans, restricting or cleaning what an EditText accepts, checking phone numbers and digit
 * strings, and building fade and slide animations. The character rules are shared: the password
 * filter and both input-cleaning methods pass each character to one of the two
 * checkLegalCharacters overloads, which test a string one character at a time. No state is kept
 * between calls; each method works only on the string, spannable or widget it is given.
 */
package com.lanvalor.wuche_shipper.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextViewUtils {

    /**
     * 设置文本的图片
     * @param context
     * @param textView
     * @param drawableLeftId
     * @param drawableTopId
     * @param drawableRightId
     * @param drawableBottomId
     */
    public static void setTextViewDrawable(Context context, TextView textView, int drawableLeftId, int drawableTopId, int drawableRightId, int drawableBottomId) {
        // Only a null context stops the call early; textView itself is used as given.
        if (context == null) {
            return;
        }
        Drawable drawableLeft = null;
        // A resource id of zero or below leaves that side without a drawable.
        if (drawableLeftId > 0) {
            drawableLeft = context.getResources().getDrawable(drawableLeftId);
            // Bounds are set to the intrinsic size because setCompoundDrawables draws each
            // drawable with the bounds it already has, and a drawable with no bounds would not
            // show.
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        }
        Drawable drawableRight = null;
        if (drawableRightId > 0) {
            drawableRight = context.getResources().getDrawable(drawableRightId);
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        }
        Drawable drawableTop = null;
        if (drawableTopId > 0) {
            drawableTop = context.getResources().getDrawable(drawableTopId);
            drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
        }
        Drawable drawableBottom = null;
        if (drawableBottomId > 0) {
            drawableBottom = context.getResources().getDrawable(drawableBottomId);
            drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
        }
        // Argument order is left, top, right, bottom, unlike the order of the method's own
        // parameters.
        textView.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);

    }

    /**
     * 设置文本的字体
     *
     * @param content 内容
     * @param start   开始
     * @param end     结束
     * @param size1   文字大小
     * @param size2   大小
     * @return
     */
    public static Spannable fmortStringSize(String content, int start, int end, int size1, int size2, boolean is) {
        // The true flag makes both sizes dip values. Example: content "99.9kg", start 0, end 4,
        // size1 20, size2 12 gives 20dip for "99.9" and 12dip for "kg".
        Spannable span = new SpannableString(content);
        // The single | operators evaluate all four tests. A bad range returns the text unstyled;
        // start equal to end is accepted here and leaves the first span empty. end must not exceed
        // content length or setSpan throws.
        if (start < 0 | end < 0 | start > end | TextUtils.isEmpty(content)) {
            return span;
        }
        span.setSpan(new AbsoluteSizeSpan(size1, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second size covers everything from end to the last character.
        span.setSpan(new AbsoluteSizeSpan(size2, true), end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 设置文本的颜色
     *
     * @param content 内容
     * @param start   开始
     * @param end     结束
     * @param color1  颜色1
     * @param color2  颜色2
     * @return
     */
    public static Spannable fmortStringColor(String content, int start, int end, int color1, int color2) {
        Spannable span = new SpannableString(content);
        // Unlike the size variant, start equal to end is rejected here and the text comes back
        // uncolored.
        if (start < 0 | end < 0 | start >= end | TextUtils.isEmpty(content)) {
            return span;
        }

        span.setSpan(new ForegroundColorSpan(color1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color2), end, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 设置个颜色
     *
     * @param text
     * @param colors
     * @return
     */
    public static Spannable fmortStringColor(String text, int[] colors) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        if (TextUtils.isEmpty(text)) {
            return style;
        }
        // Colors go one per character and stop at the shorter of the two. Example: "ABC" with two
        // colors colors A and B and leaves C as it was.
        int size = text.length() > colors.length ? colors.length : text.length();
        for (int i = 0; i < size; i++) {
            style.setSpan(new ForegroundColorSpan(colors[i]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 合法字符串
     *
     * @param string
     * @param isSimple
     * @return
     */
    public static boolean checkLegalCharacters(String string, boolean isSimple) {
        //只允许字母和数字和符号
        Pattern numberPattern = Pattern.compile("[0-9]*");
        Pattern strPattern = Pattern.compile("[a-zA-Z]");
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
        // Each character is matched alone as a one-character string, so "[0-9]*" acts as a
        // single-digit test, and an empty string returns true. With isSimple true, ASCII digits,
        // ASCII letters and the listed punctuation pass; with false, digits, letters and the CJK
        // range pass, and all punctuation fails.
        for (int l = 0; l < string.length(); l++) {
            String substring = string.substring(l, l + 1);
            Matcher matcherNumber = numberPattern.matcher(substring);
            Matcher matcherStr = strPattern.matcher(substring);
            if (!isSimple) {
                Matcher matcherChinese = chinesePattern.matcher(substring);
                if (matcherNumber.matches() || matcherStr.matches() || matcherChinese.matches()) {

                } else {
                    return false;
                }
            } else {
                // The punctuation list holds no space, so a space fails this branch.
                if (matcherNumber.matches() || matcherStr.matches() || "`~!@#$%^&*()-_=+,.;':|><?".contains(substring)) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 设置显示、隐藏密码禁止输入汉字
     *
     * @param view
     * @param isVisible
     * @param textCount
     */
    public static void setPasswordVisible(final EditText view, boolean isVisible, final int textCount) {
        // HideReturnsTransformationMethod shows the text plainly; PasswordTransformationMethod
        // masks it.
        if (isVisible) {
            view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            view.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the switch.
        view.setSelection(view.getText().length());
        // Replaces any filters already on the view: first caps the length at textCount, then
        // rejects a whole inserted chunk if any character in it fails the simple check, so pasting
        // "ab中" inserts nothing. Returning null keeps the input as typed.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textCount), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    if (!checkLegalCharacters(Character.toString(source.charAt(index)), true)) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    /**
     * 合法字符串
     *
     * @param string
     * @param special
     * @param isSimple
     * @return
     */
    public static boolean checkLegalCharacters(String string, String special, boolean isSimple) {
        //只允许字母和数字和符号
        Pattern numberPattern = Pattern.compile("[0-9]*");
        Pattern strPattern = Pattern.compile("[a-zA-Z]");
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");
        // Here isSimple true adds the CJK range, the reverse of the two-argument overload. special
        // lists extra allowed characters and must not be null.
        for (int l = 0; l < string.length(); l++) {
            String substring = string.substring(l, l + 1);
            Matcher matcherNumber = numberPattern.matcher(substring);
            Matcher matcherStr = strPattern.matcher(substring);
            if (isSimple) {
                Matcher matcherChinese = chinesePattern.matcher(substring);
                if (matcherNumber.matches() || matcherStr.matches() || matcherChinese.matches() || special.contains(substring)) {

                } else {
                    return false;
                }
            } else {
                if (matcherNumber.matches() || matcherStr.matches() || special.contains(substring)) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 只允许字母、数字和汉字
     *
     * @param et           EditText对象
     * @param editable     Editable对象
     * @param special      其他可输入的字符
     * @param isCanChinese 是否允许汉字
     */
    public static void inputNameChect(EditText et, Editable editable, String special, boolean isCanChinese) {
        // The cursor is read before setText replaces the content.
        int selectionEnd = et.getSelectionEnd();
        if (editable != null) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < editable.length(); i++) {
                String input = String.valueOf(editable.charAt(i));
                if (checkLegalCharacters(input, special, isCanChinese)) {
                    str.append(input);
                } else {
                    // Each removed character moves the saved cursor back by one, so it never
                    // exceeds the new length. Example: "ab#c" with the cursor at 4 becomes "abc"
                    // with the cursor at 3.
                    selectionEnd--;
                }
            }
            et.setText(str.toString());
            // A result of zero or below skips setSelection, so a negative position never reaches
            // it.
            if (selectionEnd > 0) {
                et.setSelection(selectionEnd);
            }
        }
    }

    /**
     * 禁止输入汉字
     *
     * @param et       EditText对象
     * @param editable Editable对象
     */
    public static void inputPasswordChect(EditText et, Editable editable) {
        if (editable != null) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < editable.length(); i++) {
                String input = String.valueOf(editable.charAt(i));
                // Uses the simple rule, so CJK characters and any symbol outside the punctuation
                // list are dropped.
                if (checkLegalCharacters(input, true)) {
                    str.append(input);
                }
            }
            et.setText(str.toString());
            // The cursor always ends at the end of the cleaned text.
            et.setSelection(str.length());
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // 验证手机号
        String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
        // Requires exactly 11 digits: one of the listed three-digit prefixes, then eight more.
        // Example: "13812345678" passes; "14612345678" fails because 147 is the only prefix
        // allowed after 14.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }


    /**
     * 自定义搜索变色处理
     */
    public static SpannableString matcherSearchTitle(int color, String text, boolean isBold, String[] keyword, NoUnderLineSpan[] noUnderLineSpan) {
        SpannableString spannableString = new SpannableString(text);
        // When noUnderLineSpan is not null it needs an entry at every keyword index. Characters
        // such as '.' or '(' in a keyword act as regex syntax, and an invalid keyword throws
        // PatternSyntaxException.
        for (int i = 0; i < keyword.length; i++) {
            if (!TextUtils.isEmpty(keyword[i])) {
                // 关键字按正则表达式匹配
                Pattern pattern = Pattern.compile(keyword[i]);
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    if (isBold) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (noUnderLineSpan != null)
                        spannableString.setSpan(noUnderLineSpan[i],
                                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Every match of every keyword gets the same color.
                    spannableString.setSpan(new ForegroundColorSpan(color),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * 指定文本点击事件处理
     */
    public static SpannableString matchClickableString(SpannableString spannableString, ClickableSpan... clickableSpans) {
        for (int i = 0; i < clickableSpans.length; i++) {
            if (!TextUtils.isEmpty(clickableSpans[i].toString())) {
                // 以点击事件的toString()作为匹配文本
                Pattern pattern = Pattern.compile(clickableSpans[i].toString());
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(clickableSpans[i],
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }


    /**
     * 格式化手机号显示
     */
    public static String fomrtPhone(CharSequence s) {
        if (s.length() == 0) {
            return s.toString();
        }
        // Groups the characters 3-4-4 with single spaces. Example: "13812345678" gives "138 1234
        // 5678": when the result reaches length 4 a space goes before the fourth character, and
        // again at length 9.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Spaces at positions 3 and 8 are kept and every other space is dropped, so an already
            // formatted number passes through unchanged.
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            }
            result.append(s.charAt(i));
            if (result.length() == 4 || result.length() == 9) {
                char c = result.charAt(result.length() - 1);
                // A kept space already sits in the gap, so nothing is inserted.
                if (c == ' ') {
                    continue;
                } else {
                    result.insert(result.length() - 1, ' ');
                }
            }
        }
        return result.toString();
    }


    /**
     * 带有删除键的EditText处理
     *
     * @param mEtEdittext
     * @param mIvClearAccount
     * @param textWatcher
     */
    public static void editTextWithDelBtnHanld(EditText mEtEdittext, final View mIvClearAccount, TextWatcher textWatcher) {
        // A one-element array lets both anonymous listeners read and change the same focus flag.
        final boolean[] isfocus = {false};
        mEtEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isfocus[0] = hasFocus;
                // The clear button shows only while the field has focus.
                mIvClearAccount.setVisibility(isfocus[0] ? View.VISIBLE : View.GONE);
            }
        });
        mEtEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
                // After the caller's watcher runs, visibility is set again from the stored focus
                // flag.
                mIvClearAccount.setVisibility(isfocus[0] ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 滑动动画
     *
     * @param fromY    开始Y坐标
     * @param toY      结束Y坐标
     * @param duration 播放时间
     * @param inter    动画插补器
     * @return 动画
     */
    public static Animation getTranslateAnimation(float fromY, float toY, int duration, Interpolator inter) {
        // Horizontal movement is zero; fromY and toY are fractions of the parent's height, so 1 to
        // 0 slides in from one parent-height below.
        Animation transAni = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY,
                Animation.RELATIVE_TO_PARENT, toY);
        transAni.setDuration(duration);
        transAni.setFillEnabled(true);
        // Fill-after keeps the final position once the animation ends instead of snapping back.
        transAni.setFillAfter(true);
        transAni.setInterpolator(inter);
        return transAni;
    }

    /**
     * 透明度渐变动画
     *
     * @param fromAlpha 开始透明度
     * @param toAlpha   结束透明度
     * @param duration  播放时间
     * @return 动画
     */
    public static Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
        Animation alphaAni = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAni.setDuration(duration);
        alphaAni.setFillEnabled(true);
        // Fill-after keeps the final alpha once the animation ends.
        alphaAni.setFillAfter(true);
        return alphaAni;
    }

    /**
     * 判断是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // An empty string returns true, and Character.isDigit also accepts non-ASCII Unicode
        // digits.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
