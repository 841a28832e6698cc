/*
 * Shows a training set's chapters in a single-column vertical grid and hands the clicked item's id
 * back to the host activity. The chapters come from the serialized "trainingSetDetail" argument
 * and are added to chapterAdapter in onAttach. onCreate then builds the presenter and binds the
 * adapter, so the grid shows the chapters as soon as its view exists. The host activity must
 * implement ResultListener.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.model.TrainingChapterResponse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.presenter.ChapterLessonPresenter;
import com.zalvidex.fingertv.presenter.VerticalGridPresenter;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;

import java.util.ArrayList;

public class TrainingChapterGridFragment extends VerticalGridFragment {
	private ArrayObjectAdapter chapterAdapter = new ArrayObjectAdapter(
			new ChapterLessonPresenter(false));

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The argument must hold a TrainingSetDetailMiniResponse, since bindChapters reads its
		// chapter list without a null check.
		bindChapters((TrainingSetDetailMiniResponse) getArguments()
				.getSerializable("trainingSetDetail"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is set before the adapter. setAdapter triggers updateGrid, which binds
		// only once onViewCreated has built the view holder from that presenter.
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
		gridPresenter.setNumberOfColumns(1);
		gridPresenter.setShadowEnabled(false);
		setGridPresenter(gridPresenter);
		setItemClickedListener(new ChapterClickListener());
	}

	private void bindAdapter() {
		setAdapter(chapterAdapter);
	}

	private void bindChapters(TrainingSetDetailMiniResponse trainingSetDetail) {
		ArrayList<TrainingSpecialChapterResponse> chapters = trainingSetDetail
				.getTrainingSpecialChapterResponseList();
		// A null list leaves the adapter empty.
		if (chapters != null) {
			for (int i = 0, len = chapters.size(); i < len; i++) {
				chapterAdapter.add(chapters.get(i));
			}
			// Notifies positions starting at 0, covering chapters.size() items; with 5 chapters
			// that is positions 0 to 4.
			chapterAdapter.notifyArrayItemRangeChanged(0, chapters.size());
		}
	}

	private final class ChapterClickListener implements
			OnItemViewClickedListener {
		/**
		 * The host activity receives the clicked item's id through ResultListener.onResult.
		 */
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			((ResultListener) getActivity())
					.onResult(((TrainingChapterResponse) item).getId());
		}
	}

}
