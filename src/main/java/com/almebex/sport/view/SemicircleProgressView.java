/*
 * Draws an open ring gauge: a faint 290-degree track starting at 125 degrees, a progress arc over
 * it, a title and subtitle at the centre and a value string near the bottom. readAttributes reads
 * sizes, colours and texts from XML and builds the paints once. onSizeChanged centres a square of
 * side arcSize in the view and must run before the first draw, since the arc rectangles are only
 * made there. The sweep comes from the static sweepAngle, so every instance draws the same
 * progress, and changing it does not redraw anything by itself.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.almebex.sport.R;

public class SemicircleProgressView extends View {
    private Paint trackPaint, progressPaint;
    private Paint titlePaint;
    private int trackColor;
    private int progressColor;
    private int titleColor;
    private int subTitleColor;
    private int strokeWidth;
    private String valueText = "";
    private String title = "";
    private String subTitle = "";
    private int subTitleTextSize;
    private int titleTextSize;
    private int size;
    private int radius;
    private RectF trackRect, progressRect;
    private Paint subTitlePaint;
    private float[] positionCoords;
    private float[] tangentCoords;
    private Matrix matrix;
    private Paint fillPaint;
    private int arcSize;
    private int viewWidth;
    private int viewHeight;

    /**
     * Degrees of progress clockwise from 125; 290 fills the track. It is shared by all instances,
     * and callers must invalidate the views after setting it.
     */
    public static float sweepAngle;

    public SemicircleProgressView(Context context) {
        this(context, null);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }


    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SemicircleProgressView);
        // The gauge diameter, 200dp by default. It does not follow the view's size, and the stroke
        // is centred on the arc, so the ring reaches strokeWidth/2 beyond this square.
        arcSize = array.getDimensionPixelSize(R.styleable.SemicircleProgressView_arcSize, dpToPx(200));
        strokeWidth = array.getDimensionPixelSize(R.styleable.SemicircleProgressView_ringWidth, dpToPx(10));
        trackColor = array.getColor(R.styleable.SemicircleProgressView_arcTrackColor, getResources().getColor(android.R.color.darker_gray));
        progressColor = array.getColor(R.styleable.SemicircleProgressView_progressColor, getResources().getColor(android.R.color.holo_orange_dark));
        titleColor = array.getColor(R.styleable.SemicircleProgressView_titleColor, getResources().getColor(android.R.color.holo_orange_dark));
        subTitleColor = array.getColor(R.styleable.SemicircleProgressView_subTitleColor, getResources().getColor(android.R.color.darker_gray));
        // spToPx uses scaledDensity, so text sizes follow the user's font scale.
        titleTextSize = array.getDimensionPixelSize(R.styleable.SemicircleProgressView_titleSize, spToPx(20.0f));
        subTitleTextSize = array.getDimensionPixelSize(R.styleable.SemicircleProgressView_subTitleSize, spToPx(17.0f));
        title = array.getString(R.styleable.SemicircleProgressView_titleText);
        subTitle = array.getString(R.styleable.SemicircleProgressView_subTitleText);
        // getString returns null for unset texts, hence the empty-string fallback below.
        array.recycle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = "";
        }

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Set after setColor, so the track colour's own alpha is replaced by 90 of 255.
        trackPaint.setAlpha(90);


        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(titleColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);


        subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTitlePaint.setColor(subTitleColor);
        subTitlePaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);


        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Two-element buffers that getPosTan fills in drawProgress with the end point and tangent
        // of the progress arc.
        positionCoords = new float[]{
                0, 0
        };
        tangentCoords = new float[]{
                0, 0
        };
        matrix = new Matrix();
    }

    private void drawText(Canvas canvas) {
        titlePaint.setTextSize(titleTextSize);
        // The title baseline is 10dp above the centre and the subtitle 10dp below. valueText goes
        // at centre plus radius, the bottom of the ring's square, in the gap between the arc's
        // ends.
        canvas.drawText(title, viewWidth / 2, viewHeight / 2 - dpToPx(10), titlePaint);
        subTitlePaint.setTextSize(subTitleTextSize);
        canvas.drawText(subTitle, viewWidth / 2, viewHeight / 2 + dpToPx(10), subTitlePaint);

        canvas.drawText(valueText, viewWidth / 2, radius + viewHeight / 2, subTitlePaint);
    }

    private void drawTrack(Canvas canvas) {
        // 125 to 415 degrees, in Android's clockwise angles, leaves a 70-degree gap centred on the
        // bottom at 90 degrees.
        canvas.drawArc(trackRect, 125, 290, false, trackPaint);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn before the progress arc, so an arc crossing the text covers it.
        super.onDraw(canvas);
        drawTrack(canvas);
        drawText(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The minimum is 0 unless minWidth, minHeight or a background says more. Under
        // wrap_content the view therefore measures 0, and it needs an exact size.
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        width = measureDimension(width, widthMeasureSpec);
        height = measureDimension(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // size and radius come from arcSize, not from w and h. Example: a 300x300 view with
        // arcSize 200 gets both rectangles at (50,50)-(250,250).
        size = arcSize;
        radius = size / 2;
        trackRect = new RectF(viewWidth / 2 - radius, viewHeight / 2 - radius, viewWidth / 2 + radius, viewHeight / 2 + radius);
        progressRect = new RectF(viewWidth / 2 - radius, viewHeight / 2 - radius, viewWidth / 2 + radius, viewHeight / 2 + radius);
    }

    /**
     * No redraw is requested, and null is not replaced as in readAttributes; call invalidate()
     * after changing it.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * No redraw is requested; call invalidate() after changing it.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * AT_MOST takes the smaller of the limit and the minimum, EXACTLY takes the limit, and
     * UNSPECIFIED keeps the minimum. Example: minimum 0 under AT_MOST 500 gives 0.
     */
    private int measureDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(specSize, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public void drawProgress(Canvas canvas) {
        Path path = new Path();
        // Built again on every draw from the static sweepAngle, with the same start as the track,
        // so progress grows clockwise along it.
        path.addArc(progressRect, 125, sweepAngle);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // The distance passed is the full length, so getPosTan reports the arc's end point.
        float progress = pathMeasure.getLength() * 1;
        pathMeasure.getPosTan(progress, positionCoords, tangentCoords);
        matrix.reset();
        canvas.drawPath(path, progressPaint);
    }

    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public int spToPx(float sp) {
        // Same rounding as dpToPx, e.g. 17sp at scaledDensity 3 gives 51.
        float density = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }
}
