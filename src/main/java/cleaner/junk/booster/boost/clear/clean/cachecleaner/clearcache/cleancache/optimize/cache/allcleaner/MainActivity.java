/*
 * Builds the home screen as a two-column grid of cleanup categories once startScan runs. It adds
 * three AbstractCleanItem entries to items, and the adapter hands each card's views to its item
 * and starts that item's scan on the shared executor. The started flag keeps the items from being
 * added twice. When the activity is brought back with a true cachecleaned extra, any item that is
 * a CacheTask has its summary reset.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.ui.AbstractCleanItem;
import app.bigfile.ui.ExcludedMediaType;
import app.bigfile.ui.ImageFileType;
import app.bigfile.ui.MediaFileType;

import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.ViewHolderOps;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends MyActivity_WithREADWRITE_Permission {
    /**
     * Backing list shared with the adapter; its order is the grid order, filled once by
     * addMenuItems.
     */
    public List<AbstractCleanItem> items = new ArrayList<>();
    /**
     * One pool for the scans of all items, so at most six scan tasks run at the same time.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(6);
    public RecyclerView recyclerView;
    /**
     * Set on the first startScan so later calls return without adding duplicate items or a second
     * adapter.
     */
    public boolean started;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Must run after addMenuItems, because the adapter reads items for its count and view types.
     */
    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.menu);
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AbstractCleanItem>(this, items) {

            @Override
            public void bindViewHolder(final int position, ViewHolderOps holder, final AbstractCleanItem item) {
                // Each item keeps references to its card's views so it can update its own
                // progress, size, count and icons while it scans.
                item.setContainer((ViewGroup) holder.getView());
                ((ImageView) holder.findView(R.id.typeicon)).setImageResource(item.iconRes);
                ((TextView) holder.findView(R.id.name)).setText(item.titleRes);
                item.setCircleProgress((CircularProgressBar) holder.findView(R.id.progress));
                item.setSizeText((TextView) holder.findView(R.id.size));
                item.setCountText((TextView) holder.findView(R.id.num));
               item.setInfoGroup((ViewGroup) holder.findView(R.id.info));
               item.setDoneIcon((ImageView) holder.findView(R.id.succ));
               item.setSelectIcon((ImageView) holder.findView(R.id.icon));
               item.setProgressBar((ProgressBar) holder.findView(R.id.infiniteprogress));
                holder.findView(R.id.clickablearea).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.openWhenDone();
                    }
                });
                // The scan starts from every bind, so a card that is rebound calls scan on its
                // item again.
                item.scan(executor);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                // The view type is already a layout resource id (from getViewType), so it is
                // passed through unchanged as the layout to inflate.
                return viewType;
            }

            @Override
            public int getViewType(int position) {
                return items.get(position).getLayoutRes();
            }


        };
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Only asks for storage access here; the grid is built later through startScan.
        requestStoragePermission();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A false or absent extra leaves the summaries untouched.
            if (intent.getBooleanExtra("cachecleaned", false)) {
                for (AbstractCleanItem cleanItem : items){
                    if (cleanItem instanceof CacheTask){
                        cleanItem.resetSummary();
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    @Override
    public void startScan() {
        if (started) {
            return;
        }
        started = true;
        addMenuItems();
        setupRecyclerView();
    }


    public final void addMenuItems() {
        items.add(new MediaFileType(this, R.drawable.cache_setting_black, R.string.allfiles));
        items.add(new ImageFileType(this, R.drawable.cache_setting_black, R.string.allfiles));
        items.add(new ExcludedMediaType(this, R.drawable.cache_setting_black, R.string.allfiles));
    }
}
