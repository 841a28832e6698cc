/*
 * Shows error messages through one shared Toast with a custom layout, centred on screen and built
 * on first use with the application instance. A new message is set and shown only while the
 * toast's view is not on screen, so messages that arrive during a visible toast are dropped.
 */
package com.zalvidex.fingertv.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;

/**
 * Toast单例工具类
 */
public class ToastUtils {

    public static Toast toast;

    public static  void showError(Context context, String msg) {
        showToast(TuoApplication.instance, R.drawable.toast_error_icon, msg);
    }


    private static  void showToast(final Context context, final int errorImageResId, final String msg) {
         if (toast == null) {
            // Created once; later calls reuse the same view and gravity.
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.custom_tost, null);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (!toast.getView().isShown()) {
            ((ImageView) toast.getView().findViewById(R.id.iv_toast_icon)).setImageResource(errorImageResId);
            ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).setText(msg);
            toast.show();
        }
    }
}
