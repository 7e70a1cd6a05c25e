/*
 * Checks where GridSpacingDecoration draws its gaps. A three-column grid of four 100 px cells is
 * laid out at 600 × 800 px. A Canvas subclass records every drawRect call, and the test compares
 * the rectangles with the first cell's bounds.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    @Test
    public void gridDrawsTheGapsBelowAndRightOfEachCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        // Three columns and four items give one full row and a second row with one cell.
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        // The test reads the spacing back from decoration.spacing and doesn't assume the
        // constructor's 4 is used as is.
        GridSpacingDecoration decoration = new GridSpacingDecoration(activity, 4, Color.BLACK, true);
        grid.addItemDecoration(decoration);
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        final List<Rect> rects = new ArrayList<>();

        // The overridden drawRect only records each rectangle, so nothing is drawn.
        grid.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rects.add(new Rect((int) left, (int) top, (int) right, (int) bottom));
            }
        });

        View first = grid.getChildAt(0);
        int spacing = decoration.spacing;
        // The decoration draws 11 rectangles in all: two for each of the four cells plus three
        // more.
        assertEquals(4 * 2 + 3, rects.size());
        // The first rectangle is the strip under the first cell, as wide as the cell and one
        // spacing tall.
        assertEquals(new Rect(first.getLeft(), first.getBottom(), first.getRight(), first.getBottom() + spacing), rects.get(0));
        // The first cell's top sits at one spacing, so a gap is left above the first row too.
        assertEquals(spacing, first.getTop());
    }
}
