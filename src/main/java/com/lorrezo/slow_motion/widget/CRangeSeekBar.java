/*
 * Keeps both positions as percents of the track, so they stay the same when the view is resized. A
 * gesture picks one thumb through nearestThumb. moveThumb then turns each finger x into a value
 * clamped against the other thumb, and onDraw maps the values back to x. Nothing reaches the
 * listener while dragging; notifyValues runs once per finished gesture.
 */
package com.lorrezo.slow_motion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrezo.slow_motion.R;

/**
 * Two thumbs on one track, each a value from 0 to 100 with min never past max. The track runs
 * from paddingLeft + thumb radius to width - paddingRight - thumb radius. A touch takes the
 * nearer thumb to the finger and moves it there; on release both values go to listenerPost.
 */
public class CRangeSeekBar extends View {

    private static final float MAX = 100f;
    private static final int NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * Written by moveThumb and kept in 0..MAX with minValue <= maxValue; the view starts with the
     * full range selected.
     */
    private float minValue = 0f;
    private float maxValue = MAX;
    /**
     * Set on ACTION_DOWN and reset on release or cancel; a MOVE or UP that arrives while it is
     * NONE is not handled.
     */
    private int pressedThumb = NONE;
    private float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbColor;
    private int thumbPressedColor;
    private OnRangeSeekBarPostListener listenerPost;

    public CRangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public CRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. The thumb radius sets both the measured height and the track's
     * inset at each end, and idle thumbs share the range color.
     */
    private void init(Context context) {
        thumbRadius = dp(10);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.range_track));
        trackPaint.setStrokeWidth(dp(4));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.range_selected));
        rangePaint.setStrokeWidth(dp(4));
        thumbColor = ContextCompat.getColor(context, R.color.range_selected);
        thumbPressedColor = ContextCompat.getColor(context, R.color.range_thumb_pressed);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public OnRangeSeekBarPostListener getListenerPost() {
        return listenerPost;
    }

    public void setListenerPost(OnRangeSeekBarPostListener listenerPost) {
        this.listenerPost = listenerPost;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200dp of width and a height of the padding plus three thumb radii, unless the
        // parent's spec fixes or caps the size.
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        int height = resolveSize(getPaddingTop() + getPaddingBottom() + (int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackLength() {
        // Never below 1, so xToValue cannot divide by zero before layout or in a very narrow view.
        // At width 400px with no padding and a 20px radius, the track starts at 20 and is 360
        // long.
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    private float valueToX(float value) {
        return trackStart() + value / MAX * trackLength();
    }

    private float xToValue(float x) {
        // With that track, x = 200 gives (200 - 20) / 360 * 100 = 50, and a finger past either end
        // gives 0 or 100.
        return Math.max(0f, Math.min(MAX, (x - trackStart()) / trackLength() * MAX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(minValue);
        float maxX = valueToX(maxValue);
        canvas.drawLine(trackStart(), centerY, trackStart() + trackLength(), centerY, trackPaint);
        // The selected span is drawn over the full track, and the max thumb last, so it covers min
        // when the two meet.
        canvas.drawLine(minX, centerY, maxX, centerY, rangePaint);
        // One Paint serves both thumbs and is recolored before each circle.
        thumbPaint.setColor(pressedThumb == THUMB_MIN ? thumbPressedColor : thumbColor);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        thumbPaint.setColor(pressedThumb == THUMB_MAX ? thumbPressedColor : thumbColor);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb chosen here stays fixed for the gesture and jumps to the finger at
                // once, so a tap alone moves a thumb.
                pressedThumb = nearestThumb(event.getX());
                setPressed(true);
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == NONE) return false;
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == NONE) return false;
                // A cancel keeps the values reached by the last move; a lift also moves the thumb
                // to its x and counts as a click.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveThumb(event.getX());
                    performClick();
                }
                pressedThumb = NONE;
                setPressed(false);
                invalidate();
                notifyValues();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * When both thumbs sit on one spot, a touch left of it takes min and one right of it takes max,
     * so they can always be pulled apart.
     */
    private int nearestThumb(float x) {
        float toMin = Math.abs(x - valueToX(minValue));
        float toMax = Math.abs(x - valueToX(maxValue));
        // Equal distances also occur with the thumbs apart when the finger is exactly midway; x is
        // then right of minX, so max is taken.
        if (toMin == toMax) return x < valueToX(minValue) ? THUMB_MIN : THUMB_MAX;
        return toMin < toMax ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        // The thumbs cannot cross: dragging min past max pins it at max, and dragging max below
        // min pins it at min.
        if (pressedThumb == THUMB_MIN) minValue = Math.min(value, maxValue);
        else if (pressedThumb == THUMB_MAX) maxValue = Math.max(value, minValue);
        invalidate();
    }

    // Whole percents are rounded.
    private void notifyValues() {
        if (listenerPost == null) return;
        // Each release reaches the listener twice, first with the exact floats, then rounded, so
        // 33.4 and 66.6 arrive as 33 and 67.
        listenerPost.onValuesChanged(minValue, maxValue);
        listenerPost.onValuesChanged(Math.round(minValue), Math.round(maxValue));
    }

    public interface OnRangeSeekBarPostListener {
        void onValuesChanged(float minValue, float maxValue);

        void onValuesChanged(int minValue, int maxValue);
    }
}
