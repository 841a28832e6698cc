/*
 * Shows the about screen inside the QR login screen's top-navigation frame, with the app version
 * and a contact block colored in alternating white and yellow parts. It inherits the QR screen's
 * layout handling and navigation, but turns login polling off and marks the third nav item as
 * current. Nav clicks start the matching screen and finish this one, so the top-nav screens
 * replace each other rather than stacking up.
 */
package com.zalvidex.fingertv.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.util.AppUtils;

public class AboutActivity extends ERcodeActivity {

    @Override
    protected void loadLayout() {
        // Read by the inherited renderQrCode; set here so this screen never starts polling the
        // server for a QR login.
        pollingDisabled = true;
        setContentView(R.layout.aty_about);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initViews() {
        super.initViews();
        // Index 2 is this screen's entry in the top navigation; the download screen uses 1, and
        // the QR and personal-center screens use 0.
        navContainer.setCurrentFocusedIndex(2);
        final TextView tv_aboutVersion = findViewById(R.id.tv_aboutVersion);
        tv_aboutVersion.setText(TuoApplication.instance.getString(
                R.string.aboutFingerTvVersionStr, AppUtils.getVersionName()));

        final TextView tv_aboutBusiness = findViewById(R.id.tv_aboutBusiness);
        // SpannableStringBuilder.append with a span and flags exists only from API 21, so older
        // systems color a single resource string by character offsets instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Each piece is appended with its own color span, so changing a piece's text needs no
            // offset updates.
            spannableStringBuilder.append("Finger TV交流群(QQ群)：", new ForegroundColorSpan(Color.WHITE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("123456789", new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("   商务合作：", new ForegroundColorSpan(Color.WHITE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("contact@corp.example\n", new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("更多信息访问Finger官网 ", new ForegroundColorSpan(Color.WHITE), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("www.site.example", new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_aboutBusiness.setText(spannableStringBuilder);
        } else {
            SpannableString spannableString = new SpannableString(TuoApplication.instance.getString(R.string.aboutBusinessDes));
            // These offsets are fixed positions in aboutBusinessDes and must change along with
            // that text; a range past its end makes setSpan throw.
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), 18, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 27, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), 35, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 54, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), 69, TuoApplication.instance.getString(R.string.aboutBusinessDes).length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_aboutBusiness.setText(spannableString);
        }
    }

    @Override
    protected void onPersonalCenterClick() {
        // Without a logged-in user id, the personal-center entry leads back to the QR login
        // screen.
        if (TuoApplication.instance.getLoginUserId() == null) {
            startActivity(new Intent(this, ERcodeActivity.class));
        } else {
            startActivity(new Intent(this, PersonCenterActivity.class));
        }
        finish();
    }

    /**
     * This is already the about screen, so its own nav entry does nothing.
     */
    @Override
    protected void onAboutClick() {
    }

    @Override
    protected void onAppDownloadClick() {
        startActivity(new Intent(this, DownloadFingerActivity.class));
        finish();
    }


}
