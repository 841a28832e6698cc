/*
 * Shows a category's lesson sets in a two-row horizontal paged grid, loading pages through
 * TrainingApi.loadSystemLessons with 20 items per request. onCreate starts the inherited entrance
 * transition only on a fresh creation. It then builds the grid presenter and, half a second later,
 * prepares the entrance. Clicking a TrainingSetBaseResponse opens SetLessonDetailsActivity with
 * that set's id. Each resume puts focus back on the grid.
 */
package com.zalvidex.fingertv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.presenter.FocusHorizontalPresenter;
import com.zalvidex.fingertv.presenter.TrainingSetPresenter;
import com.zalvidex.fingertv.ui.page.PageListFragment;
import com.zalvidex.fingertv.util.AppUtils;

public class SetLessonListFragment extends PageListFragment {

	private CourseBaseQuery lessonQuery;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the fragment is recreated from saved state, the entrance is skipped; the grid is
		// still set up either way.
		if (savedInstanceState == null) {
			startEntrance();
		}
		setupGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		return rootView;
	}

	@Override
	protected void initAdapter() {
		adapter = new ArrayObjectAdapter(
				new TrainingSetPresenter());
	}

	@Override
	protected void initQuery() {
		query = lessonQuery = new CourseBaseQuery();
		lessonQuery.pageIndex = 1;
		lessonQuery.pageSize = 20;
		lessonQuery.bizId = TuoApplication.instance.getLoginUserId();
		// getLong returns 0 when "id" is absent.
		lessonQuery.categoryId = getArguments().getLong("id");
	}

	@Override
	public void refresh() {
		// query is the same object as lessonQuery, so this resets the page the request below
		// sends.
		query.pageIndex = 1;
		TrainingApi.getInstance().loadSystemLessons(getActivity(),
				lessonQuery, dataCallback);
	}

	@Override
	protected void loadData() {
		TrainingApi.getInstance().loadSystemLessons(getActivity(),
				lessonQuery, dataCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts focus back on the grid each time the fragment returns, for example after the
		// details activity closes.
		if (rootView != null)
			rootView.findViewById(R.id.horizontalGridView).requestFocus();
	}

	private void setupGrid() {
		FocusHorizontalPresenter presenter = new FocusHorizontalPresenter();
		presenter.setNumRows(2);
		presenter.setItemMargin(AppUtils
				.getDimensionPixelSize(R.dimen.dp_1));
		presenter.setShadowEnabled(false);
		presenter.setOverlayEnabled(false);
		setGridPresenter(presenter);
		// This plain Handler is not tied to the lifecycle, so prepareEntrance runs 500 ms after
		// onCreate whatever state the fragment is in by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				prepareEntrance();
			}
		}, 500);
		setItemClickedListener(new SetClickListener());
	}

	private final class SetClickListener implements
			OnItemViewClickedListener {
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			// Items of any other type are ignored.
			if (item instanceof TrainingSetBaseResponse) {
				TrainingSetBaseResponse setBaseResponse = (TrainingSetBaseResponse) item;
				Intent intent = new Intent(getActivity(),
						SetLessonDetailsActivity.class);
				intent.putExtra("id", setBaseResponse.getId());
				getActivity().startActivity(intent);
			}
		}
	}
}
