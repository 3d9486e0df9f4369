/*
 * Wraps a Dialog showing the dialog_caution layout with a title, a message and confirm and cancel
 * buttons. The constructor builds the dialog and binds every view, so any setter can be called
 * right after construction, before or after show(). The object listens to both buttons itself:
 * confirm runs the MyDialogOnClick callback and then closes, while cancel closes first and then
 * runs MyDialogDismissOnClick. Closing any other way, such as with the back key when cancelable,
 * calls neither callback.
 */
package com.lanvalor.wuche_shipper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvalor.wuche_shipper.R;

public class TipsDialog implements View.OnClickListener {
    private TextView title;
    private TextView message;
    public Dialog dialog;
    private TextView cancel;
    private View view_line;
    private TextView ok;
    private Context context;
    private MyDialogOnClick myDialogOnClick;
    MyDialogDismissOnClick myDialogDismissOnClick;

    public TipsDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.tips_dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_caution);
        title = window.findViewById(R.id.tv_title);
        message = window.findViewById(R.id.tv_message);
        cancel = window.findViewById(R.id.btn_cancel);
        view_line = window.findViewById(R.id.view_line);
        ok = window.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setBtnConfirm(String text) {
        ok.setText(text);
    }

    public void setBtnConfirmTextColor(int color) {
        // color is a color resource id resolved here, not a packed color value.
        ok.setTextColor(context.getResources().getColor(color));
    }

    public void setBtnCancel(String text) {
        cancel.setText(text);
    }

    /**
     * The divider line is shown and hidden together with the cancel button.
     */
    public void setBtnCancelVisible(boolean yes) {
        if (yes) {
            cancel.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }

    }

    public void setTitleVisible(boolean yes) {
        if (yes) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    public void setMessageVisible(boolean yes) {
        if (yes) {
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

    }

    public void setBtnCancelTextColor(int color) {
        // color is a color resource id, as for the confirm button.
        cancel.setTextColor(context.getResources().getColor(color));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public String getMessage() {
        return message.getText().toString();
    }

    public void setCanCelable(boolean yes) {
        dialog.setCancelable(yes);
    }

    @Override
    public void onClick(View view) {
        // The callback runs before the dialog closes; with none set, the button just closes it.
        if (view.getId() == R.id.btn_ok) {
            if (myDialogOnClick != null)
                myDialogOnClick.ok();
            dialog.dismiss();
        } else if (view.getId() == R.id.btn_cancel) {
            // Cancel closes first, then notifies the listener.
            dialog.dismiss();
            if (myDialogDismissOnClick != null) {
                myDialogDismissOnClick.onDismiss();
            }
        }
    }

    public void setMyDialogOnClick(MyDialogOnClick myDialogOnClick) {
        this.myDialogOnClick = myDialogOnClick;
    }

    public interface MyDialogOnClick {
        void ok();
    }

    public void setMyDialogDismissOnClick(MyDialogDismissOnClick myDialogDismissOnClick) {
        this.myDialogDismissOnClick = myDialogDismissOnClick;
    }

    public interface MyDialogDismissOnClick {
        void onDismiss();
    }
}
