package com.lorrezo.slow_motion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row or column clicked as a whole (for instance an icon with its label); the click passes this
 * view to the same listener CImage takes.
 */
public class CLinear extends LinearLayout {

    public CLinear(Context context) {
        super(context);
    }

    public CLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnImageClickListener(CImage.OnImageClickListener onImageClickListener) {
        setOnClickListener(onImageClickListener == null ? null : onImageClickListener::onClick);
    }
}
