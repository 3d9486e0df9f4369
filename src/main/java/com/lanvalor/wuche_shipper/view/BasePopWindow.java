package com.lanvalor.wuche_shipper.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base for the app's popups over an activity. A subclass gives the layout, finds its views in
 * initView and fills them in setPopView; initPopShow runs both and shows the popup.
 */
public abstract class BasePopWindow extends PopupWindow {
    protected Activity activity;
    private View popView;

    public BasePopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    protected abstract int getPopLayout();

    protected abstract void initView(View view);

    protected abstract <D> void setPopView(OperationPopListener listener, D... params);

    /**
     * Inflates the layout on the first call only, fills it and shows it centred on the activity's
     * window.
     */
    public <D> void initPopShow(OperationPopListener listener, D... params) {
        if (popView == null) {
            popView = LayoutInflater.from(activity).inflate(getPopLayout(), null);
            setContentView(popView);
        }
        initView(popView);
        setPopView(listener, params);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    protected void setPopWidth(int width) {
        setWidth(width);
    }

    protected void dismissPop() {
        dismiss();
    }

    /**
     * Button callbacks of a popup; both do nothing unless overridden.
     */
    public static class OperationPopListener {
        public void onCancel() {
        }

        public void onSure(Object... extras) {
        }
    }
}
