/*
 * A link span whose underline follows the flag given at construction and whose click runs the
 * registered callback instead of URLSpan's default opening of its URL; with no callback, a click
 * does nothing.
 */
package com.lanvalor.wuche_shipper.view;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 根据设置的boolean 判断是否显示下划线
 */
public class NoUnderLineSpan extends URLSpan {
    boolean isUnderLine;// 是否显示下划线

    public NoUnderLineSpan(String url, boolean isUnderLine) {
        super(url);
        this.isUnderLine = isUnderLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the parent's styling so the flag overrides URLSpan's default underline.
        ds.setUnderlineText(isUnderLine);
    }

    @Override
    public void onClick(View widget) {
        if (mOnClickCallback != null)
            mOnClickCallback.onClick();
    }

    public void setmOnClickCallback(onClickCallback mOnClickCallback) {
        this.mOnClickCallback = mOnClickCallback;
    }

    private onClickCallback mOnClickCallback;

    public interface onClickCallback {
        void onClick();
    }
}
