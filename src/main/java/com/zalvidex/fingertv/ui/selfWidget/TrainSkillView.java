/*
 * Draws a row of pointNum slanted cells separated by a gap of dashWidth. Cells up to progress take
 * its colour, the next ones up to secondProgress take the second colour, and the rest keep the
 * default colour. Each cell's corners come from buildCellPoints and are filled as one closed path
 * by drawCell. setPointNum must come first, since both progress setters check against it, and
 * setSecondProgress also checks against the current progress. None of the setters request a
 * redraw.
 */
package com.zalvidex.fingertv.ui.selfWidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习技能点数,绘制连续的方格条
 */
public class TrainSkillView extends View
{
    private int pointNum = 0;                       // 技能点个数
    /**
     * Gap between cells in pixels; onDraw skips drawing when it is negative.
     */
    private int dashWidth = AppUtils.getDimensionPixelSize(R.dimen.dp_2);    // 空白直线间隔默认值
    private Paint paint;
    private int progress = 0;
    private int progressColor;
    private int secondProgress = 0;
    private int secondProgressColor;

    public TrainSkillView(Context context) {
        super(context);
        initPaint();
    }

    public TrainSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TrainSkillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrainSkillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);       // 防止边缘锯齿
        paint.setColor(Color.parseColor("#4CD8D8D8"));        // 设置画笔颜色
        paint.setStyle(Paint.Style.FILL);            // 设置画笔风格,FILL:实心,STROKE:空心
        paint.setStrokeJoin(Paint.Join.ROUND);       // 设置直线连接方式
    }

    /******************************************************************************
     *     	                              set/get                                 *
     ******************************************************************************/

    public int getPointNum() {
        return pointNum;
    }

    /**
     * 设置总点数，该View在首次使用时一定要设置该值，否则不显示
     */
    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    /**
     * 绘制该图形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than one point nothing is drawn, which also keeps the width division below
        // from dividing by zero.
        if (pointNum < 1 || dashWidth < 0) {
            return;
        }

        int viewHeight = getMeasuredHeight();           // 的到View的高度
        int viewWidth = getMeasuredWidth();             // 获取View的宽度
        // Each cell plus its gap takes viewWidth / pointNum in integer pixels: 250 px, 10 points
        // and a gap of 4 give cells 21 wide in 25 px slots.
        int pointWidth = (viewWidth / pointNum - dashWidth);      // 计算出每个方格的宽度

        for (int i = 1; i <= pointNum; i++) {
            // Cells are numbered from 1, so progress 3 fills cells 1 to 3; the second colour shows
            // only where secondProgress exceeds progress.
            if (i <= progress) {
                paint.setColor(progressColor);
            } else if (i <= secondProgress) {
                paint.setColor(secondProgressColor);
            } else {
                paint.setColor(Color.parseColor("#4CD8D8D8"));        // 设置画笔颜色
            }

            drawCell(canvas, buildCellPoints(i, pointWidth, viewHeight, dashWidth));
        }
    }


    private void drawCell(Canvas canvas, List<int[]> points) {
        Path path = new Path();                     // 创建路径对象
        // Corners are joined in the order buildCellPoints built them and closed back to the first.
        path.moveTo(points.get(0)[0], points.get(0)[1]);
        path.lineTo(points.get(1)[0], points.get(1)[1]);
        path.lineTo(points.get(2)[0], points.get(2)[1]);
        path.lineTo(points.get(3)[0], points.get(3)[1]);
        path.lineTo(points.get(0)[0], points.get(0)[1]);
        canvas.drawPath(path, paint);
    }

    private List<int[]> buildCellPoints(int currentPoint, int width, int height, int dashWidth) {
        List<int[]> result = new ArrayList<>(4);
        // Top corners sit dashWidth to the right of the bottom ones, which slants each cell. Cell
        // 1, with width 21 and gap 4, spans 0 to 21 at the bottom and 4 to 25 at the top, and the
        // next cell starts 4 px later on both edges.
        int[] rightUp = new int[]{(currentPoint * (width + dashWidth)), 0};              // 右上角坐标
        int[] leftUp = new int[]{(currentPoint * dashWidth + (currentPoint - 1) * width), 0};        // 左上角坐标
        int[] leftDown = new int[]{(currentPoint - 1) * (width + dashWidth), height}; // 左下角坐标
        int[] rightDown = new int[]{(currentPoint - 1) * dashWidth + currentPoint * width, height};    // 右下角坐标
        result.add(rightUp);
        result.add(leftUp);
        result.add(leftDown);
        result.add(rightDown);
        return result;
    }

    public int getSecondProgress() {
        return secondProgress;
    }

    public void setSecondProgress(int secondProgress, int color) {
        // Must lie between the current progress and pointNum, inclusive.
        if (secondProgress < progress || secondProgress > pointNum) {
            throw new IllegalArgumentException("TrainSkillView.secondProgress is inValid");
        }

        this.secondProgress = secondProgress;
        this.secondProgressColor = color;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress, int progressColor) {
        // Must lie between 0 and pointNum, inclusive; setting a progress above secondProgress
        // afterwards is not rechecked.
        if (progress < 0 || progress > pointNum) {
            throw new IllegalArgumentException("TrainSkillView.progress is inValid");
        }

        this.progress = progress;
        this.progressColor = progressColor;
    }
}
