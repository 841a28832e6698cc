/*
 * Shows a blocking progress layout; its back handler is empty and does not call super, so Back
 * never closes it.
 */
package com.zalvidex.fingertv.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalvidex.fingertv.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.customDialogTheme);
        setContentView(R.layout.dialog_progress);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，对话框不能通过返回键关闭
    }
}
