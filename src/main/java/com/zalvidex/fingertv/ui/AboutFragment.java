/*
 * Shows the about screen as a QrCodeFragment subclass. It sets the inherited pollingDisabled flag
 * when attached and supplies its own layout from inflateView, filling in the app version and a
 * contact line coloured in white and yellow pieces. The contact text is built one of two ways
 * depending on the platform level, because the per-piece append used on newer releases does not
 * exist on older ones.
 */
package com.zalvidex.fingertv.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.util.AppUtils;

public class AboutFragment extends QrCodeFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which the framework calls before any view is created for this fragment.
        pollingDisabled = true;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.frg_about, container, false);
        TextView tv_aboutVersion = rootView.findViewById(R.id.tv_aboutVersion);
        // The version string resource is formatted with the name from AppUtils.getVersionName() as
        // its only argument.
        tv_aboutVersion.setText(TuoApplication.instance.getString(R.string.aboutFingerTvVersionStr, AppUtils.getVersionName()));
        TextView tv_aboutBusiness = rootView.findViewById(R.id.tv_aboutBusiness);

        // SpannableStringBuilder.append(text, span, flags) exists only from API 21, hence this
        // runtime check next to the TargetApi annotation; the appended pieces alternate white
        // labels with yellow values.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("Finger TV交流群(QQ群)：",new ForegroundColorSpan(Color.WHITE),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append("123456789", new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append("   商务合作：",new ForegroundColorSpan(Color.WHITE),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append("business@mail.example\n",new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append("更多信息访问Finger官网 ",new ForegroundColorSpan(Color.WHITE),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE).append("www.website.example",new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_aboutBusiness.setText(builder);
        }else{
            // Older platforms colour a fixed resource string by character offsets, so these ranges
            // match only while aboutBusinessDes keeps exactly its current text; editing that
            // string means recounting every start and end below.
            SpannableString ss = new SpannableString(TuoApplication.instance.getString(R.string.aboutBusinessDes));
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 17,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), 18, 26,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 27, 34,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)), 35, 53,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 54, 68,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last span starts at 69 and ends one character before the string's end, so its
            // end follows the resource length instead of a fixed offset.
            ss.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.yellow)),69,TuoApplication.instance.getString(R.string.aboutBusinessDes).length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_aboutBusiness.setText(ss);
        }
        return rootView;
    }
}
