/*
 * Adds even spacing around the cells of a RecyclerView grid and paints those gaps with one solid
 * color. getItemOffsets reserves the room: a top gap for first-row cells, a bottom gap under every
 * cell, and left and right gaps split by column. onDraw then fills strips below each visible child
 * and to its right, plus one above each first-row child, all with the shared Paint. Both paths
 * read the span count from a GridLayoutManager or StaggeredGridLayoutManager through getSpanCount.
 * Both also use the pixel spacing, which the constructor converts from dp once.
 */
package app.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, not dp. The offset path and the draw path both read it, so changing it
     * after layout leaves the reserved room and the painted strips out of step until the next
     * layout.
     */
    public int spacing = 0;
    public Paint paint;

    public GridSpacingDecoration(Context context, int dp, int color) {
        this.spacing = dpToPx(context, dp);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates. For example, 5 dp
     * at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8. Also, 3 dp at density 2.75 gives 8.25
     * + 0.5 = 8.75, which becomes 8.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The column comes from position % spanCount below, so every item is treated as taking
        // exactly one span.
        int position = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount(recyclerView);
        isInLastRow(recyclerView, position, spanCount, recyclerView.getAdapter().getItemCount());
        // Only the first row gets a top gap, which gives the grid an outer top edge. Lower rows
        // get 0 on top because the row above already supplies spacing as its bottom gap.
        boolean firstRow = isInFirstRow(recyclerView, position);
        // Splits the gaps between spanCount cells so every cell loses the same width. Example:
        // spacing 10 and 3 columns give space 6. Column 0 gets left 0 and right 6, column 1 gets 3
        // and 3, column 2 gets 6 and 0.
        int space = ((spanCount - 1) * this.spacing) / spanCount;
        int column = position % spanCount;
        int leftGap = column * this.spacing / spanCount;
        // The left and right offsets of a cell always add up to space. Each column therefore gives
        // up the same width, while the gap between neighbours adds up to spacing.
        rect.set(leftGap, firstRow ? this.spacing : 0, space - leftGap, this.spacing);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        drawDividers(canvas, recyclerView);
    }

    /**
     * Works in the parent's coordinates, using each attached child's left, right, top and bottom
     * directly. Only children currently laid out get strips, so off-screen items are not drawn.
     */
    public final void drawDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            // The bottom strip starts below the child's bottom margin and is spacing tall,
            // matching the bottom offset reserved in getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = this.spacing + top;
            if (this.paint != null) {
                canvas.drawRect(left, top, right, bottom, this.paint);
            }
            // Only children of the first row get the strip above them.
            if (isInFirstRow(parent, params.getViewLayoutPosition())) {
                // The top strip runs from y 0 to spacing and reaches spacing past the child's
                // right edge, so it also covers the corner above the right-hand strip.
                int stripRight = right + this.spacing;
                int stripBottom = this.spacing;
                if (this.paint != null) {
                    canvas.drawRect(left, 0, stripRight, stripBottom, this.paint);
                }
            }
            int sideTop = child.getTop();
            // Extending the side strip spacing below the child fills the corner where it meets the
            // bottom strip.
            int sideBottom = child.getBottom() + this.spacing;
            int sideLeft = child.getRight() + params.rightMargin;
            int sideRight = this.spacing + sideLeft;
            if (this.paint != null) {
                canvas.drawRect(sideLeft, sideTop, sideRight, sideBottom, this.paint);
            }
        }
    }

    /**
     * For a grid, the row count is the ceiling of childCount / spanCount, formed by adding 1 when
     * there is a remainder. It is then compared with the row of pos. For example, 7 items in 3
     * spans give 2 + 1 = 3 rows, so pos 6 (row 6/3 + 1 = 3) is last and pos 5 is not. A vertical
     * staggered grid tests pos against childCount minus the remainder. A horizontal one tests
     * whether pos ends a span group. Any other manager yields false.
     */
    public final boolean isInLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((childCount % spanCount != 0 ? 1 : 0) + (childCount / spanCount) == (pos / spanCount) + 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - (childCount % spanCount)) {
                    return true;
                }
            } else if ((pos + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    public final boolean isInFirstRow(RecyclerView parent, int pos) {
        int spanCount = getSpanCount(parent);
        // True exactly for positions 0 to spanCount - 1. For example, with 3 spans, positions 0, 1
        // and 2 are in the first row.
        if (pos <= spanCount - 1) {
            return true;
        }
        return false;
    }

    public final int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Reached only when the layout manager is neither grid type, giving -1.
        return spanCount;
    }
}
