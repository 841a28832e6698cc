/*
 * Builds a horizontal grid from a GridPresenter and plays an entrance transition over it. A
 * subclass must call setGridPresenter before onViewCreated runs, since the grid view holder is
 * made there. The adapter and listeners can be set at any time: they are stored, and the adapter
 * is rebound once the holder exists. The scene's end callback and onStart move the presenter
 * between its entrance-transition states.
 */
package com.zalvidex.fingertv.ui;

import android.os.Bundle;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.presenter.GridPresenter;

/**
 * A fragment that shows a horizontal grid of items rendered by a {@link GridPresenter}.
 */
public class GridFragment extends EntranceTransitionFragment {
    private GridPresenter gridPresenter;
    private ObjectAdapter gridAdapter;
    private OnItemViewClickedListener itemClickedListener;
    private OnItemViewSelectedListener itemSelectedListener;
    protected HorizontalGridView gridView;
    /**
     * Null until onViewCreated, and updateGrid uses that null to defer binding.
     */
    private GridPresenter.GridViewHolder gridViewHolder;
    /**
     * Transition scene over the grid container. Its end runnable sets the after-transition state.
     */
    private Object entranceTransition;

    @Override
    public void onStart() {
        super.onStart();
        // When the fragment starts again after an entrance has begun, the grid returns to its
        // before-transition state until the scene ends.
        if (isEntranceStarted()) {
            setAfterTransition(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.horizontal_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewGroup vg_gridViewContainer = view.findViewById(R.id.rl_hgvContainer);
        gridViewHolder = gridPresenter.createGridViewHolder(vg_gridViewContainer);
        vg_gridViewContainer.addView(gridViewHolder.view);
        gridView = gridViewHolder.getGridView();
        // When the scene completes, the presenter moves the grid to its after-transition state.
        entranceTransition = TransitionHelper.createScene(vg_gridViewContainer,
                new Runnable() {
                    @Override
                    public void run() {
                        setAfterTransition(true);
                    }
                }
        );
        // Binds an adapter that was supplied before the view existed.
        updateGrid();
        // Runs the entrance steps deferred until the view existed, now that the grid does.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Before the view exists this does nothing, so setGridAdapter can be called from onCreate.
     */
    private void updateGrid() {
        if (gridViewHolder != null) {
            gridPresenter.onBindViewHolder(gridViewHolder, gridAdapter);
        }
    }

    /**
     * Sets the grid adapter.
     */
    public void setGridAdapter(ObjectAdapter innerAdapter) {
        gridAdapter = innerAdapter;
        updateGrid();
    }

    /**
     * Sets the grid presenter.
     */
    public void setGridPresenter(GridPresenter horizontalPresenter) {
        // A null presenter is rejected here, because onViewCreated and setAfterTransition
        // dereference it without a check.
        if (horizontalPresenter == null) {
            throw new IllegalArgumentException("Grid presenter may not be null");
        }
        gridPresenter = horizontalPresenter;
    }

    /**
     * Sets the item click listener.
     */
    public void setItemClickedListener(OnItemViewClickedListener itemViewClickedListener) {
        itemClickedListener = itemViewClickedListener;
        // A listener set before the presenter is only stored and does not reach the grid. Set the
        // presenter first.
        if (gridPresenter != null) {
            gridPresenter.setItemClickedListener(itemViewClickedListener);
        }

    }

    /**
     * Sets the item selection listener.
     */
    public void setItemSelectedListener(OnItemViewSelectedListener itemViewSelectedListener) {
        itemSelectedListener = itemViewSelectedListener;
        if (gridPresenter != null) {
            gridPresenter.setItemSelectedListener(itemViewSelectedListener);
        }
    }

    @Override
    protected Object createEntranceTransition() {
        // Loads the Leanback vertical-grid entrance transition resource, which is then applied to
        // the horizontal grid's scene.
        return TransitionHelper.loadTransition(getActivity(), R.transition.lb_vertical_grid_entrance_transition);
    }

    @Override
    protected void onEntranceTransition(Object transition) {
        TransitionHelper.runTransition(entranceTransition, transition);
    }

    private void setAfterTransition(boolean afterTransition) {
        // Needs both the presenter and the view holder, so it must not run before onViewCreated.
        gridPresenter.setEntranceTransitionState(gridViewHolder, afterTransition);
    }


}
