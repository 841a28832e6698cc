/*
 * Reuses the QR code screen with its own layout and with polling turned off, so only the code is
 * drawn.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;

public class DownloadFragment extends QrCodeFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With this flag set, renderQrCode draws the code but never starts the login checks.
        pollingDisabled = true;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frg_download_finger, container, false);
    }
}
