/*
 * Builds the search result row from its own horizontal grid layout and hands it to GridPresenter
 * as a GridViewHolder.
 */
package com.zalvidex.fingertv.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.ui.selfWidget.FocusHorizontalView;

/**
 * 搜索结果
 */
public class SearchResultRowPresenter extends GridPresenter {
    public SearchResultRowPresenter() {
        super(0, false);
    }

    @Override
    protected GridPresenter.GridViewHolder createGridView( ViewGroup parent) {
        FocusHorizontalView hGridView = (FocusHorizontalView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_gridview_searchresult, parent, false);
        // Wrap content lets the row's height follow its items instead of a fixed height.
        hGridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GridPresenter.GridViewHolder(hGridView);
    }
}
