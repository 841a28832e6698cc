/*
 * Binds special-training chapters into leanback cards showing name, participant count, difficulty
 * stars, a skill bar and a cover image. The constructor flag decides whether a card keeps the
 * width from its layout or shrinks to its content.
 */
package com.zalvidex.fingertv.presenter;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.ui.selfWidget.TrainSkillView;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.NumberUtils;

/**
 * 特训列表展示 Presenter
 */
public class ChapterLessonPresenter extends Presenter {

    /**
     * Read only in onCreateViewHolder, so it applies to every card this presenter creates.
     */
    private boolean extraWidthEnabled = false;

    /**
     * @param extraWidth 是否带额外 的宽度
     */
    public ChapterLessonPresenter(boolean extraWidth) {
        this.extraWidthEnabled = extraWidth;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_chapterlesson, parent, false);
        // Without extra width, the layout width is replaced by WRAP_CONTENT; with it, the width
        // from vh_chapterlesson is kept.
        if (!extraWidthEnabled) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setFocusable(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        TrainingSpecialChapterResponse data = (TrainingSpecialChapterResponse) item;
        View view = viewHolder.view;
        ((TextView) view.findViewById(R.id.tv_chapterLessonName)).setText(data.getName());
        ((TextView) view.findViewById(R.id.tv_chapterParticipantNum)).setText(TuoApplication.instance.getString(R.string.chapterLessonParticipant, NumberUtils.formatNonZero(data.getParticipateChapterUsers())));
        ((RatingBar) view.findViewById(R.id.rb_chapterHardLevel)).setNumStars(data.getDifficultLevel());
        TrainSkillView trainSkillView = view.findViewById(R.id.rb_chapterSkillLevel);
        //全部星星点亮时长
        if (data.getSkillLevel() > data.getFullSkillLevel()) {
            // When skill exceeds the full level, the bar spans the max level with two segments;
            // for example, full 5, max 8 and skill 7 give 8 points, first progress 5 in the first
            // color and second progress 7.
            trainSkillView.setPointNum(data.getMaxSkillLevel());
            trainSkillView.setProgress(data.getFullSkillLevel(), AppUtils.getColor(R.color.trainSkillFirst));
            trainSkillView.setSecondProgress(data.getSkillLevel(), AppUtils.getColor(R.color.trainSillSecond));
        } else {
            // Otherwise, for example with skill 3 and full 5, the bar shows 5 points with progress
            // 3 and no second progress is set.
            trainSkillView.setPointNum(data.getFullSkillLevel());
            trainSkillView.setProgress(data.getSkillLevel(), AppUtils.getColor(R.color.trainSkillFirst));
        }


        // The cover is center-cropped and shows the searchBackground color until the image loads.
        Glide.with(viewHolder.view.getContext()).load(data.getCoursePic()).centerCrop().placeholder(R.color.searchBackground).into((ImageView) view.findViewById(R.id.iv_chapterLessonCover));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
