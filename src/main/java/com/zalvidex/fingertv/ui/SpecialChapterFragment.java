/*
 * Lists a special training category's chapters in a paged horizontal grid and shows "current page
 * / total pages" as the selection moves. The "id" argument becomes the category of a query for 8
 * items per request, sent to TrainingApi.loadSpecialTraining. refresh restarts at page 1, while
 * loadData reuses the current page. The fragment is on EventBus from attach to detach and reloads
 * when a FINISH_CHAPTER_TRAIN event arrives. Subclasses change the row count with setRowCount, and
 * the change takes effect only when setupPresenter is called again, because rowCount is read
 * there.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.event.LongEvent;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.presenter.ChapterLessonPresenter;
import com.zalvidex.fingertv.presenter.FocusHorizontalPresenter;
import com.zalvidex.fingertv.presenter.GridPresenter;
import com.zalvidex.fingertv.ui.page.PageHorizontalView;
import com.zalvidex.fingertv.ui.page.PageListFragment;
import com.zalvidex.fingertv.ui.selfWidget.Refreshable;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.IntentExtras;

import de.greenrobot.event.EventBus;

public class SpecialChapterFragment extends PageListFragment implements
		Refreshable {

	private CourseBaseQuery chapterQuery;
	private Long categoryId = 0L;
	/**
	 * Default of 4 rows; setupPresenter reads this value each time it runs.
	 */
	private int rowCount = 4;
	private ChapterLessonPresenter presenter = new ChapterLessonPresenter(true);
	private TextView pageInfoView;

	@Override
	public void onAttach(Activity activity) {
		// Read before super.onAttach, so categoryId already holds the argument when any parent
		// attach step runs.
		categoryId = getArguments().getLong("id");
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(LongEvent longEvent) {
		if (longEvent.getType() == LongEvent.EventType.FINISH_CHAPTER_TRAIN) {
			// Reloads the current page rather than starting again at page 1.
			loadData();
		}
	}

	@Override
	public void refresh() {
		chapterQuery.pageIndex = 1;
		TrainingApi.getInstance().loadSpecialTraining(getActivity(),
				chapterQuery, dataCallback);
	}

	@Override
	protected void loadData() {
		TrainingApi.getInstance().loadSpecialTraining(getActivity(),
				chapterQuery, dataCallback);
	}

	@Override
	protected void initAdapter() {
		adapter = new ArrayObjectAdapter(presenter);
	}

	@Override
	protected void initQuery() {
		// query and chapterQuery name the same object, so paging changes made through the
		// inherited field reach this query.
		query = chapterQuery = new CourseBaseQuery();
		chapterQuery.pageSize = 8;
		chapterQuery.bizId = TuoApplication.instance.getLoginUserId();
		chapterQuery.categoryId = categoryId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGridAdapter(adapter);
		setupPresenter(new FocusHorizontalPresenter());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super.onCreateView is not called; this layout supplies the page info view as well as the
		// grid.
		View view = inflater.inflate(R.layout.horizontal_container_special,
				container, false);
		pageInfoView = view.findViewById(R.id.tv_pageInfo);
		return view;
	}

	/**
	 * Sets no zoom, no overlay, shadow or rounded corners, rowCount rows and a 60dp horizontal
	 * margin. It also installs the click and selection listeners, so every call replaces both
	 * along with the presenter.
	 */
	protected void setupPresenter(final GridPresenter presenter) {
		presenter.setOverlayEnabled(false);
		presenter.setZoomFactor(0);
		presenter.setNumRows(rowCount);
		presenter.setShadowEnabled(false);
		presenter.setRoundedCorners(false);
		presenter.setHorizontalMargin(AppUtils
				.getDimensionPixelSize(R.dimen.dp_60));
		setGridPresenter(presenter);
		setItemClickedListener(new ItemClickListener());
		setItemSelectedListener(new PageChangedListener());
	}

	protected void setRowCount(int rows) {
		rowCount = rows;
	}

	protected void updatePageInfo() {
		// Does nothing before the views exist. gridView must be a PageHorizontalView; page 2 of 5,
		// for example, is formatted through pageInfo as those two numbers.
		if (pageInfoView != null && gridView != null)
			pageInfoView
					.setText(TuoApplication.instance.getString(
							R.string.pageInfo,
							((PageHorizontalView) gridView).getCurrentPage(),
							((PageHorizontalView) gridView).getTotalPage()));
	}

	private final class PageChangedListener implements OnItemViewSelectedListener {
		@Override
		public void onItemSelected(Presenter.ViewHolder itemViewHolder,
				Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			updatePageInfo();
		}
	}

	private final class ItemClickListener implements
			OnItemViewClickedListener {
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			// The item must be a TrainingSpecialChapterResponse; a null item starts nothing.
			final TrainingSpecialChapterResponse chapter = (TrainingSpecialChapterResponse) item;
			if (chapter != null) {
				final Intent intent = new Intent(getActivity(),
						TrainingVideoActivity.class);
				// Puts the chapter id and its course id into the intent as the id and the extra
				// id.
				IntentExtras.putIdAndExtraId(intent, chapter.getId(),
						chapter.getCourseId());
				startActivity(intent);
			}
		}
	}
}
