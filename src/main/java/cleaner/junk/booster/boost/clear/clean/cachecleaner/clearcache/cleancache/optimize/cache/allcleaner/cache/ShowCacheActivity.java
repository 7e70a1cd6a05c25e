/*
 * Lists the apps whose caches CacheTask found, with their cache sizes. A tap on the bottom card
 * deletes those cache folders in the background. The list arrives through the static cacheItems,
 * which setData fills before launch. After deleting, it starts MainActivity2 with the cachecleaned
 * extra, clearing the activities above it, and finishes, so the card is reset there rather than
 * here.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.icon.CacheIconItem;
import app.files.browse.DebugLog;
import app.files.browse.FormatUtils;
import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.ViewHolderOps;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps CacheTask found with their cache sizes; one tap deletes their cache folders and
 * brings MainActivity2 back with "cachecleaned".
 */
public class ShowCacheActivity extends MyActivity {

    /**
     * Set from CacheTask.prepareLaunch; it is the card's own entries list.
     */
    public static List<CacheIconItem> cacheItems = new ArrayList<>();
    public BaseRecyclerAdapter adapter;

    public static void setData(List<CacheIconItem> list) {
        cacheItems = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing list makes the tap do nothing, so no deletion or return
                // takes place.
                if (cacheItems != null && cacheItems.size() > 0) {
                    cleanCaches();
                }
            }
        });
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);
        setTitleRes(R.string.allfiles);
        setupAdapter(cacheItems, (RecyclerView) findViewById(R.id.recycleview));
    }

    /**
     * Deletes each listed app's cache folder, then returns to MainActivity2, whose onNewIntent
     * resets the card.
     */
    public void cleanCaches() {
        // Hiding the button first stops a second tap from starting another clean while one is
        // running.
        findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Iterates over a copy, so the loop does not fail if the shared list changes in
                // the meantime.
                for (CacheIconItem item : new ArrayList<>(cacheItems)) {
                    // The folder is looked up again and checked by isCacheDir; a package whose
                    // folder is gone or no longer qualifies is skipped but still logged.
                    File dir = CacheTask.getCacheDir(ShowCacheActivity.this, item.getPackageName());
                    if (dir != null) {
                        deleteDir(dir);
                    }
                    DebugLog.log("cache cleaned " + item.getPackageName());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // Runs on the UI thread. CLEAR_TOP together with SINGLE_TOP brings back the
                // existing MainActivity2 and delivers this intent to its onNewIntent instead of
                // creating a new instance.
                Intent intent = new Intent(ShowCacheActivity.this, MainActivity2.class);
                intent.putExtra("cachecleaned", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // This screen closes as well, so pressing back does not return to the emptied
                // list.
                finish();
            }
        }.execute();
    }

    /**
     * Deletes depth first, because File.delete fails on a folder that still has entries; for
     * example, cache/a/b.txt is removed as b.txt, then a, then cache. listFiles returns null for a
     * plain file, which is then deleted directly, and failed deletes are ignored.
     */
    public static void deleteDir(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        file.delete();
    }

    public void bindItem(ViewHolderOps holder, CacheIconItem item) {
        ((TextView) holder.findView(R.id.name)).setText(item.getName());
        ((TextView) holder.findView(R.id.size)).setText(FormatUtils.formatFileSize(this, item.getSize()));
        ((ImageView) holder.findView(R.id.icon)).setImageDrawable(item.icon);
        holder.findView(R.id.newdot).setVisibility(View.INVISIBLE);
        // Rows cannot be selected here, so the check box is removed and the new dot hidden.
        holder.findView(R.id.check).setVisibility(View.GONE);
    }

    public BaseRecyclerAdapter setupAdapter(List<CacheIconItem> list, RecyclerView recyclerView) {
        adapter = new BaseRecyclerAdapter<CacheIconItem>(this, list) {
            @Override
            public void bindViewHolder(int position, ViewHolderOps holder, CacheIconItem item) {
                bindItem(holder, item);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.app_item;
            }

            @Override
            public int getViewType(int position) {
                return 1;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
