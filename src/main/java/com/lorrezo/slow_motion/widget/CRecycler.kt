/*
 * A RecyclerView subclass whose three constructors pass straight to the base class; only fling is
 * overridden.
 */
package com.lorrezo.slow_motion.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CRecycler : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Hands the fling velocities to RecyclerView unchanged, so flinging behaves as in the base
     * class.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX, velocityY)
    }
}
