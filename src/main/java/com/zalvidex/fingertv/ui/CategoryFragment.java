/*
 * Shows the training categories as one horizontal row of rounded cards and opens
 * SetLessonsActivity for the card that is clicked. Loading starts in onAttach, before any view
 * exists: results go into rowAdapter, which onCreate hands to the grid together with the presenter
 * that setupGrid builds. A failed load tells the activity to switchFragment(0). The hosting
 * activity must implement ResultListener, because resume and pause report to it.
 */
package com.zalvidex.fingertv.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.TrainingCategoryResponse;
import com.zalvidex.fingertv.presenter.CategoryPresenter;
import com.zalvidex.fingertv.presenter.GridPresenter;
import com.zalvidex.fingertv.ui.selfWidget.Refreshable;
import com.zalvidex.fingertv.ui.selfWidget.ResultListener;
import com.zalvidex.fingertv.util.ActivityUtils;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.IntentExtras;

import java.util.ArrayList;

public class CategoryFragment extends GridFragment implements Refreshable {
    /**
     * Created with the fragment, so load results can arrive before the view is built and still be
     * shown once the grid binds.
     */
    private final ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new CategoryPresenter());
    private ApiCallback categoryCallback;
    private ViewGroup gridContainer;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Whenever the back stack becomes empty, focus returns to the horizontal grid.
        // gridContainer is null until onCreateView has run. onDetach removes the listener.
        getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (gridContainer != null && getFragmentManager().getBackStackEntryCount() < 1) {
                    gridContainer.findViewById(R.id.horizontalGridView).requestFocus();
                }
            }
        });

        // Each successful load inserts its categories at position 0, ahead of whatever the adapter
        // already holds. A null list leaves the adapter unchanged.
        categoryCallback = new ApiCallback<ArrayList<TrainingCategoryResponse>>() {
            @Override
            public void onSuccess(ArrayList<TrainingCategoryResponse> responseList) {
                if (responseList != null) {
                    rowAdapter.addAll(0, responseList);
                    rowAdapter.notifyArrayItemRangeChanged(0, responseList.size());
                }
            }
        };

        categoryCallback.setErrorListener(new ApiCallback.ErrorListener() {
            @Override
            public void onError() {
                // The check skips the switch when the response arrives after the activity has
                // gone.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ((BaseActivity) getActivity()).switchFragment(0);
                }
            }
        });
        // The first load starts here, so data is requested before onCreate and the view exist.
        refresh();
    }

    @Override
    public void onDetach() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDetach();
    }

    @Override
    public void refresh() {
        TrainingApi.getInstance().loadCategories(getActivity(), categoryCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Safe before the presenter exists, because GridFragment binds the adapter only once the
        // grid view holder has been created.
        setGridAdapter(rowAdapter);

        // The entrance animation starts only on a fresh creation. A fragment restored from saved
        // state skips it.
        if (savedInstanceState == null) {
            startEntrance();
        }

        // Must run in onCreate: GridFragment.onViewCreated builds the grid from the presenter set
        // here and would fail without it.
        setupGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the back-stack listener can find the grid and return focus to it.
        gridContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        return gridContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View horizontalGridView = view.findViewById(R.id.horizontalGridView);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) horizontalGridView.getLayoutParams();
        // The grid's bottom margin is set to the top navigation's height. The cast requires the
        // grid's parent in the layout to be a LinearLayout.
        layoutParams.bottomMargin = AppUtils.getDimensionPixelSize(R.dimen.top_nav_height);
        horizontalGridView.setLayoutParams(layoutParams);
    }

    private void setupGrid() {
        GridPresenter horizontalPresenter = new GridPresenter();
        horizontalPresenter.setOverlayEnabled(false);
        horizontalPresenter.setZoomFactor(1);
        // A single row makes the grid scroll only sideways. The zoom factor of 1 disables the
        // focus zoom.
        horizontalPresenter.setNumRows(1);
        horizontalPresenter.setShadowEnabled(false);
        horizontalPresenter.setRoundedCorners(true);
        setGridPresenter(horizontalPresenter);

        (new Handler()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        prepareEntrance();
                    }
                }, 500);

        // Set after setGridPresenter so that the listener is forwarded to the presenter, not only
        // stored.
        setItemClickedListener(new CategoryClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ResultListener) getActivity()).onResult(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ResultListener) getActivity()).onResult(true);
    }

    private final class CategoryClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof TrainingCategoryResponse) {
                TrainingCategoryResponse categoryResponse = (TrainingCategoryResponse) item;
                Intent intent = new Intent(getActivity(), SetLessonsActivity.class);
                // Only the clicked category's id is passed to the lesson screen.
                IntentExtras.putCategoryId(intent, categoryResponse.getId());
                getActivity().startActivity(intent);
            }
        }
    }

}
