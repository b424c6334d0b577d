/*
 * Grid layout manager that computes its own size from its items so a RecyclerView can wrap its
 * content. onMeasure walks adapter positions in order and measures each child through
 * measureChild, which borrows a view from the recycler and hands it back. Along the scrolling axis
 * it adds up the first item of each row. Across that axis it uses item 0's size. A bounded spec
 * caps the total and ends the walk.
 */
package com.cf.balalaper.common.ui.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapSizeGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer holding width then height, margins included. Each measureChild call
     * overwrites it, so read it before the next call.
     */
    private final int[] measuredSize = new int[2];

    public WrapSizeGridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, GridLayoutManager.VERTICAL, false);
    }

    public WrapSizeGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * The width spec reaches the child unchanged. The height spec is adjusted for vertical padding
     * and the child's layout height. The view is recycled after measuring so the layout pass can
     * reuse it.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View child = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

        child.measure(widthSpec, childHeightSpec);
        measuredDimension[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
        measuredDimension[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
        recycler.recycleView(child);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int pos;
        int spanCount = getSpanCount();

        // When both dimensions are fixed, no child needs measuring.
        if (View.MeasureSpec.EXACTLY == heightMode && View.MeasureSpec.EXACTLY == widthMode) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }

        for (pos = 0; pos < getItemCount(); pos++) {
            try {
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pos, View.MeasureSpec.UNSPECIFIED);
                measureChild(recycler, pos, widthSpec, heightMeasureSpec, measuredSize);
            } catch (IndexOutOfBoundsException e) {
                // A position the recycler cannot supply ends the walk and keeps the totals summed
                // so far.
                break;
            }

            if (GridLayoutManager.VERTICAL == getOrientation()) {
                // Only the first item of each row adds height. For example, with spanCount 3 and
                // seven 100px items, positions 0, 3 and 6 give 300.
                if (pos % spanCount == 0) {
                    height += measuredSize[1];
                }
                if (pos == 0) {
                    width = measuredSize[0];
                }

                if (View.MeasureSpec.EXACTLY == heightMode || View.MeasureSpec.AT_MOST == heightMode) {
                    // Under an AT_MOST limit of 250, that same walk reaches 300 at position 6, is
                    // cut to 250 and stops.
                    if (height > heightSize) {
                        height = heightSize;
                        break;
                    }
                }
            } else {
                // Horizontal mirror: the first item of each column adds width, and height comes
                // from item 0.
                if (pos % spanCount == 0) {
                    width += measuredSize[0];
                }
                if (pos == 0) {
                    height = measuredSize[1];
                }

                if (View.MeasureSpec.EXACTLY == widthMode || View.MeasureSpec.AT_MOST == widthMode) {
                    if (width > widthSize) {
                        width = widthSize;
                        break;
                    }
                }
            }
        }

        setMeasuredDimension(width, height);
    }
}
