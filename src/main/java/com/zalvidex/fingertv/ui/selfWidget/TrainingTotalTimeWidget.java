package com.zalvidex.fingertv.ui.selfWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.util.AppUtils;

/**
 * 居中绘制文字，文字过宽时缩小字号
 */
public class TrainingTotalTimeWidget extends View
{
    private String text;

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public TrainingTotalTimeWidget(Context context) {
        super(context);
        init();
    }

    public TrainingTotalTimeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        paint.setAntiAlias(true); // 防止边缘锯齿


        int viewHeight = getMeasuredHeight(); // 拿到view的高度，
        int viewWidth = getMeasuredWidth();
        float textMaxSize = AppUtils.getDimensionPixelSize(R.dimen.sp_17);

        paint.setStyle(Paint.Style.FILL); // 设置paint的风格 FILL：实心 STROKE：空心
        paint.setColor(AppUtils.getColor(R.color.white));   // 设置颜色；
        // CENTER alignment makes x = viewWidth/2 the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textMaxSize);
        paint.setFakeBoldText(true);

        // 文字宽度超出View宽度时逐步缩小字号
        String numberText = String.valueOf(text);
        // Steps down 10 px at a time from the sp_17 size until the text fits the width, stopping
        // at the last positive size, which Paint still takes. A null text is measured and drawn
        // as "null".
        while (paint.measureText(numberText, 0, numberText.length()) > viewWidth && textMaxSize > 10) {
            textMaxSize -= 10;
            paint.setTextSize(textMaxSize);
        }

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // top is negative, so this centres the glyph box vertically: height 60, top -30 and bottom
        // 8 give (60-8+30)/2 = 41.
        int baseline = (viewHeight - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(String.valueOf(text), viewWidth / 2, baseline, paint);

    }
}
