/*
 * A confirmation popup with a title, a message and cancel and confirm buttons, built on
 * BasePopWindow with the pop_for_common_remind layout. initView binds the layout's views once into
 * a ViewHolder, and setPopView fills them from its parameters: title first, then a String or
 * SpannableString message. Button texts, the confirm color and the one-button mode come from the
 * setters, are read only inside setPopView, and so must be set before it runs. Each button tells
 * the listener first and then closes the popup.
 */
package com.lanvalor.wuche_shipper.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalor.wuche_shipper.R;

public class PopForCommonRemind extends BasePopWindow {
    private String cancelText = "";
    private String sureText = "";
    private int sureColor;
    //是否只有一个操作
    private boolean onlyOneOperationBtn = false;

    private ViewHolder holder;

    public PopForCommonRemind(Activity activity) {
        super(activity);
    }

    @Override
    protected int getPopLayout() {
        return R.layout.pop_for_common_remind;
    }

    @Override
    protected void initView(View view) {
        // The holder is built only the first time, so later initView calls keep the views found
        // first.
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        setPopWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected <D> void setPopView(OperationPopListener listener, D... params) {
        try {
            // params[0] must be the title String and params[1] the message; a missing or wrongly
            // typed value throws and is caught below.
            String title = (String) params[0];
            holder.tvPopTitleForCommonRemind.setText(title);
            if (params[1] instanceof SpannableString) {
                SpannableString remind = (SpannableString) params[1];
                holder.tvRemindForCommonRemind.setText(remind);
                //设置spannableString的点击事件生效
                holder.tvRemindForCommonRemind.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                String remind = (String) params[1];
                holder.tvRemindForCommonRemind.setText(remind);
            }
            // An empty text keeps the label set in the layout.
            if(!TextUtils.isEmpty(cancelText)){
                holder.tvCancelBtnForCommonRemind.setText(cancelText);
            }
            if(!TextUtils.isEmpty(sureText)){
                holder.tvSureBtnForCommonRemind.setText(sureText);
            }
            // 0 means no color was set, so a color value of exactly 0 cannot be applied through
            // setSureColor.
            if(sureColor != 0) {
                holder.tvSureBtnForCommonRemind.setTextColor(sureColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The one-button mode and the click listeners come after the catch, so the buttons still
        // work even when the title or message parameters were bad.
        if (onlyOneOperationBtn) {
            holder.tvCancelBtnForCommonRemind.setVisibility(View.GONE);
            holder.vOperationDivider.setVisibility(View.GONE);
        }
        holder.tvCancelBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is told before dismissPop runs, so its own dismiss happens
                    // first.
                    listener.onCancel();
                }
                dismissPop();
            }
        });
        holder.tvSureBtnForCommonRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                }
                dismissPop();
            }
        });
    }

    private class ViewHolder {
        public TextView tvPopTitleForCommonRemind;
        public TextView tvRemindForCommonRemind;
        public TextView tvCancelBtnForCommonRemind;
        public View vOperationDivider;
        public TextView tvSureBtnForCommonRemind;

        public ViewHolder(View view) {
            tvPopTitleForCommonRemind = view.findViewById(R.id.tv_pop_title_for_common_remind);
            tvRemindForCommonRemind = view.findViewById(R.id.tv_remind_for_common_remind);
            tvCancelBtnForCommonRemind = view.findViewById(R.id.tv_cancel_btn_for_common_remind);
            vOperationDivider = view.findViewById(R.id.v_btn_divider_for_common_remind);
            tvSureBtnForCommonRemind = view.findViewById(R.id.tv_sure_btn_for_common_remind);
        }
    }

    public PopForCommonRemind setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PopForCommonRemind setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public PopForCommonRemind setSureColor(int sureColor) {
        this.sureColor = sureColor;
        return this;
    }

    public PopForCommonRemind setOneOperationBtn() {
        // There is no setter back to false; once set, the one-button mode stays for this instance.
        this.onlyOneOperationBtn = true;
        return this;
    }

    public void dismissPopWindow(){
        dismissPop();
    }

}
