/*
 * A GridPresenter with zoom factor 0 and no focus dimmer whose rows use a FocusHorizontalView with
 * wrap-content row height; setNumRows must still be called before use, as GridPresenter requires.
 */
package com.zalvidex.fingertv.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.ui.selfWidget.FocusHorizontalView;

/**
 * 使用 FocusHorizontalView 的横向 grid presenter
 */
public class FocusHorizontalPresenter extends GridPresenter {
    public FocusHorizontalPresenter() {
        super(0, false);
    }

    @Override
    protected GridViewHolder createGridView(ViewGroup parent) {
        // The cast requires the root of horizontal_gridview_focus to be a FocusHorizontalView.
        FocusHorizontalView gridView = (FocusHorizontalView) LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_gridview_focus, parent, false);
        gridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GridViewHolder(gridView);
    }

}
