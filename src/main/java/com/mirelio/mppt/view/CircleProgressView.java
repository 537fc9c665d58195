/*
 * Draws a ring progress view as two arcs that share one gradient paint. Both arcs sit in a box
 * inset by the stroke width. The progress arc starts at the top (-90°) and the default arc at the
 * bottom (90°), each sweeping value/100 × 360 degrees. The stroke width is read from the
 * ProgressBarView styleable before the paints are built, so both paints use it. setProgressNum
 * sets both arcs to one value; setProgress sets only the top arc.
 */
package com.mirelio.mppt.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirelio.mppt.R;

public class CircleProgressView extends View {
    private ValueAnimator mValueAnimator;
    private Paint mPaint;
    /**
     * The value 20 is replaced in the constructor by the styled attribute, or by 40 when the
     * attribute is absent.
     */
    private int strokeWidth = 20;//圆圈宽度
    private float mProgress;//进度
    private Paint mPaintBack;

    private float mDefaultProgress;//默认进度

    /**
     * Divisor for both arcs: progress 25 gives 25/100 × 360 = 90 degrees of sweep.
     */
    private int mTotalProgress = 100;//总进度

    private int mGoldAmount;

    private OnProgressChangedListener mListener;


    /**
     * initAttrs must run before init, because init copies strokeWidth into both paints.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        // getDimension returns pixels; the cast drops the fractional part.
        strokeWidth = (int) typedArray.getDimension(R.styleable.ProgressBarView_strokeWidth, 40);
        typedArray.recycle();
    }

    private void init() {
        //粗圆环背景
        mPaintBack = new Paint();
        mPaintBack.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mPaintBack.setStyle(Paint.Style.STROKE);
        mPaintBack.setAntiAlias(true);
        mPaintBack.setStrokeCap(Paint.Cap.ROUND);
        mPaintBack.setStrokeWidth(strokeWidth);
        //圆环
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_49a6e1));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both arcs use mPaint, so the default arc drawn second also gets the gradient shader set
        // in drawProgress.
        super.onDraw(canvas);
        //绘制进度
        drawProgress(canvas);
        //绘制默认进度
        drawProgressDefault(canvas);

    }

    /**
     * 绘制背景
     */
    private void drawBack(Canvas canvas) {
        int strokeWidth = this.strokeWidth;//设置画圆环的宽
        // Insetting by the full stroke width keeps the centred stroke inside the view bounds.
        RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        canvas.drawArc(rectF, 0, 360, false, mPaintBack);
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas) {
        //颜色渐变
        int[] colors = {ContextCompat.getColor(getContext(), R.color.color_f06823), ContextCompat.getColor(getContext(), R.color.color_fdb54b)};
        float[] positions = new float[]{0, 1};
        // The gradient uses fixed pixel coordinates, not the view size. Rotating 90° about the
        // origin maps (100,850) to (-850,100) and (600,850) to (-850,600). The colours therefore
        // change vertically between y = 100 and y = 600.
        Shader shader = new LinearGradient(100, 850, 600, 850, colors, positions, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        int strokeWidth = this.strokeWidth;
        RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // Sweeps clockwise from 12 o'clock: mProgress 50 gives 180°. Values above 100 give a sweep
        // greater than 360.
        canvas.drawArc(rectF, -90, mProgress / mTotalProgress * 360, false, mPaint);
    }

    /**
     * 绘制默认进度
     */
    private void drawProgressDefault(Canvas canvas) {
        int strokeWidth = this.strokeWidth;
        RectF rectF = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // Starts at 6 o'clock, so the default arc grows from the bottom while the progress arc
        // grows from the top.
        canvas.drawArc(rectF, 90, mDefaultProgress / mTotalProgress * 360, false, mPaint);
    }

    /**
     * sp转px方法
     */
    private int sp2px(int sp) {
        // Scales by the display's scaled density. With a scaled density of 2, 10 sp becomes 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Changes only the top arc; invalidate schedules onDraw to redraw both arcs.
        mProgress = progress;
        invalidate();
    }

    public void setProgressNum(int progress) {
        mDefaultProgress = progress;
        mProgress = progress;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(float progress, float max);
    }
}
