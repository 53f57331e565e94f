package com.lorrezo.slow_motion.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerUtils {

    /**
     * A vertical grid of spanCount columns with spacingDp between the cells.
     */
    fun layoutGird(context: Context, spanCount: Int, spacingDp: Int, recyclerView: RecyclerView?) {
        val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()
        recyclerView?.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount
                // Each cell gives up the same width, so the columns stay equal.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) outRect.top = spacing
            }
        })
    }
}
