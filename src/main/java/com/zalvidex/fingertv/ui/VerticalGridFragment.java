package com.zalvidex.fingertv.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ab;
import android.support.v17.leanback.widget.am;
import android.support.v17.leanback.widget.u_2;
import android.support.v17.leanback.widget.v;
import android.support.v17.leanback.widget.z;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;

public class VerticalGridFragment extends Fragment {
	private static boolean DEBUG = false;

	protected View rootView;
	private android.support.v17.leanback.widget.p adapter;
	private am gridPresenter;
	private am.b gridViewHolder;
	private u_2 externalSelectedListener;
	private android.support.v17.leanback.widget.t itemClickedListener;
	private int selectedPosition = -1;

	/**
	 * Sets the grid presenter.
	 */
	public void setGridPresenter(am gridPresenter) {
		if (gridPresenter == null) {
			throw new IllegalArgumentException(
					"Grid presenter may not be null");
		}
		this.gridPresenter = gridPresenter;
		this.gridPresenter.a(selectionListener);
		if (itemClickedListener != null) {
			this.gridPresenter.a(itemClickedListener);
		}
	}

	/**
	 * Sets the adapter for the grid.
	 */
	public void setAdapter(android.support.v17.leanback.widget.p adapter) {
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
			android.support.v17.leanback.widget.t listener) {
		itemClickedListener = listener;
		if (gridPresenter != null) {
			gridPresenter.a(itemClickedListener);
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
		ViewGroup vGroup = (ViewGroup) view
				.findViewById(R.id.ll_gridViewContainer);
		gridViewHolder = gridPresenter.b(vGroup);
		vGroup.addView(gridViewHolder.a);
		gridViewHolder.a().setOnChildLaidOutListener(
				childLaidOutListener);
		gridViewHolder.a().setFocusable(true);
		gridViewHolder.a().requestFocus();
		updateGrid();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		gridViewHolder = null;
	}

	private void updateGrid() {
		if (gridViewHolder != null) {
			gridPresenter.a(gridViewHolder, adapter);
			if (selectedPosition != -1) {
				gridViewHolder.a()
						.setSelectedPosition(selectedPosition);
			}
		}
	}

	private final u_2 selectionListener = new u_2() {
		@Override
		public void a(
				v.a itemViewHolder, Object item, ab.b rowViewHolder,
				z row) {
			int position = gridViewHolder.a()
					.getSelectedPosition();
			if (DEBUG)
				Log.v("VerticalGridFragment", "grid selected position "
						+ position);
			rememberPosition(position);
			if (externalSelectedListener != null) {
				externalSelectedListener.a(itemViewHolder, item,
						rowViewHolder, row);
			}
		}
	};

	private final android.support.v17.leanback.widget.q childLaidOutListener = new android.support.v17.leanback.widget.q() {
		@Override
		public void a(ViewGroup parent, View view, int position, long id) {
			// nothing to do when a child has been laid out
		}
	};
}
