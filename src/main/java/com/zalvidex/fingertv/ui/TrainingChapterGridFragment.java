package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v17.leanback.widget.ab;
import android.support.v17.leanback.widget.v;
import android.support.v17.leanback.widget.z;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.model.TrainingChapterResponse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.presenter.ChapterLessonPresenter;
import com.zalvidex.fingertv.presenter.VerticalGridPresenter;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;

import java.util.ArrayList;

public class TrainingChapterGridFragment extends VerticalGridFragment {
	private android.support.v17.leanback.widget.a chapterAdapter = new android.support.v17.leanback.widget.a(
			new ChapterLessonPresenter(false));

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bindChapters((TrainingSetDetailMiniResponse) getArguments()
				.getSerializable("trainingSetDetail"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupGridPresenter();
		bindAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rootView != null)
			rootView.findViewById(R.id.vgv_normal).requestFocus();
	}

	private void setupGridPresenter() {
		VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
		gridPresenter.setNumRows2(1);
		gridPresenter.setOverlayEnabled(false);
		setGridPresenter(gridPresenter);
		setItemClickedListener(new ChapterClickListener());
	}

	private void bindAdapter() {
		setAdapter(chapterAdapter);
	}

	private void bindChapters(TrainingSetDetailMiniResponse trainingSetDetail) {
		ArrayList<TrainingSpecialChapterResponse> chapters = trainingSetDetail
				.getTrainingSpecialChapterResponseList();
		if (chapters != null) {
			for (int i = 0, len = chapters.size(); i < len; i++) {
				chapterAdapter.a(chapters.get(i));
			}
			chapterAdapter.a(0, chapters.size());
		}
	}

	private final class ChapterClickListener implements
			android.support.v17.leanback.widget.t {
		@Override
		public void a(v.a itemViewHolder, Object item,
				ab.b rowViewHolder, z row) {
			((ResultListener) getActivity())
					.onResult(((TrainingChapterResponse) item).getId());
		}
	}

}
