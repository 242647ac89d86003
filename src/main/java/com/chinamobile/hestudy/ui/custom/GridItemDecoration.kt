/*
 * Gives every item in a grid-style RecyclerView top and bottom spacing of a fixed dp size
 * converted to pixels. It sets left and right spacing only for items in the first two columns of
 * each row.
 */
package com.chinamobile.hestudy.ui.custom

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.TypedValue
import android.view.View

import com.chinamobile.hestudy.App

class GridItemDecoration(dp: Float) : RecyclerView.ItemDecoration() {
    /**
     * Pixel size of the dp argument under the app's display metrics, truncated by toInt; for
     * example 10dp at density 2.0 gives 20px.
     */
    val div = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,App.context?.resources?.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        with(outRect.also {
            it.bottom = div
            it.top = div
        }) {
            // The modulo below needs a nonzero span count, so this decoration works only with grid
            // or staggered-grid layout managers.
            val spanCount = when (parent.layoutManager) {
                is GridLayoutManager -> (parent.layoutManager as GridLayoutManager).spanCount
                is StaggeredGridLayoutManager -> (parent.layoutManager as StaggeredGridLayoutManager).spanCount
                else -> 0
            }
            println(spanCount)
            val position = parent.getChildAdapterPosition(view)
            // With three spans, positions 0, 1, 3 and 4 get div on both sides, while positions 2
            // and 5 keep whatever left and right outRect already holds; NO_POSITION (-1) gives -1
            // and matches no branch.
            when (position % spanCount) {
                0 -> {
                    left = div
                    right = div
                }
                1 -> {
                    right = div
                    left = div
                }
            }
        }
    }
}
