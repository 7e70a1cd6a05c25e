/*
 * Checks SingleChoiceDialog bound to a view: a click on the view shows a single-choice list with
 * the saved index checked. Picking an item passes its index to the listener, saves it, and closes
 * the dialog.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleChoiceDialogTest {

    @Test
    public void choiceIsSavedPerActivityAndPassedOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View sort = new View(activity);
        sort.setId(View.generateViewId());
        activity.setContentView(sort);
        final List<Integer> choices = new ArrayList<>();
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        // Binds to the view under the key bigfile_sort, with 2 as the default index and three sort
        // labels.
        dialog.bindToView(activity, sort.getId(), "bigfile_sort", 2, new ChoiceListener() {
            @Override
            public void onChoice(int choiceIndex) {
                choices.add(choiceIndex);
            }
        }, R.string.sortbysizedown, R.string.sortbysizeup, R.string.sortbydatedown);
        // Nothing is saved yet, so getSavedIndex returns the default 2.
        assertEquals(2, dialog.getSavedIndex(activity));

        sort.performClick();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The shown list starts with the saved index checked.
        assertEquals(2, shown.getListView().getCheckedItemPosition());
        // Clicking position 1 stands in for the user's choice.
        shown.getListView().performItemClick(null, 1, 1);

        // The listener gets 1, the saved index becomes 1, and the dialog has closed.
        assertEquals("[1]", choices.toString());
        assertEquals(1, dialog.getSavedIndex(activity));
        assertFalse(shown.isShowing());
    }
}
