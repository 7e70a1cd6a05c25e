package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.FileSizeUtils;
import app.blur.ImageInfo;
import app.blur.PhotoGroup;
import app.blur.PhotoGroupAdapter;
import app.blur.ScreenshotCard;
import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the similar-photo groups of the card, each as a grid. Select all keeps the largest photo
 * of every group; delete removes the selected files and their MediaStore rows, and marks the card
 * so the main screen rebuilds it from the groups left.
 */
public class SimPicActivity extends AppCompatActivity {
    public static List<PhotoGroup> groups;
    public static ScreenshotCard card;
    public PhotoGroupAdapter adapter;

    /**
     * Must be called before the activity starts; onCreate reads both statics and does not check
     * them for null.
     */
    public static void setData(List<PhotoGroup> groups, ScreenshotCard card) {
        SimPicActivity.groups = groups;
        SimPicActivity.card = card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpic);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter works on the same group list the caller passed, so removals below change the
        // caller's groups.
        adapter = new PhotoGroupAdapter(this, groups);
        // Set before the adapter is attached, so every grid bound gets it.
        adapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelection();
            }
        });
        recyclerView.setAdapter(adapter);
        ((CheckBox) findViewById(R.id.checkall)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAll(isChecked);
                updateSelection();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cleanbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // Run once before any tap so the button text, its enabled state and the empty view match
        // the loaded groups.
        updateSelection();
    }

    /**
     * Shows the count and size of the selection on the delete button, and the empty state once
     * no group holds two photos.
     */
    public void updateSelection() {
        List<BitmapBO> selected = adapter.getSelectedBitmaps();
        long size = 0;
        for (BitmapBO bitmap : selected) {
            // Summed as long, so a selection over 2 GB does not overflow.
            size += bitmap.getSize();
        }
        TextView cleanButton = findViewById(R.id.cleanbutton);
        cleanButton.setText(getString(R.string.simpicdelete, selected.size(), FileSizeUtils.formatSize(this, size)));
        // With nothing selected the button is disabled; deleteSelected also returns early on an
        // empty selection.
        cleanButton.setEnabled(selected.size() > 0);
        boolean empty = adapter.isSingleItemPerGroup();
        findViewById(R.id.empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        findViewById(R.id.recyclerView).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void deleteSelected() {
        final List<BitmapBO> selected = adapter.getSelectedBitmaps();
        if (selected.isEmpty()) {
            return;
        }
        // Disabled at once so a second tap cannot start another delete of the same files while the
        // task runs.
        findViewById(R.id.cleanbutton).setEnabled(false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // File deletions run off the main thread; the adapter and views are touched only
                // in onPostExecute.
                for (BitmapBO bitmap : selected) {
                    new File(bitmap.getPath()).delete();
                    new ImageInfo(bitmap).deleteFile(SimPicActivity.this);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Only bitmaps that carry a FileInfo are reported; the others were still deleted
                // from disk above.
                List<FileInfo> deleted = new ArrayList<>();
                for (BitmapBO bitmap : selected) {
                    if (bitmap.getFileInfo() != null) {
                        deleted.add(bitmap.getFileInfo());
                    }
                }
                MainActivity2.collectDeletedNames(deleted);
                // Removed from the adapter before updateSelection, so the count, size and empty
                // state reflect what is left.
                adapter.removeBitmaps(selected);
                // The main screen calls the card's refresh on return, which drops groups left
                // with one photo and updates the totals and previews.
                card.setChecked(true);
                updateSelection();
            }
        }.execute();
    }
}
