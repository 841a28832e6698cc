/*
 * Binds a TrainingSetBaseResponse to a card from the p_setslesson layout: the name goes into the
 * title widget and the subtitle into the content text. The cover is loaded through Glide with
 * center crop, 4dp rounded corners on all corners, and a default image used both while loading and
 * on error. When the set has a reminder picture, the cover URL gets a query suffix that overlays
 * that picture on the cover.
 */
package com.zalvidex.fingertv.presenter;

import androidx.leanback.widget.Presenter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.ui.selfWidget.TrainingTotalTimeWidget;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TrainingSetPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.p_setslesson, parent, false);
        return new Presenter.ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        TrainingSetBaseResponse setBaseResponse = (TrainingSetBaseResponse) item;
        FrameLayout frameLayout = (FrameLayout) viewHolder.view;
        ((TrainingTotalTimeWidget) frameLayout.findViewById(R.id.tv_setsLessonTitle)).setText(setBaseResponse.getName());
        ((TextView) frameLayout.findViewById(R.id.tv_setsLessonContent)).setText(setBaseResponse.getSubTitle());
        StringBuilder builder = new StringBuilder();
        // isNotBlank also treats the text "null" as missing.
        if (StringUtils.isNotBlank(setBaseResponse.getReminderPic())) {
            // The reminder picture URL is Base64-encoded in URL-safe form without line breaks and
            // placed at the north-east corner with zero offset. A thumbnail step follows, whose %d
            // takes a height.
            builder.append("?watermark/1/image/")
                    .append(new String(Base64.encode(setBaseResponse.getReminderPic().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                    .append("/dx/0/dy/0/gravity/NorthEast").append("|imageMogr2/auto-orient/thumbnail/x%d");
        }
        // The %d is filled with the cover view's layout-params height. With no reminder picture
        // the builder is empty, String.format returns "" and the plain pic URL is loaded.
        Glide.with(viewHolder.view.getContext()).load(setBaseResponse.getPic() + String.format(builder.toString(), frameLayout.findViewById(R.id.iv_setsLessonCover).getLayoutParams().height))
                .placeholder(R.drawable.default_img).bitmapTransform(new CenterCrop(viewHolder.view.getContext()),
                new RoundedCornersTransformation(viewHolder.view.getContext(), AppUtils.getDimensionPixelSize(R.dimen.dp_4), 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.default_img)
                .into((ImageView) frameLayout.findViewById(R.id.iv_setsLessonCover));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
