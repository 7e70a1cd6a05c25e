/*
 * Adds spacing between RecyclerView grid items and, when built with drawDivider, paints those gaps
 * in one color. getItemOffsets reserves a gap to the right of and below every item, plus a top gap
 * for first-row items when a paint exists. onDraw then fills the strip below each attached child,
 * the strip to its right, and a top band for first-row children. Row and column tests use the
 * item's layout position and the span count of a GridLayoutManager or StaggeredGridLayoutManager.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.files.browse.DebugLog;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * RecyclerView's itemdecoration
     *
     */

    public int spacing;
    /**
     * Null when drawDivider is false; then nothing is painted and first-row items get no top gap.
     */
    public Paint dividerPaint;
    public GridSpacingDecoration(Context context, int spacingDp, int color, boolean drawDivider) {
        this.spacing = dpToPx(context, spacingDp);
        if (drawDivider) {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(color);
            dividerPaint.setStyle(Paint.Style.FILL);
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 8 dp at
        // density 2.75 gives 22.5, which becomes 22.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // i is this item's layout position, and childCount is the adapter's item count.
        int i = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        // The adapter must be set, or this call throws.
        int childCount = parent.getAdapter().getItemCount();
        boolean isLastRow = isLastRowInGrid(parent, i, spanCount, childCount);

        int bottom = spacing;

        int top = 0;
        // The top gap applies only when dividers are drawn.
        if (isFirstRow(parent, i)) {
            top = spacing;
            if (dividerPaint == null) {
                top = 0;
            }
        }

        int left = 0;
        isFirstColumn(parent, i);
        int right = spacing;
        if (isLastColumn(parent, i)) {
            right = 0;
        }
        DebugLog.log("i=" + i + "   left="+left+" top="+top+" botton="+bottom+" right="+right);
        // Final insets are none on the left, top as computed, and spacing on the right and bottom.
        // With spacing 22 in a divider grid, a first-row item gets (0, 22, 22, 22) and every other
        // item gets (0, 0, 22, 22).
        outRect.set(0, top, spacing, spacing);
    }
    public final boolean isFirstRow(RecyclerView parent, int i) {
        int spanCount = getSpanCount(parent);
        // With span 3, positions 0, 1 and 2 form the first row.
        return i <= spanCount - 1;
    }

    public final boolean isLastColumn(RecyclerView parent, int i) {
        int spanCount = getSpanCount(parent);
        // With span 3, positions 2, 5 and 8 end a row.
        return (i + 1) % spanCount == 0;
    }

    public final boolean isFirstColumn(RecyclerView parent, int i) {
        int spanCount = getSpanCount(parent);
        // With span 3, positions 0, 3 and 6 start a row.
        return i % spanCount == 0;
    }

    public final int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Stays -1 when the layout manager is neither grid type.
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            spanCount = manager.getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            spanCount = manager.getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);

    }
    public final boolean isLastRowInGrid(RecyclerView parent, int i, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Ceiling division: 7 items in span 3 make 3 rows, and position 6 gives 6/3+1 = 3, so
            // it is in the last row.
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;
            return rowCount == i / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // For a vertical staggered grid, 7 items in span 3 round down to 6, so positions
                // from 6 up count as last row. In the horizontal case, every span-th item counts.
                childCount = childCount - childCount % spanCount;
                if (i >= childCount) return true;
            } else {
                if ((i + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }



    public final void drawDividers(Canvas canvas, RecyclerView parent) {
        // This counts only attached views, whereas getItemOffsets uses the adapter's item count.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            // The strip just below the child and its bottom margin is spacing tall and spans the
            // child's width.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            if (dividerPaint != null) canvas.drawRect(left, top, right, bottom, dividerPaint);

            // draw top border
            if (isFirstRow(parent, params.getViewLayoutPosition())) {
                // The band runs at the very top of the canvas, from x 0 to the child's right edge
                // plus spacing, covering the top gap given to first-row items.
                left = 0;
                top =  0;
                bottom = spacing;
                right = right + spacing;
                if (dividerPaint != null) canvas.drawRect(left, top, right, bottom, dividerPaint);
            }



            // draw right border
            isFirstColumn(parent, i);
            // The right strip reaches spacing below the child, so it also fills the corner where
            // the bottom and right strips meet.
            top = child.getTop();
            bottom = child.getBottom()+ spacing;
            left = child.getRight() + params.rightMargin;
            right = left + spacing;
            if (dividerPaint != null) canvas.drawRect(left, top, right, bottom, dividerPaint);
        }

    }
}
