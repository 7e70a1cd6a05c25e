/*
 * Shows the apps an AppTask measured as a checkable list and opens the system uninstall screen for
 * each checked one. The list and the task arrive through static fields that setData fills before
 * launch. The list is the card's own, so rows removed here also disappear from the card.
 * needsRefresh links the two steps: uninstallSelected sets it, and the next onResume clears it and
 * calls refresh, which asks the package manager which apps are gone. A per-task time saved in
 * preferences decides which rows show the new dot.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.info.AppCacheInfo;
import app.files.browse.DebugLog;
import app.thumbnail.IconLoader;
import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.ViewHolderOps;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps of an AppTask card; the selected ones are uninstalled through the system's
 * uninstall screen, and the list drops the removed apps when the user comes back.
 */
public class ShowAppActivity2 extends MyActivity {

    /**
     * Static so AppTask can fill it before the activity exists; it is the task's own list, never a
     * copy.
     */
    public static List<AppCacheInfo> apps = new ArrayList<>();
    /**
     * May be null; onCreate then falls back to a generic title and a bare preference key.
     */
    public static AppTask currentTask;
    /**
     * Set when uninstalls were started, so onResume checks which apps are gone.
     */
    public static boolean needsRefresh;
    /**
     * Built in setupAdapter; refresh notifies it after removing rows.
     */
    public BaseRecyclerAdapter adapter;
    /**
     * Apps installed or updated after this time, the last visit of this list, get the new dot.
     */
    public long lastView;

    /**
     * Keeps the list reference itself, so removals show on the card too.
     */
    public static void setData(List<AppCacheInfo> list, AppTask task) {
        apps = list;
        currentTask = task;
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
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // Uses one key per task class, for example "lastview" plus the AppTask class name, so each
        // card type keeps its own visit time.
        String key = "lastview" + (currentTask != null ? currentTask.getClass().getName() : "");
        // Read before the write below, which stores the current time for the next visit. On a
        // first visit the default is now, so only apps updated after that moment would get the
        // dot.
        lastView = prefs.getLong(key, System.currentTimeMillis());
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallSelected();
            }
        });
        // The shared layout's info, search and sort controls are hidden; only the bottom card,
        // relabelled as uninstall, responds.
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.deletetext)).setText(R.string.uninstall);
        setTitleRes(currentTask != null ? currentTask.getTitleRes() : R.string.apps);
        // The adapter gets the static list by reference, so removals in refresh show up after
        // notifyDataSetChanged.
        setupAdapter(apps, (RecyclerView) findViewById(R.id.recycleview));
    }

    public void uninstallSelected() {
        // Opens one uninstall screen per checked app. With nothing checked, nothing opens and
        // needsRefresh keeps its value.
        for (AppCacheInfo app : apps) {
            if (app.selected) {
                // Set before leaving, so the onResume that follows the uninstall screens runs
                // refresh.
                needsRefresh = true;
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // Cleared first, so later resumes without new uninstalls skip the package checks.
            needsRefresh = false;
            refresh();
        }
    }

    /**
     * Drops the apps that are no longer installed; the card recounts on return.
     */
    public void refresh() {
        // Removals are collected and applied after the loop, because removing from apps while
        // iterating over it would throw ConcurrentModificationException.
        List<AppCacheInfo> removed = new ArrayList<>();
        for (AppCacheInfo app : apps) {
            try {
                // Only the exception matters here: an installed package returns info, and an
                // uninstalled one throws NameNotFoundException.
                getPackageManager().getPackageInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                removed.add(app);
            }
        }
        DebugLog.logList("uninstalled", removed);
        // If nothing was removed, for example because every uninstall was cancelled, the list, the
        // card and the adapter are left alone.
        if (removed.size() > 0) {
            apps.removeAll(removed);
            if (currentTask != null) {
                // Calls setChecked(true) on the card after it has lost apps.
                currentTask.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void bindItem(ViewHolderOps holder, final AppCacheInfo app) {
        ((TextView) holder.findView(R.id.name)).setText(app.getAppName());
        ((TextView) holder.findView(R.id.size)).setText(app.getSizeText());
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        // Clears the recycled row's old image before the new icon is requested.
        iconView.setImageBitmap(null);
        IconLoader.loadAppIcon(this, iconView, app.getAppInfo());
        // Shows the new dot when the app changed after the previous visit; for example, lastView
        // 1000 and last update 1500 shows it.
        holder.findView(R.id.newdot).setVisibility(app.getLastUpdate() > lastView ? View.VISIBLE : View.INVISIBLE);
        final CheckBox checkBox = (CheckBox) holder.findView(R.id.check);
        // the old row's listener goes before the state of this row is set
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(app.selected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection is stored on the AppCacheInfo, not on the row, so it survives view
                // recycling and uninstallSelected can read it.
                app.selected = isChecked;
            }
        });
        holder.findView(R.id.checkclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires its listener, which updates app.selected.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public BaseRecyclerAdapter setupAdapter(List<AppCacheInfo> list, RecyclerView recyclerView) {
        // Uses a single view type and layout; each row is bound through bindItem.
        adapter = new BaseRecyclerAdapter<AppCacheInfo>(this, list) {
            @Override
            public void bindViewHolder(int position, ViewHolderOps holder, AppCacheInfo item) {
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
