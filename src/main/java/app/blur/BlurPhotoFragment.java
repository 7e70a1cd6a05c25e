/*
 * Dashboard card that finds blurry photos under the DCIM folder and shows up to six of them as
 * previews. scan starts a CursorLoader over MediaStore files, and its first result becomes a
 * newest-first list of BitmapBO items that detectBlur hands to a BlurDetector on a background
 * task. Detector callbacks drive the progress value, point previewBitmaps at the detector's result
 * list and redraw previews on the UI thread. onFinished copies the results into files, which the
 * summary uses, handlePaths prunes and prepareLaunch passes to ShowBigFileActivity through static
 * fields.
 */
package app.blur;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.bigfile.ui.AbstractCleanItem;
import app.files.browse.DebugLog;
import app.files.browse.ExcludedFolders;
import app.files.browse.FileInfo;
import app.files.browse.FileQuery;
import app.files.browse.PermissionChecker;
import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

public class BlurPhotoFragment extends AbstractCleanItem implements Marker {
    public AppCompatActivity activity;
    /**
     * Blurry items found so far; after the first detector result this is the detector's own
     * results list, not a copy.
     */
    public List<BitmapBO> previewBitmaps;
    /**
     * FileInfo of each blurry photo, filled in onScanFinished; the list that the summary, refresh
     * and ShowBigFileActivity use.
     */
    public List<FileInfo> files;
    /**
     * The six preview ImageViews in layout order, filled by createView; updatePreviews and
     * showPreviews index slots 0 to 5 directly, so all six must be present.
     */
    public List<ImageView> previewViews;
    /**
     * Makes onLoadFinished act only once, since a CursorLoader can deliver again when the media
     * store changes.
     */
    public boolean loaded;
    /**
     * Candidate photos from the loader, newest first; the input to detection.
     */
    public ArrayList<BitmapBO> bitmaps = new ArrayList();
    public BlurDetector blurDetector;

    static {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public BlurPhotoFragment(Context context, int icon, int name) {
        super(context, icon, name);
        this.previewBitmaps = new ArrayList();
        this.files = new ArrayList();
        this.previewViews = new ArrayList();
        // The context must be an AppCompatActivity; any other type fails this cast at
        // construction.
        this.activity = (AppCompatActivity)context;
    }

    /**
     * Static accessors used from the loader and task inner classes; each reads, sets or calls
     * straight through to the instance.
     */
    public static BlurDetector getBlurDetector(BlurPhotoFragment fragment) {
        return fragment.blurDetector;
    }

    public static String getScanPath(BlurPhotoFragment fragment) {
        return fragment.buildScanPath();
    }

    public static void startBlurDetection(BlurPhotoFragment fragment) {
        fragment.detectBlur();
    }

    /**
     * Runs on the detection worker thread when detect ends. It appends rather than replaces, so
     * files holds each result once only if this runs once per scan; with no blurry photo,
     * previewBitmaps stays empty and files does too.
     */
    public void onScanFinished() {
        this.isDone = true;
        if(this.previewBitmaps != null && this.previewBitmaps.size() > 0) {
            Iterator iterator = this.previewBitmaps.iterator();

            while(iterator.hasNext()) {
                BitmapBO bo = (BitmapBO)iterator.next();
                this.files.add(bo.getFileInfo());
            }
        }

        // All UI work is skipped when PermissionChecker reports no permission, leaving the
        // progress ring and items as they are.
        if(PermissionChecker.hasPermission(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(BlurPhotoFragment.this.circleProgress != null) {
                        BlurPhotoFragment.this.circleProgress.setVisibility(View.INVISIBLE);
                    }

                    BlurPhotoFragment.this.setItems(BlurPhotoFragment.this.files);
                    if(BlurPhotoFragment.this.files != null) {
                        boolean checkFlag = BlurPhotoFragment.this.checkItems(BlurPhotoFragment.this.files);
                        if(BlurPhotoFragment.this.getCheckIcon() != null) {
                            if(BlurPhotoFragment.this.isPreviewEnabled()) {
                                // With an empty ignoreStore and at least one file, the check icon
                                // shows whatever checkItems returned.
                                if(BlurPhotoFragment.this.ignoreStore != null && BlurPhotoFragment.this.ignoreStore.isEmpty() && BlurPhotoFragment.this.files.size() > 0) {
                                    BlurPhotoFragment.this.getCheckIcon().setVisibility(View.VISIBLE);
                                } else {
                                    BlurPhotoFragment.this.getCheckIcon().setVisibility(checkFlag?View.VISIBLE:View.INVISIBLE);
                                }
                            } else {
                                BlurPhotoFragment.this.getCheckIcon().setVisibility(checkFlag?View.VISIBLE:View.INVISIBLE);
                            }
                        }
                    }

                    BlurPhotoFragment.this.showIcon();
                }
            });
        }

    }

    /**
     * The selection covers image files under the public DCIM folder.
     */
    public final String buildScanPath() {
        String publicPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return MediaQueryBuilder.pathPrefixAndExtensionsWhere(publicPicturesPath, (String[])ExcludedFolders.imageExtensions.toArray(new String[0]));
    }

    public void initLoader() {
        LoaderManager.LoaderCallbacks<Cursor> callbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                DebugLog.log("onCreateLoader");
                DebugLog.log("selection=" + BlurPhotoFragment.getScanPath(BlurPhotoFragment.this));
                // Queries external files matching the DCIM selection, newest modified first, with
                // the columns MediaQueryBuilder defines.
                return new CursorLoader(BlurPhotoFragment.this.activity, MediaStore.Files.getContentUri("external"), MediaQueryBuilder.MEDIA_COLUMNS, BlurPhotoFragment.getScanPath(BlurPhotoFragment.this), null, "date_modified DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
                if(!BlurPhotoFragment.this.loaded) {
                    DebugLog.log("onLoadFinished");
                    BlurPhotoFragment.this.loaded = true;
                    List dataList = new ArrayList();
                    if(c != null) {
                        // FileQuery turns the cursor into FileInfo entries; with a null cursor the
                        // list stays empty and detection still runs, reporting finish at once.
                        dataList = FileQuery.queryFiles(loader.getContext(), c);
                    }

                    if(dataList != null && dataList.size() > 0) {
                        Collections.sort((List)dataList, new Comparator<FileInfo>() {
                            public int compare(FileInfo fileInfoLeft, FileInfo fileInfoRight) {
                                // compareSizes orders the two longs ascending, so the negation
                                // puts the most recently modified file first.
                                return -BlurPhotoFragment.this.compareSizes(fileInfoLeft.getModifiedTime(), fileInfoRight.getModifiedTime());
                            }
                        });
                        Iterator iterator = dataList.iterator();

                        while(iterator.hasNext()) {
                            FileInfo fileInfo = (FileInfo)iterator.next();
                            // Any path containing .thumbnails, ignoring case, is left out.
                            if(fileInfo != null && fileInfo.getPath() != null && !fileInfo.getPath().toLowerCase().contains(".thumbnails")) {
                                BitmapBO bo = new BitmapBO();
                                bo.setModifiedTime(fileInfo.getModifiedTime());
                                bo.setSize(fileInfo.getSize());
                                bo.setPath(fileInfo.getPath());
                                bo.setId(fileInfo.getId());
                                bo.setFileInfo(fileInfo);
                                BlurPhotoFragment.this.bitmaps.add(bo);
                            }
                        }
                    }

                    // Sorts the whole accumulated list again newest first, so detection and
                    // therefore the result order follow modified time.
                    Collections.sort(BlurPhotoFragment.this.bitmaps, new Comparator<BitmapBO>() {
                        @Override
                        public int compare(BitmapBO a, BitmapBO b) {
                            return -BlurPhotoFragment.this.compareSizes(a.getModifiedTime(), b.getModifiedTime()) ;
                        }
                    });

                    BlurPhotoFragment.startBlurDetection(BlurPhotoFragment.this);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                DebugLog.log("onLoaderReset");
            }
        };
        Random random = new Random();
        // The id mixes the clock with a random int, cast to int, so each scan likely gets a new
        // id; LoaderManager reuses an existing loader and its data for an id it already knows.
        LoaderManager.getInstance(this.activity).initLoader((int)(System.currentTimeMillis() + (long)random.nextInt()), (Bundle)null, callbacks);
    }

    /**
     * Redraws the previews from previewBitmaps after refresh has pruned it; same layout rules as
     * showPreviews, but the summary is left alone.
     */
    public final void updatePreviews() {
        List curBitmaps = new ArrayList();
        if(this.previewBitmaps != null) {
            // Locks the same list object the detector locks while adding results.
            synchronized(this.previewBitmaps) {
                Iterator iterator = this.previewBitmaps.iterator();

                while(iterator.hasNext()) {
                    BitmapBO bo = (BitmapBO)iterator.next();
                    curBitmaps.add(bo);
                    if(curBitmaps.size() >= 6) {
                        break;
                    }
                }

                // At most six thumbnails are shown; unused slots are hidden but keep their space.
                for (int i = 0; i < 6; ++i) {
                    if (i < curBitmaps.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), ((BitmapBO) curBitmaps.get(i)).getPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }

                this.container.findViewById(R.id.screenshotpreviewcard).setVisibility(this.previewBitmaps.size() >= 1?View.VISIBLE:View.GONE);
                // The count badge appears from seven items on and shows size minus 5; e.g. 10
                // items give six thumbnails and +5.
                this.container.findViewById(R.id.screenshotnum).setVisibility(this.previewBitmaps.size() >= 7?View.VISIBLE:View.INVISIBLE);
                if(this.previewBitmaps.size() >= 7) {
                    ((TextView)this.container.findViewById(R.id.screenshotnum)).setText("+" + (this.previewBitmaps.size() - 5));
                }

            }
        }
    }



    /**
     * Builds a fresh BlurDetector on every call and runs it on this.executor, so the callbacks
     * below arrive on that worker thread, not the UI thread.
     */
    public final void detectBlur() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                BlurPhotoFragment.setBlurDetector(BlurPhotoFragment.this, new BlurDetector(BlurPhotoFragment.this.context));
                // Sets the divisor for notifyProgress before detect starts; with zero candidates
                // detect skips analysis and only reports finish.
                BlurPhotoFragment.getBlurDetector(BlurPhotoFragment.this).setPendingCount(BlurPhotoFragment.this.bitmaps.size());
                BlurPhotoFragment.getBlurDetector(BlurPhotoFragment.this).addCallback(new BlurDetector.BlurCallback() {
                    public void onProgress(int progress) {
                        BlurPhotoFragment.this.onProgress(progress);
                    }

                    public void onFinished() {
                        BlurPhotoFragment.this.onScanFinished();
                    }

                    // bitmaps here is the detector's results list; its summed size becomes the
                    // summary total, e.g. results of 2 MB and 3 MB report 5 MB with both items.
                    public void onBlurResult(List<BitmapBO> bitmaps, double blur) {
                        synchronized(bitmaps) {
                            if(bitmaps != null && bitmaps.size() > 0) {
                                long size = 0;

                                BitmapBO bo;
                                // Adds up the sizes of all results so far.
                                for(Iterator iterator = bitmaps.iterator(); iterator.hasNext(); size = size + bo.getSize()) {
                                    bo = (BitmapBO)iterator.next();
                                }

                                BlurPhotoFragment.this.onBlurDetected(size, bitmaps);
                            }

                        }
                    }
                });
                BlurPhotoFragment.getBlurDetector(BlurPhotoFragment.this).detect(BlurPhotoFragment.this.bitmaps);
                return null;
            }
        }).executeOnExecutor(this.executor, new Void[0]);
    }

    @Override
    public void prepareLaunch() {
        // ShowBigFileActivity reads its settings from these static fields; e.g. isGridMode takes
        // showsSize and selectAllByDefault takes keepsSelection, both true here.
        ShowBigFileActivity.setDebugFlag(false);
        ShowBigFileActivity.setPreloadedFiles(this.files);
        ShowBigFileActivity.showTypeTab = this.showTypeTab();
        ShowBigFileActivity.showDirTab = this.showDirTab();
        ShowBigFileActivity.showExtensionTab = this.showExtensionTab();
        ShowBigFileActivity.showCheckAll = this.showCheckAll();
        ShowBigFileActivity.showNewFileTab = this.showNewFileTab();
        ShowBigFileActivity.isVideoMode = this.isShowingTotal();
        ShowBigFileActivity.isGridMode = this.showsSize();
        ShowBigFileActivity.selectAllByDefault = this.keepsSelection();
    }

    @Override
    public void updateColor() {
        super.updateColor();
        // Both icons are hidden after a colour update; onScanFinished may show the check icon
        // again.
        this.getSelectIcon().setVisibility(View.INVISIBLE);
        this.getCheckIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * showTypeTab, showDirTab, showExtensionTab and showNewFileTab are fixed false and
     * showCheckAll true; prepareLaunch copies them to ShowBigFileActivity.
     */
    @Override
    public boolean showTypeTab() {
        return false;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public boolean showDirTab() {
        return false;
    }

    @Override
    public boolean showExtensionTab() {
        return false;
    }

    @Override
    public boolean showNewFileTab() {
        return false;
    }

    @Override
    public boolean showCheckAll() {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photocard;
    }

    @Override
    public void setupViews(ViewGroup container) {
    }

    /**
     * Drops the files deleted on other screens once detection is done; refresh then rebuilds
     * the summary and the previews from the files left.
     */
    @Override
    public void handlePaths(List<String> paths) {
        if(this.isDone) {
            ArrayList<FileInfo> removed = new ArrayList<>();
            for(FileInfo info : this.files) {
                if(paths.contains(info.getPath())) {
                    removed.add(info);
                }
            }
            // Refresh runs only when at least one listed path matched a file here.
            if(removed.size() > 0) {
                this.files.removeAll(removed);
                this.refresh(false);
            }
        }
    }

    public static BlurDetector setBlurDetector(BlurPhotoFragment fragment, BlurDetector detector) {
        fragment.blurDetector = detector;
        return detector;
    }

    @Override
    public int compareSizes(long modifiedTimeLeft, long modifiedTimeRight) {
        // Returns -1, 0 or 1 by comparison instead of subtraction, so a large difference between
        // the longs cannot overflow an int.
        return modifiedTimeLeft < modifiedTimeRight?-1:(modifiedTimeLeft == modifiedTimeRight?0:1);
    }

    @Override
    public void refresh(boolean animate) {
        HashSet paths = new HashSet();
        long size = 0L;
        if(this.files != null) {
            Iterator iterator = this.files.iterator();

            while(iterator.hasNext()) {
                FileInfo info = (FileInfo)iterator.next();
                size += info.getSize();
                paths.add(info.getPath());
            }
        }

        FileInfo.FileSizeStat fileStat = new FileInfo.FileSizeStat(this.files.size(), size);
        // The old summary total minus what remains is the space freed; e.g. 12 MB before and 9 MB
        // left notifies 3 MB, and no growth is ever reported.
        long releaseSize = this.getSummary().getTotalSize() - size;
        if(releaseSize > 0L) {
            this.notifyListener(releaseSize);
        }

        // Counters get the old and new stats before the new one replaces the summary.
        this.updateCounters(this.getSummary(), fileStat);
        this.setSummary(fileStat);
        ArrayList list = new ArrayList();
        if(this.previewBitmaps != null) {
            Iterator previewIterator = this.previewBitmaps.iterator();

            while(previewIterator.hasNext()) {
                BitmapBO bo = (BitmapBO)previewIterator.next();
                // Keeps only previews whose path is still in files; the list object itself is
                // kept, cleared and refilled.
                if(bo != null && bo.getPath() != null && paths.contains(bo.getPath())) {
                    list.add(bo);
                }
            }

            this.previewBitmaps.clear();
            this.previewBitmaps.addAll(list);
        }

        this.updatePreviews();
    }

    public boolean showsSize() {
        return true;
    }

    public boolean isPreviewEnabled() {
        return true;
    }

    public boolean isShowingTotal() {
        return false;
    }

    public boolean keepsSelection() {
        return true;
    }

    @Override
    public Class getActivityClass() {
        return ShowBigFileActivity.class;
    }

    public void onBlurDetected(final long totalSize, final List<BitmapBO> bitmaps) {
        // Stores the detector's list itself, so later results appear here at once; the UI work is
        // posted to the UI thread because this is called from the detection worker.
        this.previewBitmaps = bitmaps;
        ((AppCompatActivity)this.context).runOnUiThread(new Runnable() {
            public void run() {
                BlurPhotoFragment.this.showPreviews(totalSize, bitmaps);
            }
        });
    }

    @Override
    public void runTask(ExecutorService service) {
    }

    /**
     * Called from the worker thread with a 0 to 100 percent, passed on unchanged as a float.
     */
    public void onProgress(int progress) {
        this.setProgressFraction((float)progress);
    }

    /**
     * Runs on the UI thread; shows the first six results and, unlike updatePreviews, also sets the
     * summary to the result count and totalSize and redraws its text.
     */
    public final void showPreviews(long totalSize, List<BitmapBO> bitmaps) {
        List curBitmaps = new ArrayList();
        if(bitmaps != null) {
            synchronized(bitmaps) {
                Iterator iterator = bitmaps.iterator();

                while(iterator.hasNext()) {
                    BitmapBO bo = (BitmapBO)iterator.next();
                    curBitmaps.add(bo);
                    if(curBitmaps.size() >= 6) {
                        break;
                    }
                }

                for (int i = 0; i < 6; ++i) {
                    if (i < curBitmaps.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), ((BitmapBO) curBitmaps.get(i)).getPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }

                this.container.findViewById(R.id.screenshotpreviewcard).setVisibility(bitmaps.size() >= 1?View.VISIBLE:View.GONE);
                this.container.findViewById(R.id.screenshotnum).setVisibility(bitmaps.size() >= 7?View.VISIBLE:View.INVISIBLE);
                if(bitmaps.size() >= 7) {
                    ((TextView)this.container.findViewById(R.id.screenshotnum)).setText("+" + (bitmaps.size() - 5));
                }

                this.setSummary(new FileInfo.FileSizeStat(bitmaps.size(), totalSize));
                this.updateText(this.getSummary());
            }
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void scan(ExecutorService executor) {
        // The base scan runs first, then the media query that ends in blur detection.
        super.scan(executor);
        this.initLoader();
    }

    @Override
    public View createView(MainActivity2.ReloadListener listener) {
        View ret = super.createView(listener);
        // Needs the container set by super.createView; the views are added in id order, and a
        // missing id leaves null in its slot.
        ImageView preview1 = (ImageView)this.container.findViewById(R.id.screenshotpic1);
        ImageView preview2 = (ImageView)this.container.findViewById(R.id.screenshotpic2);
        ImageView preview3 = (ImageView)this.container.findViewById(R.id.screenshotpic3);
        ImageView preview4 = (ImageView)this.container.findViewById(R.id.screenshotpic4);
        ImageView preview5 = (ImageView)this.container.findViewById(R.id.screenshotpic5);
        ImageView preview6 = (ImageView)this.container.findViewById(R.id.screenshotpic6);
        this.previewViews.add(preview1);
        this.previewViews.add(preview2);
        this.previewViews.add(preview3);
        this.previewViews.add(preview4);
        this.previewViews.add(preview5);
        this.previewViews.add(preview6);
        return ret;
    }
}
