/*
 * Turns the chapter grid into a two-row grid of course search results. The keyword and category
 * passed in arguments go to TrainingApi.searchSpecialCourses. Each successful page load posts a
 * SEARCH_COUNT StringEvent carrying the total hit count. Every back stack change in the activity
 * posts a SEARCH_RESULT event. SearchFragment turns both into its description line.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.event.CommonEvent;
import com.zalvidex.fingertv.event.StringEvent;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.presenter.ChapterLessonPresenter;
import com.zalvidex.fingertv.presenter.SearchResultRowPresenter;
import com.zalvidex.fingertv.util.AppUtils;

import de.greenrobot.event.EventBus;

public class SearchResultFragment extends SpecialChapterFragment {

	private CourseBaseQuery searchQuery;
	private ChapterLessonPresenter resultPresenter = new ChapterLessonPresenter(
			true);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener is added to the inherited dataCallback on each attach. Non-null data is
		// cast to PaginationResult, and null data posts nothing.
		dataCallback.addAfterSuccessListener(new ApiCallback.SuccessListener() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					PaginationResult paginationResult = (PaginationResult) data;
					EventBus.getDefault().post(
							new StringEvent(String.valueOf(paginationResult
									.getPagination().getTotalCount()),
									StringEvent.EventType.SEARCH_COUNT));
				}
			}
		});
		// Registered on the activity's fragment manager, so it fires for any back stack change
		// there, not only for ones involving this fragment.
		getActivity().getFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						EventBus.getDefault().post(
								new CommonEvent(
										CommonEvent.CommonEventType.SEARCH_RESULT));
					}
				});
	}

	@Override
	protected void initQuery() {
		// query and searchQuery point to the same object, so paging changes made through either
		// field are seen by both. Requests hold 10 items starting at page 1, and a missing "id"
		// gives category 0.
		query = searchQuery = new CourseBaseQuery();
		searchQuery.pageIndex = 1;
		searchQuery.pageSize = 10;
		searchQuery.categoryId = getArguments().getLong("id", 0L);
		searchQuery.keyWords = getArguments().getString("strContent");
		searchQuery.bizId = TuoApplication.instance.getLoginUserId();
	}

	@Override
	protected void initAdapter() {
		adapter = new ArrayObjectAdapter(resultPresenter);
	}

	@Override
	public void refresh() {
		// refresh restarts at page 1, while loadData sends whatever pageIndex the query currently
		// holds.
		searchQuery.pageIndex = 1;
		TrainingApi.getInstance().searchSpecialCourses(getActivity(),
				searchQuery, dataCallback);
	}

	@Override
	protected void loadData() {
		TrainingApi.getInstance().searchSpecialCourses(getActivity(),
				searchQuery, dataCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already installed a 4-row FocusHorizontalPresenter. Setting the count
		// to 2 first and then calling setupPresenter again replaces that presenter and its
		// listeners with a 2-row SearchResultRowPresenter.
		setRowCount(2);
		setupPresenter(new SearchResultRowPresenter());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Layout params come from the container given to inflate, so this cast requires that
		// container to be a FrameLayout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.topMargin = AppUtils
				.getDimensionPixelSize(R.dimen.dp_5);
		return view;
	}
}
