/*
 * Hosts a leanback VerticalGridPresenter inside a plain Fragment, keeping the presenter, adapter
 * and listeners in fields so they can be set before or after the view exists. setGridPresenter
 * must run before onViewCreated, which creates the grid view holder from the presenter, adds it to
 * the layout and binds the adapter. updateGrid is the one place binding happens. It runs from
 * setAdapter and from onViewCreated, and does nothing while there is no view holder. The last
 * selected position survives view recreation and is restored on the next bind.
 */
package com.zalvidex.fingertv.ui;

import android.app.Fragment;
import android.os.Bundle;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildLaidOutListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;

public class VerticalGridFragment extends Fragment {
	/**
	 * When true, each selection change is logged at verbose level.
	 */
	private static boolean DEBUG = false;

	protected View rootView;
	private ObjectAdapter adapter;
	private VerticalGridPresenter gridPresenter;
	private VerticalGridPresenter.ViewHolder gridViewHolder;
	private OnItemViewSelectedListener externalSelectedListener;
	private OnItemViewClickedListener itemClickedListener;
	/**
	 * -1 means nothing has been selected yet, so updateGrid restores no position.
	 */
	private int selectedPosition = -1;

	/**
	 * Sets the grid presenter.
	 */
	public void setGridPresenter(VerticalGridPresenter gridPresenter) {
		if (gridPresenter == null) {
			throw new IllegalArgumentException(
					"Grid presenter may not be null");
		}
		this.gridPresenter = gridPresenter;
		// Always installs the internal selection listener, which records the position and forwards
		// to externalSelectedListener. A click listener set earlier is carried over to the new
		// presenter.
		this.gridPresenter.setOnItemViewSelectedListener(selectionListener);
		if (itemClickedListener != null) {
			this.gridPresenter.setOnItemViewClickedListener(itemClickedListener);
		}
	}

	/**
	 * Sets the adapter for the grid.
	 */
	public void setAdapter(ObjectAdapter adapter) {
		this.adapter = adapter;
		updateGrid();
	}

	private void rememberPosition(int position) {
		if (position != selectedPosition) {
			selectedPosition = position;
		}
	}

	/**
	 * Sets an item clicked listener on the fragment.
	 */
	public void setItemClickedListener(
			OnItemViewClickedListener listener) {
		itemClickedListener = listener;
		// With no presenter yet, the listener is stored and setGridPresenter applies it later.
		if (gridPresenter != null) {
			gridPresenter.setOnItemViewClickedListener(itemClickedListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gridview_container, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup vGroup = view
				.findViewById(R.id.ll_gridViewContainer);
		// Needs gridPresenter to be set by this point; the view holder is created inside
		// ll_gridViewContainer.
		gridViewHolder = gridPresenter.onCreateViewHolder(vGroup);
		vGroup.addView(gridViewHolder.view);
		gridViewHolder.getGridView().setOnChildLaidOutListener(
				childLaidOutListener);
		gridViewHolder.getGridView().setFocusable(true);
		// Takes focus as soon as the grid view exists.
		gridViewHolder.getGridView().requestFocus();
		// Binds any adapter set before the view existed and reapplies the remembered selection.
		updateGrid();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the holder gone, updateGrid does nothing until the next onViewCreated;
		// selectedPosition is kept for that rebind.
		gridViewHolder = null;
	}

	private void updateGrid() {
		if (gridViewHolder != null) {
			gridPresenter.onBindViewHolder(gridViewHolder, adapter);
			// For example, if item 3 was selected before the view was destroyed, the new grid
			// reselects item 3.
			if (selectedPosition != -1) {
				gridViewHolder.getGridView()
						.setSelectedPosition(selectedPosition);
			}
		}
	}

	private final OnItemViewSelectedListener selectionListener = new OnItemViewSelectedListener() {
		@Override
		public void onItemSelected(
				Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
				Row row) {
			// The position is read from the grid itself, not from the item arguments.
			int position = gridViewHolder.getGridView()
					.getSelectedPosition();
			if (DEBUG)
				Log.v("VerticalGridFragment", "grid selected position "
						+ position);
			rememberPosition(position);
			if (externalSelectedListener != null) {
				externalSelectedListener.onItemSelected(itemViewHolder, item,
						rowViewHolder, row);
			}
		}
	};

	/**
	 * Attached in onViewCreated but does nothing when a child is laid out.
	 */
	private final OnChildLaidOutListener childLaidOutListener = new OnChildLaidOutListener() {
		@Override
		public void onChildLaidOut(ViewGroup parent, View view, int position, long id) {
			// nothing to do when a child has been laid out
		}
	};
}
