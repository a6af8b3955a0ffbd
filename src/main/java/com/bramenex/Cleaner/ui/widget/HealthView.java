/*
 * Draws a circular gauge made of a backing circle and a ring of radial ticks, with centered text
 * on top. The current Status decides what is drawn over them: moving scan ticks and a short arc,
 * filled ticks with a percentage, or a finished label. setStatus sets the label and starts the
 * shared ValueAnimator. Its values come back through onAnimationUpdate into setProgress, which
 * clamps them and requests a redraw. Center and radii are computed in onSizeChanged, so drawing
 * relies on a measured size. A FINISHING run that reaches 100 moves the view to DONE by itself.
 */
package com.bramenex.Cleaner.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.ui.common.ViewUtils;

public class HealthView extends View implements ValueAnimator.AnimatorUpdateListener {

    int innerInset;
    int outerInset;
    int padding;
    int tickCount;
    int maxProgress;
    /**
     * Kept within 0..maxProgress because setProgress clamps every value.
     */
    int progress;
    Paint textPaint, accentPaint;
    ValueAnimator animator;
    Rect textBounds;
    Context context;
    Paint progressPaint, backgroundPaint;
    Status status;
    float tickInnerRadius, tickOuterRadius, circleRadius;
    float center;
    /**
     * Bounds for the progress arc. They are created on the first draw and reused afterwards.
     */
    RectF arcBounds;
    String primaryText;

    public HealthView(Context context) {
        this(context, null);
    }

    public HealthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, final AttributeSet attrs) {
        this.context = context;

        // A missing attribute reads as 0, which gives transparent colors, hairline strokes and no
        // background ticks.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HealthView, 0, 0);

        int progressStroke = array.getDimensionPixelSize(R.styleable.HealthView_gaugeBarWidth, 0);
        int accentColor = array.getColor(R.styleable.HealthView_gaugeHighlightColor, 0);
        int backgroundColor = array.getColor(R.styleable.HealthView_gaugeBackdropColor, 0);
        int progressColor = array.getColor(R.styleable.HealthView_gaugeProgressColor, 0);
        int textSize = array.getDimensionPixelSize(R.styleable.HealthView_gaugeTitleSize, 0);
        // Fixed at 100. The FINISHING animation and the DONE check in onAnimationUpdate both end
        // at this value.
        maxProgress = 100;
        outerInset = array.getDimensionPixelSize(R.styleable.HealthView_gaugeOuterInset, 0);
        innerInset = array.getDimensionPixelSize(R.styleable.HealthView_gaugeInnerInset, 0);
        padding = array.getDimensionPixelSize(R.styleable.HealthView_gaugeRimPadding, 0);
        tickCount = array.getInt(R.styleable.HealthView_gaugeTickCount, 0);
        array.recycle();

        // Fetch the text typeface
        Typeface typeface = ViewUtils.getTypeface(context);

        textBounds = new Rect();

        // Initialize text painter
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xAAFFFFFF);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);

        // Initialize background painter
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(progressStroke);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        // Initialize progress arc painter
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStroke);
        progressPaint.setStyle(Paint.Style.STROKE);

        // Initialize accent painter
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(accentColor);
        accentPaint.setStrokeWidth(progressStroke);
        accentPaint.setStyle(Paint.Style.STROKE);

        primaryText = "";
        status = Status.IDLE;

        // One animator serves every status. animateProgress reconfigures it, and this view
        // receives each int value through onAnimationUpdate.
        animator = new ValueAnimator();
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    private void drawProgressArc(Canvas canvas) {
        // A scanning progress of 0..90 maps to one full turn of 360 degrees
        final int pos = (progress * 360) / (100 - 10);

        // 12 is the sweep angle of the arc
        canvas.drawArc(getRect(), pos + 90, 12, false, progressPaint);
    }

    private void drawBackgroundTicks(Canvas canvas) {
        for (int i = 0; i < tickCount; i++) {
            // With x = sin and y = -cos, angle 0 points straight up and larger angles move
            // clockwise on screen, so tick 0 sits at 12 o'clock.
            final float angle = (float) ((i * Math.PI * 2) / tickCount);

            final float outerX = (float) Math.sin(angle) * tickOuterRadius;
            final float outerY = -(float) Math.cos(angle) * tickOuterRadius;

            final float innerX = (float) Math.sin(angle) * tickInnerRadius;
            final float innerY = -(float) Math.cos(angle) * tickInnerRadius;

            canvas.drawLine(outerX + center, outerY + center, innerX + center, innerY + center, backgroundPaint);
        }
    }

    private void drawProgressTicks(Canvas canvas) {
        // Integer division rounds down: progress 50 with 60 ticks lights 50*60/100 = 30 ticks,
        // starting from the top.
        final int toDraw = (progress * tickCount) / maxProgress;

        for (int i = 0; i < toDraw; i++) {
            final float angle = (float) ((i * Math.PI * 2) / tickCount);

            final float outerX = (float) Math.sin(angle) * tickOuterRadius;
            final float outerY = -(float) Math.cos(angle) * tickOuterRadius;

            final float innerX = (float) Math.sin(angle) * tickInnerRadius;
            final float innerY = -(float) Math.cos(angle) * tickInnerRadius;

            canvas.drawLine(outerX + center, outerY + center, innerX + center, innerY + center, progressPaint);
        }
    }

    private void drawScanningTicks(Canvas canvas) {
        // Lights three consecutive ticks, starting at the tick whose index equals progress, so the
        // group advances one tick per progress step. Indices past tickCount go beyond a full turn
        // and land on earlier positions.
        for (int i = progress; i < progress + 3; i++) {
            final float angle = (float) ((i * Math.PI * 2) / tickCount);

            final float outerX = (float) Math.sin(angle) * tickOuterRadius;
            final float outerY = -(float) Math.cos(angle) * tickOuterRadius;

            final float innerX = (float) Math.sin(angle) * tickInnerRadius;
            final float innerY = -(float) Math.cos(angle) * tickInnerRadius;

            canvas.drawLine(outerX + center, outerY + center, innerX + center, innerY + center, progressPaint);
        }
    }

    private RectF getRect() {
        if (arcBounds == null) {
            // Built once from the height on both axes and inset by padding on every side.
            arcBounds = new RectF(padding, padding, getHeight() - padding, getHeight() - padding);
        }

        return arcBounds;
    }

    public void clearListeners() {
        // This view is also removed as an update listener, so afterwards the animator no longer
        // moves progress or triggers DONE.
        animator.removeAllUpdateListeners();
    }

    public void animateProgress(int start, int end, int repeat, long duration) {
        // Cancelling first stops a running cycle before its range, duration and repeat count are
        // replaced.
        if (animator.isRunning()) {
            animator.cancel();
        }

        animator.setIntValues(start, end);
        animator.setDuration(duration);
        // repeat counts the extra cycles after the first one; ValueAnimator.INFINITE loops until
        // the animator is cancelled.
        animator.setRepeatCount(repeat);

        animator.start();
    }

    /**
     * Helper method for drawing centered text in a canvas object
     *
     * @param canvas   The canvas object
     * @param paint    The paint object
     * @param text     Rendered text
     * @param centralX The X center position
     * @param centralY The Y center position
     */
    public void drawCenteredText(Canvas canvas, Paint paint, String text,
                                 float centralX, float centralY) {
        // getTextBounds measures relative to the baseline origin, so subtracting the bounds'
        // center puts the text's visual center on the given point.
        paint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.drawText(text, centralX - textBounds.exactCenterX(), centralY
                - textBounds.exactCenterY(), paint);
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void resumeAnimation() {
        animator.resume();
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        final int val = (Integer) valueAnimator.getAnimatedValue();

        setProgress(val);

        // Only the FINISHING run animates up to 100; the SCANNING range stops at 90, so a looping
        // scan never reaches DONE here.
        if (val == 100) {
            setStatus(Status.DONE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The backing circle and all background ticks are drawn in every status; the switch below
        // only adds overlays.
        canvas.drawCircle(center, center, circleRadius, backgroundPaint);
        drawBackgroundTicks(canvas);

        switch (status) {
            case SCANNING:
                drawScanningTicks(canvas);
                drawProgressArc(canvas);
                break;

            case FINISHING:
                // Rebuilds the percentage from progress on each draw, so 42 becomes "42 %".
                primaryText = String.format("%1$d %%", progress);
                setPrimaryText(primaryText);
                drawProgressTicks(canvas);
                break;

            case DONE:
                // The DONE label is applied at draw time, because setStatus(DONE) only requests a
                // redraw.
                setPrimaryText(R.string.done);
                break;

            case IDLE:
            case STOPPED:
                break;
        }

        // Every status draws primaryText, so IDLE and STOPPED keep showing the last label that was
        // set.
        drawCenteredText(canvas, textPaint, primaryText, center, center);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The center comes from the width alone and is used for both axes, so the gauge is laid
        // out in a square of side w.
        center = w / 2.0f;

        // With w 400, outer inset 10 and inner inset 30, ticks run from radius 190 in to radius
        // 170.
        tickOuterRadius = center - outerInset;
        tickInnerRadius = center - innerInset;
        circleRadius = center - padding;
    }

    public void setPrimaryText(final int resId) {
        primaryText = context.getString(resId);
        invalidate();
    }

    public void setPrimaryText(final String text) {
        primaryText = text;
        invalidate();
    }

    /**
     * Clamps into 0..maxProgress, so 120 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int newProgress) {
        if (newProgress > maxProgress) {
            newProgress = maxProgress;
        }
        if (newProgress < 0) {
            newProgress = 0;
        }

        progress = newProgress;

        invalidate();
    }

    public void setStatus(final Status status) {
        this.status = status;

        switch (status) {
            case SCANNING:
                setPrimaryText(R.string.analyzing);
                // Loops from 0 to 90 every 1.6 s with no end, matching the 90-step mapping in
                // drawProgressArc.
                animateProgress(0, 90, ValueAnimator.INFINITE, 1600L);
                break;

            case FINISHING:
                // Plays 0..100 once over one second. Reaching 100 switches the status to DONE
                // through onAnimationUpdate. During the run, each draw replaces this label with
                // the percentage.
                animateProgress(0, 100, 0, 1000);
                setPrimaryText(R.string.done);
                break;

            case STOPPED:
                // STOPPED only changes the label and leaves the animator as it is.
                setPrimaryText(R.string.analyze);
                break;

            case DONE:
                break;
            case IDLE:
                break;
        }

        invalidate();
    }

    /**
     * SCANNING and FINISHING start animations in setStatus, and DONE follows a FINISHING run on
     * its own.
     */
    public enum Status {
        IDLE,
        SCANNING,
        FINISHING,
        STOPPED,
        DONE
    }
}
