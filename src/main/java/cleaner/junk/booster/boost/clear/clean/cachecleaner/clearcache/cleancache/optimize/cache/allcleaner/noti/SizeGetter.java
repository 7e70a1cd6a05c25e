/*
 * Estimates how many bytes of junk the device holds by adding three parts: per-app caches, files
 * under DCIM/.thumbnails, and media-store files with tmp, temp, apk or log extensions.
 * getCacheSize is the entry point; it resets the static cacheCount, picks the app-cache method by
 * platform version, and guards each part so a failure drops only that part from the sum. Before
 * Oreo, the hidden getPackageSizeInfo call answers through CacheSizeObserver callbacks that add
 * into a shared SizeHolder and count down a latch the caller waits on. Callers read cacheCount
 * after getCacheSize returns.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.cache.icon.CacheSettingsUtil;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.core.storage.FileSizeUtil;
import app.bigfile.ui.ApkFileType;
import app.files.browse.FileInfo;
import app.files.browse.DebugLog;
import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SizeGetter {

    /**
     * Invokes getPackageSizeInfo for one package with a CacheSizeObserver bound to the shared
     * latch and holder. getPackageCacheSizes calls run() directly, so the invocations happen one
     * after another on the caller's thread; only the result callbacks arrive elsewhere.
     */
    public static class PackageSizeThread extends Thread {

        public PackageInfo packageInfo;

        public PackageManager packageManager;

        public CountDownLatch latch;

        public Method statsMethod;

        public notifyAlarm.SizeHolder sizeHolder;

        public PackageSizeThread(PackageInfo packageInfo, PackageManager packageManager,
                                 CountDownLatch latch, Method statsMethod,
                                 notifyAlarm.SizeHolder sizeHolder) {
            this.packageInfo = packageInfo;
            this.packageManager = packageManager;
            this.latch = latch;
            this.statsMethod = statsMethod;
            this.sizeHolder = sizeHolder;
        }

        @Override
        public void run() {
            try {
                // If invoke fails, no observer callback is made, so the latch is counted down
                // here for this package.
                statsMethod.invoke(packageManager, new Object[] {
                        packageInfo.packageName, new CacheSizeObserver(
                        "",
                        packageInfo,
                        packageInfo.applicationInfo.packageName,
                        sizeHolder,
                        latch)
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                latch.countDown();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                latch.countDown();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                latch.countDown();
            }
        }
    }

    /**
     * Number of apps found with a cache above zero; getCacheSize resets it to 0 and both app-cache
     * methods add to it.
     */
    public static int cacheCount;

    /**
     * Receives one PackageStats result per package and adds its cache size to the shared holder.
     */
    public static class CacheSizeObserver extends IPackageStatsObserver.Stub {

        public notifyAlarm.SizeHolder sizeHolder;
        public CountDownLatch latch;

        public CacheSizeObserver(String title, PackageInfo packageInfo,
                                 String packageName, notifyAlarm.SizeHolder sizeHolder,
                                 CountDownLatch latch) {
            this.sizeHolder = sizeHolder;
            this.latch = latch;
        }

        @Override
        public void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
            try {
                long cacheSize = stats.cacheSize;

                // from API 17 on, caches of 26 KB or less are treated as empty
                if (Build.VERSION.SDK_INT >= 17 && cacheSize <= 26 * 1024) {
                    // For example a reported 20,000 bytes becomes 0 and is not counted in
                    // cacheCount, while 30,000 bytes, being over 26,624, is added and counted.
                    cacheSize = 0;
                }

                // Callbacks may come on several binder threads at once.
                synchronized (SizeGetter.class) {
                    // The lock covers the static cacheCount as well as the holder, since all
                    // observers of one call share both.
                    sizeHolder.totalBytes += cacheSize;
                    if(cacheSize>0)cacheCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counted down in finally so even a throwing callback releases its package's count
                // exactly once.
                latch.countDown();
            }
        }
    }

    /**
     * Returns the total app cache bytes before Oreo. The latch starts at the package count, so
     * await returns only after each package has reported; with zero packages it returns at once
     * and the result is 0. Throws NoSuchMethodException when the PackageManager class has no
     * getPackageSizeInfo, which getCacheSize catches, leaving the app-cache part at 0.
     */
    public static long getPackageCacheSizes(Context context) throws NoSuchMethodException {
        Log.d("aaa","begin get cache ");
        List<PackageInfo> packageInfos = context.getPackageManager().
                getInstalledPackages(0);
        int packageCount = packageInfos.size();
        CountDownLatch latch = new CountDownLatch(packageCount);
        // hidden PackageManager API, reached through reflection
        Method statsMethod = context.getPackageManager().getClass().getMethod(
                "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        statsMethod.setAccessible(true);
        notifyAlarm.SizeHolder holder = new notifyAlarm.SizeHolder();
        for (PackageInfo packageInfo : packageInfos) {
            new PackageSizeThread(packageInfo, context.getPackageManager(),
                    latch, statsMethod,
                    holder).run();
        }

        try {
            // Waits with no timeout: every package releases its count, by callback or by a
            // failed invoke.
            latch.await();
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
        }

        packageInfos.clear();

        // Read after await, which orders it after every countDown, so all bytes added by the
        // callbacks are visible here.
        return holder.totalBytes;
    }

    /**
     * Oreo-and-later app cache estimate: sums the external cache directory of each installed
     * non-system app, skipping packages whose context cannot be created, whose external cache dir
     * is null, or for which CacheTask.isCacheDir returns false. Each directory with a size above 0
     * also raises cacheCount, here without a lock, since this runs on one thread.
     */
    public final long getExternalCacheSize(Context context) {


        long size = 0L;
        List<PackageInfo> packages = context.getPackageManager().
                getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            if (packageInfo == null) {
                continue;
            }

            // only apps that are not system apps are counted
            if (packageInfo.applicationInfo == null
                    || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            Context pkgContext = null;
            try {
                // A package context gives that app's own external cache path; a package removed
                // since the list was read throws NameNotFoundException and is skipped.
                pkgContext = context.createPackageContext(packageInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            if (pkgContext == null || pkgContext.getExternalCacheDir() == null
                    || pkgContext.getExternalCacheDir().getAbsolutePath() == null)
                continue;
            DebugLog.log("cachedir" + pkgContext.getExternalCacheDir().getAbsolutePath());

            boolean isCacheDirExist = CacheTask.isCacheDir(packageInfo.packageName, pkgContext.getExternalCacheDir().getAbsolutePath());

            if (!isCacheDirExist) {
                continue;
            }

            long s = FileSizeUtil.sizeOf(
                    pkgContext.getExternalCacheDir());
            if (s > 0) cacheCount++;
            size += s;

        }

        return size;

    }

    /**
     * Adds the parts in order: app caches, thumbnails, media files. For example 50 MB of app
     * caches, 2 MB of thumbnails and 8 MB of matching media files give 60 MB. A part that throws
     * contributes 0 while the others still count.
     */
    public long getCacheSize(Context context) {
        // Reset first because both app-cache methods only add to the static count.
        cacheCount=0;
        long cacheSize = 0;
        try {
            if (CacheSettingsUtil.isOreoOrLater()) {
                cacheSize = getExternalCacheSize(context);
            } else {
                cacheSize = getPackageCacheSizes(context);
            }

            DebugLog.log("cache=" + cacheSize);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch(Exception e){
            FirebaseAnalytics.getInstance(context).logEvent("error_in_service_getcache",null);
        }

        try {
            cacheSize += getThumbnailSize();
        }catch (Exception e){
            FirebaseAnalytics.getInstance(context).logEvent("error_in_service_getthumb",null);
        }
        try {
            cacheSize += getMediaCacheSize(context);

            FirebaseAnalytics.getInstance(context).logEvent("error_in_service_getda",null);
        }catch(Exception e){
        }

        return cacheSize;
    }


    /**
     * Sums the sizes of external media-store files whose names match tmp, temp, apk or log through
     * the where clause from MediaQueryBuilder. Paths that no longer exist are skipped, and a null
     * cursor gives 0.
     */
    public long getMediaCacheSize(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA};
        String where = MediaQueryBuilder.extensionsWhere(new String[]{"tmp", "temp", "apk", "log"});

        Uri query = MediaStore.Files.getContentUri("external");
        Cursor cursor = cr.query(query, projection, where, null, null);

        long size = 0;
        if (cursor != null) {
            int pathindex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

            try {
                while (cursor.moveToNext()) {
                    String path = cursor
                            .getString(pathindex);

                    // A null DATA value would throw here. getCacheSize catches that and drops the
                    // media total; the cursor is closed either way.
                    File file = new File(path);
                    if (!file.exists()) continue;

                    long len;
                    // Case-insensitive, so Game.APK matches. An apk is counted only when
                    // ApkFileType.scanApk sets the FileInfo kind to 3; any other kind skips it.
                    if (file.getName().toLowerCase().endsWith("apk")) {
                        FileInfo fileInfo = new FileInfo(file);
                        ApkFileType.scanApk(context, fileInfo, file.getAbsolutePath());
                        if (fileInfo.kind != 3) continue;
                        len = file.length();
                    } else {
                        len = file.length();
                    }


                    size += len;
                }
            } finally {
                cursor.close();
            }
        }

        DebugLog.log("data=" + size);
        return size;
    }

    /**
     * Accumulator for sumThumbnailFiles; getThumbnailSize resets it, so each call returns a fresh
     * total rather than adding to the last one.
     */
    public long thumbBytes=0L;
    public long getThumbnailSize(){
        thumbBytes=0L;
        // Only the DCIM/.thumbnails folder of shared storage is measured; if it is missing the
        // result is 0.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.thumbnails";
        File file = new File(path);
        if(file.exists()){
            sumThumbnailFiles(file,false);
        }
        DebugLog.log("thumb=" + thumbBytes);
        return thumbBytes;

    }
    /**
     * Recursive sum of file lengths. With skipDotFiles true, dot-named files and directories are
     * left out. With false, as called here, everything is counted. An unreadable directory (null
     * listing) adds 0.
     */
    public void sumThumbnailFiles( File dirFile, boolean skipDotFiles)
    {
        File[] varFiles;

        varFiles = dirFile.listFiles();
        if( varFiles != null ) {
            for( File varFile: varFiles ) {
                // With skipDotFiles true, a dot-named directory fails this test and falls to the
                // else branch, where the same name check excludes it, so neither it nor its
                // contents are counted.
                if( varFile.isDirectory() && !(skipDotFiles == true && varFile.getName() != null && varFile.getName().startsWith( "." )) ) {

                    sumThumbnailFiles( varFile, skipDotFiles);
                } else {    // add the sum of file length if the file exists
                    // Zero-length and vanished files add nothing.
                    if( varFile.exists() && varFile.length() > 0 && !(skipDotFiles == true && varFile.getName() != null && varFile.getName().startsWith( "." ))) {
                        thumbBytes += varFile.length();
                    }
                }
            }
        }
    }
}
