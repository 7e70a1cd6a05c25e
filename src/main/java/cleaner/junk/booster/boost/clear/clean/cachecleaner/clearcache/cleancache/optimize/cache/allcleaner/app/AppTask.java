/*
 * Builds a card that lists the installed apps that are not system apps, leaving out this app
 * itself, with their storage sizes, and hands the list to ShowAppActivity2. runTask first checks
 * usage access on Android 8+. Without it, the card only sets showingPermissionRequest, and
 * hideProgress and openWhenDone then turn the card into a prompt that opens the usage-access
 * settings. With access, getAppSize measures each accepted package, one at a time, and the sorted
 * list replaces apps. ShowAppActivity2 receives that same list in prepareLaunch, so apps it
 * removes are gone here too, and refresh recounts what is left.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import app.bigfile.ui.AbstractCleanItem;
import app.cache.icon.CacheSettingsUtil;
import app.cache.info.AppCacheInfo;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Card of the installed apps (not system apps) with their sizes; opens ShowAppActivity2. On
 * Android 8+ the sizes need usage access, and until it is given the card asks for it.
 */
public class AppTask extends AbstractCleanItem {
    /**
     * Holds the measured apps after runTask sorts them. ShowAppActivity2 gets this exact object in
     * prepareLaunch, so it must stay the same list until refresh recounts it.
     */
    public List<AppCacheInfo> apps = new ArrayList<AppCacheInfo>();
    /**
     * Installed packages passed in by the caller; runTask only reads and filters them.
     */
    public List<PackageInfo> packages;
    /**
     * Set by runTask when usage access is missing; it switches hideProgress and openWhenDone to
     * the permission prompt.
     */
    public boolean showingPermissionRequest;

    public AppTask(Context context, int icon, int name, List<PackageInfo> packages) {
        super(context, icon, name);
        this.packages = packages;
    }

    /**
     * On Android 8+, sizes come from StorageStatsManager, which needs usage access to read other
     * packages, so a missing grant blocks the scan only there.
     */
    public static boolean needsUsagePermission(Context context) {
        return CacheSettingsUtil.isOreoOrLater() && !CacheSettingsUtil.hasUsageStatsAccess(context);
    }

    public boolean isShowingPermissionRequest() {
        return showingPermissionRequest;
    }

    /**
     * Given whether the app has a launcher entry: this card takes those apps, AppCleanTask the
     * others.
     */
    public boolean acceptApp(boolean hasLauncherEntry) {
        // Returning the flag as given keeps only launcher apps; runTask skips any package for
        // which this returns false.
        return hasLauncherEntry;
    }

    @Override
    public void runTask(ExecutorService executor) {
        // Without usage access the scan stops here and leaves apps and the summary as they were,
        // so the card can ask for the permission instead.
        if (needsUsagePermission(context)) {
            showingPermissionRequest = true;
            return;
        }
        // Fetched once before the loop; each package is then checked against this list.
        List<String> launcherApps = FormatUtils.getLauncherPackageNames(context);
        PackageManager pm = context.getPackageManager();
        List<AppCacheInfo> list = new ArrayList<AppCacheInfo>();
        long total = 0;
        for (PackageInfo pkginfo : packages) {
            // Skips packages without application info, system apps, this app itself, and any
            // package acceptApp rejects, such as an app with no launcher entry for this class.
            if (pkginfo.applicationInfo == null
                    || (pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(pkginfo.packageName)
                    || !acceptApp(launcherApps.contains(pkginfo.packageName))) {
                continue;
            }
            // The size passed here is 0; setSize below stores the measured bytes before total adds
            // them.
            AppCacheInfo app = new AppCacheInfo(pkginfo.applicationInfo.loadLabel(pm).toString(), 0, null, null,
                    pkginfo.packageName, pkginfo.lastUpdateTime, pkginfo.applicationInfo, pkginfo.versionName);
            app.versionCode = pkginfo.versionCode;
            // getAppSize blocks until the size is known, so packages are measured one after
            // another, and a failed query counts as 0.
            app.setSize(context, getAppSize(app));
            list.add(app);
            total += app.getSize();
        }
        // Negating compareSizes reverses its order, the same ordering CacheTask uses for its
        // largest-first list.
        Collections.sort(list, new Comparator<AppCacheInfo>() {
            @Override
            public int compare(AppCacheInfo lhs, AppCacheInfo rhs) {
                return -compareSizes(lhs.getSize(), rhs.getSize());
            }
        });
        // apps is replaced only after sorting, so the card never holds a list that is still being
        // built.
        apps = list;
        setSummary(new FileInfo.FileSizeStat(apps.size(), total));
    }

    /**
     * Code, data and cache bytes of the app: StorageStatsManager on Android 8+, the hidden size
     * query before.
     */
    public long getAppSize(final AppCacheInfo app) {
        try {
            if (CacheSettingsUtil.isOreoOrLater()) {
                StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.getPackageName(), Process.myUserHandle());
                // Sums the app and data bytes on the default volume for the current user; an
                // unknown package makes the call throw, which ends in the catch and returns 0.
                return stats.getAppBytes() + stats.getDataBytes();
            }
            // Before Android 8 the query reports through an observer callback, so the latch makes
            // this method wait for it before reading the size.
            final CountDownLatch latch = new CountDownLatch(1);
            // getPackageSizeInfo is not public API, so it is looked up by reflection; if it is
            // absent, the exception path returns 0.
            Method statsMethod = context.getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            statsMethod.invoke(context.getPackageManager(), app.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // Stores the raw stats on the app; after the wait, calculateSize derives the
                    // size from them.
                    app.setStats(stats);
                    latch.countDown();
                }
            });
            // Waits with no timeout, so the method returns only after the callback has run.
            latch.await();
            app.calculateSize(context);
            return app.getSize();
        } catch (Exception e) {
            // Any failure, whether reflection, a missing package or an interrupted wait, is logged
            // and the app counts as 0 bytes.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * While the card asks for usage access, a tap opens the usage-access settings.
     */
    @Override
    public void openWhenDone() {
        // In permission mode there is no list to open, so a tap goes to the system usage-access
        // screen instead of ShowAppActivity2.
        if (showingPermissionRequest) {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            return;
        }
        super.openWhenDone();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        showIcon();
        // Permission mode shows the usage-access text where the size would be; otherwise the check
        // icon appears only when at least one app was found.
        if (showingPermissionRequest) {
            infoGroup.setVisibility(View.VISIBLE);
            getSizeText().setText(R.string.usageaccess);
        } else if (apps.size() > 0 && getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateColor() {
        super.updateColor();
        if (getCheckIcon() != null) {
            // Hidden here; hideProgress shows it again when the list is not empty.
            getCheckIcon().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recounts the apps after ShowAppActivity2 removed the uninstalled ones.
     */
    @Override
    public void refresh(boolean animate) {
        // Sums sizes from the shared list. For example, three apps of 10, 20 and 30 MB become two
        // apps totalling 40 MB once the 20 MB one is uninstalled.
        long total = 0;
        for (AppCacheInfo app : apps) {
            total += app.getSize();
        }
        setSummary(new FileInfo.FileSizeStat(apps.size(), total));
        updateText(getSummary());
    }

    @Override
    public void prepareLaunch() {
        // Passes the list itself, not a copy, so removals made in ShowAppActivity2 reach this
        // card.
        ShowAppActivity2.setData(apps, this);
        // Cleared so that a flag left over from an earlier visit does not refresh the list on the
        // first onResume.
        ShowAppActivity2.needsRefresh = false;
    }

    @Override
    public Class getActivityClass() {
        return ShowAppActivity2.class;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.mainitem;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public void setupViews(ViewGroup group) {
    }

    @Override
    public void handlePaths(List<String> paths) {
    }
}
