package com.zalvidex.fingertv.ui.selfWidget;

import android.content.Context;
import androidx.leanback.widget.HorizontalGridView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.ui.page.PageHorizontalView;

/**
 * 注：当前获取焦点的行位置 = getSelectedPosition() % rowCount;
 */
public class FocusHorizontalView extends PageHorizontalView
{
    /**
     * Kept equal to the row count. The superclass constructor sets it through setNumRows, so it
     * has no initializer, which would run afterwards and reset it.
     */
    private int rowCount;

    public FocusHorizontalView(Context context) {
        super(context);
        setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
    }

    public FocusHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = true;
        // Key-up events always reach the grid; only key-down is filtered below.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            handle = super.dispatchKeyEvent(event);
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Positions below rowCount are the grid's first column. From there, left
                    // moves focus out of the grid, and the method returns false if no view outside
                    // takes it.
                    if (getSelectedPosition() < rowCount) {
                        View leftView = focusSearch(View.FOCUS_LEFT);
                        if (leftView != null && leftView.requestFocus()) {
                            return handle;
                        } else {
                            return false;
                        }
                    }
                    break;

                // Right is left to the grid and to the paging intercept in PageHorizontalView.
                case KeyEvent.KEYCODE_DPAD_RIGHT: // pageRight
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isAtRowStart() && getFocusedChild() != null) {
                        getFocusedChild().setTag(R.id.canUpToTopNav, TuoApplication.instance.getString(R.string.canUpToTopNav));
                        View upView = focusSearch(View.FOCUS_UP);
                        // A TextView found above is not focused; the key then falls through to the
                        // grid.
                        if (!(upView instanceof TextView) && upView != null) {
                            return upView.requestFocus();
                        }
                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // On the bottom row, down is consumed so focus stays put. With 3 rows,
                    // position 5 gives 5%3+1 = 3, so the key is consumed.
                    if (getSelectedPosition() % rowCount + 1 == rowCount) {
                        return handle;
                    }
                    break;
            }
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    @Override
    public void setNumRows(int rowsPerPage) {
        // Keeps rowCount in step with the superclass's rowsPerPage.
        rowCount = rowsPerPage;
        super.setNumRows(rowsPerPage);
    }

    @Override
    public boolean isAtRowStart() {
        return getSelectedPosition() % rowCount == 0;
    }
}
