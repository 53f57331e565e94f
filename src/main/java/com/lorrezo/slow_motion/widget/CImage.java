package com.lorrezo.slow_motion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button: a click passes this view to the listener, so one listener can serve several
 * images and tell them apart by id.
 */
public class CImage extends AppCompatImageView {

    private OnImageClickListener onImageClickListener;

    public CImage(Context context) {
        super(context);
    }

    public CImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        setOnClickListener(onImageClickListener == null ? null : onImageClickListener::onClick);
    }

    public interface OnImageClickListener {
        void onClick(View v);
    }
}
