/*
 * Draws a horizontal progress bar: a background fill, a progress rectangle from the left edge, and
 * thin marker rectangles at cumulative sub-point offsets scaled against max. Sizes come from
 * onSizeChanged, so nothing has width until the view is laid out.
 */
package com.zalvidex.fingertv.ui.selfWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.CollectionUtils;

import java.util.ArrayList;

public class SubProgress extends View
{
    private float progressRate = 0;
    private int backgroundColor;
    private int progressColor;
    private int subPointColor;
    private float subPointWidth;
    private float max = 100;
    private int viewWidth;
    private int viewHeight;
    private ArrayList<Long> subPoints;
    /**
     * Running sums of subPoints, built in setSubPoints and read by onDraw.
     */
    private ArrayList<Long> subPointPositions = new ArrayList<>();

    public SubProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SubProgress);
        backgroundColor = ta.getColor(0, Color.TRANSPARENT);
        progressColor = ta.getColor(1, AppUtils.getColor(R.color.red));
        subPointColor = ta.getColor(2, AppUtils.getColor(R.color.white));
        // Marker width defaults to 3 px.
        subPointWidth = ta.getDimension(3, 3);
        ta.recycle();
    }

    public SubProgress(Context context) {
        this(context, null);
    }

    public SubProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        Paint p = new Paint();
        p.setColor(progressColor);
        canvas.drawRect(0, 0, progressRate * viewWidth, viewHeight, p);
        if (CollectionUtils.isNotEmpty(subPointPositions)) {
            p.setColor(subPointColor);
            for (int i = 0, len = subPointPositions.size(); i < len; i++) {
                // Marker x is position / max * width: with max 100 and a 500 px view, position 30
                // draws at x 150.
                canvas.drawRect(subPointPositions.get(i) / max * viewWidth, 0, subPointPositions.get(i) / max * viewWidth + subPointWidth, viewHeight, p);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
    }

    public void setProgressRate(float progressRate) {
        this.progressRate = progressRate;
        // The rate is stored even above 1, but then no redraw is requested.
        if (progressRate > 1f)
            return;
        invalidate();
    }

    public void setProgress(long progress) {
        // This divides by max as it is now; a later setMax moves the markers but leaves this
        // stored rate unchanged.
        this.progressRate = progress / max;
        if (progressRate > 1f)
            return;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
    }

    public ArrayList<Long> getSubPoints() {
        return subPoints;
    }

    public void setSubPoints(ArrayList<Long> subPoints) {
        this.subPoints = subPoints;
        // Old positions are dropped first, so a null or empty list leaves no markers.
        subPointPositions.clear();
        if (CollectionUtils.isNotEmpty(subPoints)) {
            // The loop stops before the last element, so the markers are the boundaries between
            // segments: [10, 20, 30, 40] gives 10, 30, 60, and a single [10] gives 10.
            long left = subPoints.get(0);
            subPointPositions.add(left);
            for (int i = 1, length = subPoints.size() - 1; i < length; i++) {
                left += subPoints.get(i);
                subPointPositions.add(left);
            }
        }
        invalidate();
    }
}
