/*
 * Checks that a BaseRecyclerAdapter subclass used in a real RecyclerView inflates each row from
 * the layout its view type maps to. It also checks that bindViewHolder receives the row's position
 * and item. The subclass maps every row to view type 1 and maps that type to the platform one-line
 * list layout. It writes "position:item" into that layout's text1 view. After an explicit measure
 * and layout, the test reads the text back from the first and last child rows.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void bindsEachItemIntoTheRowLayoutOfItsViewType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BaseRecyclerAdapter<String>(activity, Arrays.asList("a.mp4", "b.apk", "c.log")) {
            @Override
            public void bindViewHolder(int position, ViewHolderOps holder, String item) {
                holder.setText(android.R.id.text1, position + ":" + item);
            }

            @Override
            public int getViewType(int position) {
                return 1;
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return viewType == 1 ? android.R.layout.simple_list_item_1 : 0;
            }
        });
        activity.setContentView(list);
        // RecyclerView creates and binds its children only during layout, so the test measures and
        // lays it out at a fixed 480×800 size; all three rows are expected to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        // "0:a.mp4" and "2:c.log" show that the position passed in matches the item's index in the
        // list.
        assertEquals("0:a.mp4", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("2:c.log", ((TextView) list.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
    }
}
