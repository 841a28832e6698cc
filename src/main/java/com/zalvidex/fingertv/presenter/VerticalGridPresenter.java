/*
 * A leanback VerticalGridPresenter with zoom factor 0 and no focus dimmer. It inflates its own
 * grid layout and adds a one-dp vertical margin between rows after the standard setup.
 */
package com.zalvidex.fingertv.presenter;

import androidx.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.util.AppUtils;

/**
 * 自定义布局的 vertical grid presenter
 */
public class VerticalGridPresenter extends androidx.leanback.widget.VerticalGridPresenter {

    public VerticalGridPresenter() {
        super(0, false);
    }


    @Override
    protected ViewHolder createGridViewHolder(ViewGroup parent) {

        VerticalGridView gridView = (VerticalGridView) LayoutInflater.from(parent.getContext()).inflate(R.layout.nomal_vertical_grid_view, parent, false);
        return new ViewHolder(gridView);
    }

    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        // Leanback's VerticalGridPresenter throws if this super call is skipped; the margin is set
        // after it returns.
        super.initializeGridViewHolder(vh);
        vh.getGridView().setVerticalMargin(AppUtils.getDimensionPixelSize(R.dimen.dp_1));
    }
}
