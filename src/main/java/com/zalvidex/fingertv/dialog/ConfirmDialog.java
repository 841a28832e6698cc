/*
 * Shows a two-button confirmation dialog and forwards each press to a DialogClickListener, passing
 * the dialog so the listener can dismiss it.
 */
package com.zalvidex.fingertv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.fingertv.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private DialogClickListener listener;


    public ConfirmDialog(Context context) {
        super(context, R.style.customDialogTheme);
        setContentView(R.layout.dialog_content);
        cancelButton = findViewById(R.id.tv_dialogCancle);
        confirmButton = findViewById(R.id.tv_dialogConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    public interface DialogClickListener {
         void onConfirm(Dialog dialog);
         void onCancel(Dialog dialog);
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.listener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing and the dialog stays open.
        if (null != listener) {
            if (v == cancelButton) {
                listener.onCancel(this);

            } else {
                // Any clicked view other than the cancel button counts as confirm; only the two
                // buttons are registered.
                listener.onConfirm(this);
            }
        }
    }
}
