/*
 * Builds a card that measures the cache of each installed app that is not a system app, keeps
 * those with a positive size, and shows their icons in a wrapping layout. On Android 8+ the size
 * is the byte count of the app's external cache folder, found by getCacheDir; before that it comes
 * from the hidden package size query through getPackageCacheSize. setupViews must run before
 * runTask or refresh, since both add views to listView, and view creation is posted to the UI
 * thread. prepareLaunch gives ShowCacheActivity the entries list itself, and resetSummary empties
 * it when that screen reports the caches cleaned.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bigfile.ui.AbstractCleanItem;
import app.cache.icon.CacheIconItem;
import app.cache.icon.CacheSettingsUtil;
import app.files.browse.DebugLog;
import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.SizeGetter;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.core.storage.FileSizeUtil;

import com.google.android.flexbox.FlexboxLayout;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Card that totals the caches of the other apps, measured as SizeGetter does, shows their icons
 * and passes them to ShowCacheActivity.
 */
public class CacheTask extends AbstractCleanItem {
    /**
     * Set in setupViews from the card layout; it is null until then.
     */
    public FlexboxLayout listView;
    /**
     * Holds the measured apps, largest cache first once runTask has sorted them; ShowCacheActivity
     * shows this same list.
     */
    public List<CacheIconItem> entries = new ArrayList<CacheIconItem>();
    public List<PackageInfo> packages;

    public CacheTask(Context context, int icon, int name, List<PackageInfo> packages) {
        super(context, icon, name);
        this.packages = packages;
    }

    /**
     * True when the path is an existing folder named for that package, as that package's
     * Context.getExternalCacheDir gives it (.../Android/data/com.example/cache for com.example).
     */
    public static boolean isCacheDir(String pkg, String dirPath) {
        // Both tests must pass: the path must contain the package name after a separator, and it
        // must be an existing folder, so a missing folder gives false.
        return dirPath.contains(File.separator + pkg) && new File(dirPath).isDirectory();
    }

    /**
     * The external cache dir of that package when isCacheDir accepts it, else null.
     */
    public static File getCacheDir(Context context, String pkg) {
        try {
            // A context for the other package yields its external cache folder; a package that is
            // not installed throws, and the method returns null.
            File dir = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).getExternalCacheDir();
            if (dir != null && isCacheDir(pkg, dir.getAbsolutePath())) {
                return dir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pre-Oreo: the cache size the hidden size query reports for one package.
     */
    public long getPackageCacheSize(PackageInfo pkginfo) {
        try {
            // The query is not public API, so it is looked up by reflection; any failure,
            // including an interrupted wait, returns 0.
            Method statsMethod = context.getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            notifyAlarm.SizeHolder holder = new notifyAlarm.SizeHolder();
            CountDownLatch latch = new CountDownLatch(1);
            // run is called directly, so the work happens on this thread rather than a new one,
            // and the holder receives the result.
            new SizeGetter.PackageSizeThread(pkginfo, context.getPackageManager(), latch, statsMethod, holder).run();
            // Waits without a timeout for the latch handed to that object, then reads the total
            // bytes from the holder.
            latch.await();
            return holder.totalBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void runTask(ExecutorService executor) {
        PackageManager pm = context.getPackageManager();
        long total = 0;
        for (PackageInfo pkginfo : packages) {
            // only apps that are not system apps are counted
            if (pkginfo.applicationInfo == null
                    || (pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            long size = 0;
            // On Android 8+ only the external cache folder is measured; earlier versions use the
            // system's own figure.
            if (CacheSettingsUtil.isOreoOrLater()) {
                File dir = getCacheDir(context, pkginfo.packageName);
                // A package without a usable cache folder keeps size 0 and is dropped below.
                if (dir != null) {
                    size = FileSizeUtil.sizeOf(dir);
                }
            } else {
                size = getPackageCacheSize(pkginfo);
            }
            // A size of zero, including the 0 returned on failure, means there is no cache to
            // show, so the app is neither listed nor added to the total.
            if (size <= 0) {
                continue;
            }
            CacheIconItem item = new CacheIconItem(context, pkginfo.applicationInfo.loadLabel(pm).toString(), size,
                    pkginfo.applicationInfo.loadIcon(pm), pkginfo.packageName, pkginfo.applicationInfo);
            item.setPackageName(pkginfo.packageName);
            entries.add(item);
            total += size;
        }
        // largest cache first
        Collections.sort(entries, new Comparator<CacheIconItem>() {
            @Override
            public int compare(CacheIconItem lhs, CacheIconItem rhs) {
                return -compareSizes(lhs.getSize(), rhs.getSize());
            }
        });
        // Views are added after sorting, and the posted runnables run in the order they were
        // posted, so the icons appear largest first.
        for (CacheIconItem entry : entries) {
            addEntryView(entry);
        }
        DebugLog.log("cachetask size=" + total);
        // The summary holds a count and a byte total; for example, caches of 5 MB and 3 MB give 2
        // apps and 8 MB.
        setSummary(new FileInfo.FileSizeStat(entries.size(), total));
    }

    /**
     * Views must be built on the UI thread, so the work is posted.
     */
    public void addEntryView(final CacheIconItem entry) {
        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast means the card needs an activity context, and listView must already be
                // set by setupViews.
                listView.addView(entry.createView(context));
            }
        });
    }

    @Override
    public void refresh(boolean animate) {
        // Old views are removed first, so re-adding every entry does not duplicate the icons.
        listView.removeAllViews();
        for (CacheIconItem e : entries) {
            addEntryView(e);
        }
    }

    /**
     * Called by MainActivity2 when ShowCacheActivity returns with "cachecleaned".
     */
    @Override
    public void resetSummary() {
        // Clearing the list also empties ShowCacheActivity's list, because they are the same
        // object.
        entries.clear();
        listView.removeAllViews();
        if (getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.INVISIBLE);
        }
        super.resetSummary();
    }

    @Override
    public void setupViews(ViewGroup container) {
        // The container must hold these ids; the progress bar, size text and done icon are handed
        // to the base class through its setters.
        container.setVisibility(View.VISIBLE);
        listView = (FlexboxLayout) container.findViewById(R.id.cache_scroll);
        setCircleProgress((CircularProgressBar) container.findViewById(R.id.progress));
        setSizeText((TextView) container.findViewById(R.id.cache_size));
        setDoneIcon((ImageView) container.findViewById(R.id.cache_succ));
    }

    @Override
    public void updateColor() {
        super.updateColor();
        if (getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        showIcon();
        // After updateColor hid it, the check icon shows again only when at least one app has a
        // cache.
        if (entries.size() > 0 && getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void prepareLaunch() {
        // Passes the list by reference, so the clear in resetSummary reaches ShowCacheActivity.
        ShowCacheActivity.setData(entries);
    }

    @Override
    public Class getActivityClass() {
        return ShowCacheActivity.class;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.memcard;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public void handlePaths(List<String> paths) {
    }
}
