package com.zalvidex.fingertv.ui.page;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Horizontal grid that tracks paging by rows. rowsPerPage mirrors the row count given to
 * setNumRows, which the superclass constructor calls with the layout's row count (1 by default);
 * an initializer here would run after it and reset the count.
 */
public class PageHorizontalView extends HorizontalGridView
{
    private int rowsPerPage;
    private int totalPage = 0;

    public PageHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageHorizontalView(Context context) {
        this(context, null);
    }

    public PageHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setNumRows(int numRows) {
        // Rejecting values below 1 keeps the divisions in isLastPageRow, getCurrentPage and
        // setTotalPageInCount from ever dividing by zero.
        if (numRows < 1) {
            throw new IllegalArgumentException("水平列表页行数需大于0");
        } else {
            rowsPerPage = numRows;
            super.setNumRows(numRows);
        }
    }

    public boolean isLastPageRow(int total) {
        // True when fewer than rowsPerPage items follow the selection. With total 10 and 3 rows,
        // position 7 gives (10-7-1)/3 = 0, so true; position 5 gives 4/3 = 1, so false.
        if ((total - this.getSelectedPosition() - 1) / rowsPerPage == 0) {
            return true;
        }
        return false;
    }

    public int getCurrentPage() {
        // Pages are 1-based. With 3 rows, positions 0-2 are page 1 and 3-5 are page 2.
        return getSelectedPosition() / rowsPerPage + 1;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalPageInCount(int count) {
        // Rounds up so a partial page counts: 10 items over 3 rows gives 4 pages. It uses
        // rowsPerPage as it is now, so call setNumRows first.
        totalPage = (int) Math.ceil(count * 1.0 / rowsPerPage);
    }

    public boolean isAtRowStart() {
        if (getSelectedPosition() % rowsPerPage == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is offered to the listener. A key it intercepts is consumed; any other
        // goes on to super.dispatchKeyEvent.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (keyInterceptListener != null) {
                    if (!keyInterceptListener.onKeyIntercept(event)) {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnKeyInterceptListener
    {
        boolean onKeyIntercept(KeyEvent keyEvent);
    }

    // 水平按键拦截回调侦听器
    private OnKeyInterceptListener keyInterceptListener;

    public OnKeyInterceptListener getOnKeyInterceptListener() {
        return keyInterceptListener;
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener keyInterceptListener) {
        this.keyInterceptListener = keyInterceptListener;
    }
}
