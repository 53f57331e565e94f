/*
 * Draws a row of states whose count comes from STATE_COUNT and answers taps, while the state shown
 * as current is set from outside. No layout is stored: columnWidth is worked out from the current
 * width on every draw and tap. stateItem turns a column index into a StateItem, so the listener
 * gets the tapped span and its number.
 */
package com.lorrezo.slow_motion.widget.state_progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrezo.slow_motion.R;
import com.lorrezo.slow_motion.widget.state_progress.components.StateItem;
import com.lorrezo.slow_motion.widget.state_progress.listeners.OnStateItemClickListener;

/**
 * Five numbered states in a row, each a circle with its label below, the current one
 * highlighted. The content width is split into five equal columns; a tap anywhere in a column
 * reports that state to the listener and leaves the current state to the listener to change.
 * The first current state comes from app:spb_currentStateNumber (default one).
 */
public class StateProgressBar extends View {

    /**
     * Follows the enum, so adding a constant there adds a column, a circle and a tap target.
     */
    private static final int STATE_COUNT = StateNumber.values().length;

    private String[] stateDescriptionData = new String[0];
    /**
     * Counts from 1 and is compared with i + 1 when drawing and with StateItem numbers on taps. A
     * value outside 1..5 from XML highlights no circle and makes no tap current.
     */
    private int currentStateNumber = StateNumber.ONE.getValue();
    private OnStateItemClickListener onStateItemClickListener;
    private float circleRadius;
    private float labelGap;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentColor;
    private int otherColor;
    private int currentNumberColor;
    private int otherNumberColor;
    private int labelColor;

    public StateProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The XML state replaces the default before the TypedArray is recycled. Sizes are set in dp
     * and sp, so they follow the display density and the font scale.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateProgressBar);
            currentStateNumber = typedArray.getInt(R.styleable.StateProgressBar_spb_currentStateNumber, currentStateNumber);
            typedArray.recycle();
        }
        circleRadius = dp(14);
        labelGap = dp(6);
        currentColor = ContextCompat.getColor(context, R.color.state_current);
        otherColor = ContextCompat.getColor(context, R.color.state_other);
        currentNumberColor = ContextCompat.getColor(context, R.color.state_current_number);
        otherNumberColor = ContextCompat.getColor(context, R.color.state_other_number);
        labelColor = ContextCompat.getColor(context, R.color.state_label);
        linePaint.setColor(otherColor);
        linePaint.setStrokeWidth(dp(3));
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(sp(14));
        numberPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(12));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Labels for states one to five in order; a missing one leaves its state unlabelled.
     */
    public void setStateDescriptionData(String[] stateDescriptionData) {
        // Copied, so later edits to the caller's array are not drawn; null clears all labels, and
        // entries past the fifth are ignored.
        this.stateDescriptionData = stateDescriptionData == null ? new String[0] : stateDescriptionData.clone();
        invalidate();
    }

    public void setOnStateItemClickListener(OnStateItemClickListener onStateItemClickListener) {
        this.onStateItemClickListener = onStateItemClickListener;
    }

    public int getCurrentStateNumber() {
        return currentStateNumber;
    }

    /**
     * Taking the enum keeps states set in code within 1..5; the view redraws but does not call the
     * listener.
     */
    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentStateNumber = stateNumber.getValue();
        invalidate();
    }

    /**
     * A null entry and an index past the array both mean no label.
     */
    private String description(int index) {
        return index < stateDescriptionData.length ? stateDescriptionData[index] : null;
    }

    private float columnWidth() {
        // Padding lies outside every column: at width 560 with 20px of padding on each side, each
        // column is 520 / 5 = 104.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STATE_COUNT;
    }

    private StateItem stateItem(int index) {
        // With those numbers, index 2 gives left = 20 + 2 * 104 = 228, right = 332, state number
        // 3.
        float left = getPaddingLeft() + index * columnWidth();
        return new StateItem(index + 1, left, left + columnWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics label = labelPaint.getFontMetrics();
        int width = resolveSize((int) dp(280), widthMeasureSpec);
        // Height is the padding, one circle diameter, the gap and one label line, rounded up so
        // the descent is not clipped; the label line is reserved even when there are no labels.
        int height = resolveSize(getPaddingTop() + getPaddingBottom()
                + (int) Math.ceil(circleRadius * 2 + labelGap + label.descent - label.ascent), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float column = columnWidth();
        float centerY = getPaddingTop() + circleRadius;
        // Circles sit at column centers. The line runs from the first center to the last and is
        // drawn first, so the circles cover it.
        float firstX = getPaddingLeft() + column / 2f;
        canvas.drawLine(firstX, centerY, firstX + column * (STATE_COUNT - 1), centerY, linePaint);
        Paint.FontMetrics number = numberPaint.getFontMetrics();
        // ascent is negative, so shifting the baseline by half of ascent + descent centers the
        // digit on centerY.
        float numberY = centerY - (number.ascent + number.descent) / 2f;
        // Puts the top of the label labelGap below the bottom of the circle.
        float labelY = centerY + circleRadius + labelGap - labelPaint.getFontMetrics().ascent;
        for (int i = 0; i < STATE_COUNT; i++) {
            boolean current = i + 1 == currentStateNumber;
            float centerX = firstX + i * column;
            circlePaint.setColor(current ? currentColor : otherColor);
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
            numberPaint.setColor(current ? currentNumberColor : otherNumberColor);
            canvas.drawText(String.valueOf(i + 1), centerX, numberY, numberPaint);
            String description = description(i);
            if (description != null) {
                labelPaint.setColor(current ? currentColor : labelColor);
                canvas.drawText(description, centerX, labelY, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN is what lets this view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                // The click fires on every lift, even in the padding, where no column matches and
                // the listener is not called.
                performClick();
                for (int i = 0; i < STATE_COUNT; i++) {
                    StateItem item = stateItem(i);
                    // Where the finger lifts decides, not where it went down; contains is
                    // half-open, so x = 332 falls in state 4, not 3.
                    if (item.contains(event.getX())) {
                        if (onStateItemClickListener != null) {
                            onStateItemClickListener.onStateItemClick(this, item, item.getStateNumber(),
                                    item.getStateNumber() == currentStateNumber);
                        }
                        break;
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * getValue gives the 1-based number that currentStateNumber holds.
     */
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
