/*
 * Acts as a home-screen clean card that finds groups of similar photos under DCIM and shows up to
 * six previews. scan calls loadImages, whose CursorLoader queries the external Files URI with the
 * DCIM and extension selection. On the first finished load, rows are sorted newest first, turned
 * into BitmapBO entries (skipping .thumbnails paths) and passed to scanMedia. scanMedia runs
 * SimilarPhotoGrouper on executor. Group updates store the groups and post setImages to the UI
 * thread, and the finish callback runs updateUi to build the summary, item list and check icon.
 * handlePaths and refresh later prune deleted photos and single-photo groups. createView must run
 * before setImages, which indexes the six preview views.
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
import app.scan.ignore.IgnoreStore;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.SimPicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;

public class ScreenshotCard extends AbstractCleanItem implements Marker {
    private static final Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Replaced by the grouper's list in onImagesLoaded, pruned by refresh, and handed to
     * SimPicActivity by prepareLaunch.
     */
    public List<PhotoGroup> groups = new ArrayList<>();
    /**
     * Holds the FileInfo of each grouped photo. updateUi appends to it, handlePaths trims it, and
     * it is passed to setItems.
     */
    public List<FileInfo> mediaItems = new ArrayList();
    /**
     * Candidate photos built in onLoadFinished. They are the input to the grouper.
     */
    public ArrayList<BitmapBO> bitmaps = new ArrayList<>();
    /**
     * Guards onLoadFinished. A loader may deliver its cursor more than once, and without this
     * guard a second delivery would add every photo to bitmaps again and start another grouping.
     */
    public boolean loaded = false;
    public long totalSize = 0;
    /**
     * Filled with exactly six views by createView. setImages reads indexes 0 to 5.
     */
    public List<ImageView> previewViews = new ArrayList<>();
    public AppCompatActivity activity = null;

    public ScreenshotCard(Context context, int icon, int name) {
        super(context, icon, name);
        // The cast throws ClassCastException unless the card is built with an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
    }

    public void loadImages() {
        // The loader id is the clock plus a random int, cast to int. Repeated calls therefore
        // usually create a new loader rather than reattaching to an earlier one with the same id
        // and reusing its cursor.
        LoaderManager.getInstance(this.activity).initLoader((int) (System.currentTimeMillis() + ((long) new Random().nextInt())), null, new LoaderManager.LoaderCallbacks<Cursor>() {
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (!ScreenshotCard.this.loaded) {
                    DebugLog.log("onLoadFinished");
                    ScreenshotCard.this.loaded = true;
                    List<FileInfo> mediaList = new ArrayList<>();
                    if (cursor != null) {
                        // With a null cursor, mediaList stays an empty list and no candidates are
                        // added.
                        mediaList = FileQuery.queryFiles(loader.getContext(), cursor);
                    }
                    if (mediaList != null && mediaList.size() > 0) {
                        // Negating the ascending compareSizes puts the newest first. For example,
                        // times 200 and 100 give compareSizes 1, negated to -1, so 200 sorts
                        // ahead.
                        Collections.sort(mediaList, new Comparator<FileInfo>() {
                            public int compare(FileInfo mediaBean, FileInfo other) {
                                return (-1) * ScreenshotCard.this.compareSizes(mediaBean.getModifiedTime(), other.getModifiedTime());
                            }
                        });
                        for (FileInfo info : mediaList) {
                            // Skips null entries, entries without a path, and any path containing
                            // ".thumbnails" in any letter case.
                            if (!(info == null || info.getPath() == null || info.getPath().toLowerCase().contains(".thumbnails"))) {
                                BitmapBO bitmapBO = new BitmapBO();
                                bitmapBO.setDate(info.getModifiedTime());
                                bitmapBO.setSize(info.getSize());
                                bitmapBO.setPath(info.getPath());
                                bitmapBO.setId(info.getId());
                                bitmapBO.setFileInfo(info);
                                ScreenshotCard.this.bitmaps.add(bitmapBO);
                            }
                        }
                    }
                    // Called whether or not any candidates were added, so grouping and its
                    // callbacks still run for an empty list.
                    ScreenshotCard.this.scanMedia();
                }
            }

            public void onLoaderReset(Loader<Cursor> loader) {
                DebugLog.log("onLoaderReset");
            }

            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                DebugLog.log("onCreateLoader");
                String selection = getScanPath();
                DebugLog.log("selection=" + selection);
                // The selection restricts the files URI to images in the DCIM directory, and the
                // rows come newest first.
                return new CursorLoader(ScreenshotCard.this.activity, MediaStore.Files.getContentUri("external"), MediaQueryBuilder.MEDIA_COLUMNS, selection, null, "date_modified DESC");
            }
        });
    }

    public final void scanMedia() {
        new AsyncTask<Void, Void, Void>() {
            // Grouping runs in doInBackground. The listener reaches the UI only through
            // onImagesLoaded and updateUi, and both post their view work with runOnUiThread.
            protected Void doInBackground(Void... voids) {
                SimilarPhotoGrouper similarPhotoGrouper = new SimilarPhotoGrouper(context);
                similarPhotoGrouper.setListener(new SimilarPhotoGrouper.GroupListener() {

                    public void onScanPath(String str) {
                    }

                    public void onProgress(int per) {
                        setProgress(per);
                    }

                    public void onFinish() {
                        updateUi();
                    }

                    public void onGroupsUpdated(List<PhotoGroup> list) {
                        // A null or empty update leaves groups and totalSize unchanged.
                        if (list != null && list.size() > 0) {
                            long total = 0;
                            for (PhotoGroup similarPhotoGroup : list) {
                                total += similarPhotoGroup.computeTotalSize();
                            }
                            setTotalSize(ScreenshotCard.this, total);
                            ScreenshotCard.this.onImagesLoaded(list.size(), getTotalSize(ScreenshotCard.this), list);
                        }
                    }
                });
                similarPhotoGrouper.groupSimilar(ScreenshotCard.this.bitmaps);
                return null;
            }
        }.executeOnExecutor(executor, new Void[0]);
    }

    public void updateUi() {
        // isDone is set before the permission check, so handlePaths takes effect even when the UI
        // update below is skipped.
        this.isDone = true;
        if (PermissionChecker.hasPermission(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (groups != null && groups.size() > 0) {
                        // Sums bytes and photo counts over all groups. FileSizeStat takes the
                        // count first and the size second, as refresh also shows.
                        FileInfo.FileSizeStat stat = new FileInfo.FileSizeStat(0, 0);
                        for (PhotoGroup group : groups) {
                            stat.setTotalSize(stat.getTotalSize() + group.computeTotalSize());
                            stat.setCount(stat.getCount() + group.getBitmapCount());
                        }
                        setSummary(stat);
                        updateText(stat);
                        View circleProgressView = circleProgress;
                        if (circleProgressView != null) {
                            circleProgressView.setVisibility(View.INVISIBLE);
                        }
                        for (PhotoGroup similarPhotoGroup : groups) {
                            List<BitmapBO> bitmaps = similarPhotoGroup.getBitmaps();
                            if (bitmaps != null) {
                                for (BitmapBO bitmapBO : bitmaps) {
                                    mediaItems.add(bitmapBO.getFileInfo());
                                }
                            }
                        }
                        setItems(mediaItems);
                        if (mediaItems != null) {
                            boolean checked = checkItems(mediaItems);
                            if (getCheckIcon() != null) {
                                if (isSelectable()) {
                                    IgnoreStore cleaner = ignoreStore;
                                    // For a selectable card, the check icon is forced visible only
                                    // when ignoreStore exists, is empty and there are items. In
                                    // every other case it follows the checkItems result.
                                    if (cleaner == null || !cleaner.isEmpty() || mediaItems.size() <= 0) {
                                        getCheckIcon().setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                                    } else {
                                        getCheckIcon().setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    getCheckIcon().setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
                                }
                            }
                        }
                        showIcon();
                    } else {
                        View circleProgressView = circleProgress;
                        if (circleProgressView != null) {
                            circleProgressView.setVisibility(View.INVISIBLE);
                        }
                        // With no groups, the progress view is hidden and the text shows a zero
                        // count and size.
                        updateText(new FileInfo.FileSizeStat(0, 0));
                    }
                    showIcon();
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // Always false here, and hasData below also always returns false.
        return false;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public void prepareLaunch() {
        // Passes the current group list and this card to SimPicActivity through its static setData
        // before the screen opens.
        SimPicActivity.setData(this.groups, this);
    }

    /**
     * Builds the media selection from the DCIM public directory and the image extensions.
     */
    public final String getScanPath() {
        return MediaQueryBuilder.pathPrefixAndExtensionsWhere(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), (String[]) ExcludedFolders.imageExtensions.toArray(new String[0]));
    }

    @Override
    public int compareSizes(long first, long second) {
        // Comparing instead of subtracting keeps the sign right for long values far apart. The
        // result is -1, 0 or 1 in ascending order.
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.photocard;
    }

    @Override
    public void setupViews(ViewGroup viewGroup) {
    }

    @Override
    public void updateColor() {
        super.updateColor();
        // After the superclass recolors, both the select and check icons are hidden.
        getSelectIcon().setVisibility(View.INVISIBLE);
        getCheckIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    /**
     * Drops the photos deleted on other screens from their groups once grouping is done; refresh
     * then drops the groups left with one photo and rebuilds the summary and previews.
     */
    @Override
    public void handlePaths(List<String> list) {
        // Does nothing until grouping has finished, because isDone is still false before that.
        if (this.groups != null && this.isDone) {
            // removed is shared across groups, so each group is asked to remove every match found
            // so far, including matches from earlier groups.
            List<BitmapBO> removed = new ArrayList<>();
            List<FileInfo> removedFiles = new ArrayList<>();
            for (PhotoGroup group : this.groups) {
                for (BitmapBO bitmap : group.getBitmaps()) {
                    // A photo matches only when its path equals an entry in the list exactly.
                    if (list.contains(bitmap.getPath())) {
                        removed.add(bitmap);
                        removedFiles.add(bitmap.getFileInfo());
                    }
                }
                group.removeBitmaps(removed);
            }
            if (removed.size() > 0) {
                this.mediaItems.removeAll(removedFiles);
                // Rebuilds counts and previews only when at least one photo matched.
                refresh(false);
            }
        }
    }

    @Override
    public void runTask(ExecutorService executorService) {
    }

    public boolean isSelectable() {
        return true;
    }

    public static long getTotalSize(ScreenshotCard photoCard) {
        return photoCard.totalSize;
    }

    /**
     * Returns the value it stores.
     */
    public static long setTotalSize(ScreenshotCard photoCard, long size) {
        photoCard.totalSize = size;
        return size;
    }

    @Override
    public void refresh(boolean animate) {
        // allSize sums every non-null group. keptSize and keptCount exclude groups with one photo
        // or none, and those groups are removed. removedSize is the old summary total minus
        // allSize. For example, an old summary of 10 MB and groups now totalling 7 MB, of which
        // one single-photo group holds 1 MB, notify 3 MB freed and leave a stat of 6 MB.
        if (this.groups != null) {
            List<PhotoGroup> remove = new ArrayList<>();
            long allSize = 0;
            long keptSize = 0;
            int keptCount = 0;
            for (PhotoGroup similarPhotoGroup : this.groups) {
                if (similarPhotoGroup != null) {
                    allSize += similarPhotoGroup.computeTotalSize();
                    keptSize += similarPhotoGroup.computeTotalSize();
                    keptCount += similarPhotoGroup.getBitmapCount();
                    if (similarPhotoGroup.getBitmapCount() <= 1) {
                        keptSize -= similarPhotoGroup.computeTotalSize();
                        remove.add(similarPhotoGroup);
                        keptCount -= similarPhotoGroup.getBitmapCount();
                    }
                }
            }
            // Groups are removed after the loop because removing them while iterating would throw
            // ConcurrentModificationException.
            this.groups.removeAll(remove);
            FileInfo.FileSizeStat stat = new FileInfo.FileSizeStat(keptCount, keptSize);
            long removedSize = getSummary().getTotalSize() - allSize;
            if (removedSize > 0) {
                notifyListener(removedSize);
            }
            // updateCounters receives the old summary before setSummary replaces it.
            updateCounters(getSummary(), stat);
            setSummary(stat);
            // setImages rebuilds the previews and sets the summary again from the remaining
            // groups, giving the same count and size as stat.
            setImages(stat.getTotalSize(), this.groups);
        }
    }

    public void onImagesLoaded(int count, final long size, List<PhotoGroup> list) {
        // groups is assigned on the calling thread, while the view work is posted to the UI
        // thread.
        this.groups = list;
        ((AppCompatActivity) this.context).runOnUiThread(new Runnable() {
            public void run() {
                setImages(size, list);
            }
        });
    }

    public final void setImages(long size, List<PhotoGroup> list) {
        List<BitmapBO> arrayList = new ArrayList<>();
        if (list != null) {
            // Holds the list's lock while flattening the groups and filling the previews.
            synchronized (list) {
                for (PhotoGroup similarPhotoGroup : list) {
                    arrayList.addAll(similarPhotoGroup.getBitmaps());
                }
                // Slot i shows the i-th photo across the groups in their current order, and unused
                // slots become invisible.
                for (int i = 0; i < 6; i++) {
                    if (i < arrayList.size()) {
                        ImageLoader.loadThumbnail(this.context, this.previewViews.get(i), arrayList.get(i).getPath(), 0);
                        this.previewViews.get(i).setVisibility(View.VISIBLE);
                    } else {
                        this.previewViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The preview card is hidden when no photo remains.
            this.container.findViewById(R.id.screenshotpreviewcard).setVisibility(arrayList.size() >= 1 ? View.VISIBLE : View.GONE);
            this.container.findViewById(R.id.screenshotnum).setVisibility(arrayList.size() >= 7 ? View.VISIBLE : View.INVISIBLE);
            // The counter appears only from 7 photos on and shows the total minus 5. For example,
            // 10 photos show "+5".
            if (arrayList.size() >= 7) {
                ((TextView) this.container.findViewById(R.id.screenshotnum)).setText("+" + (arrayList.size() - 5));
            }
            // The summary count is the number of photos across all groups, and the size is the
            // value passed in.
            setSummary(new FileInfo.FileSizeStat(arrayList.size(), size));
            updateText(getSummary());
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public Class getActivityClass() {
        return SimPicActivity.class;
    }

    public void setProgress(int percent) {
        setProgressFraction(percent);
    }

    @Override
    public View createView(MainActivity2.ReloadListener reloadListener) {
        View createView = super.createView(reloadListener);
        // The container is built by super.createView. The order of these views sets the slot order
        // used by setImages.
        ImageView imageView = (ImageView) this.container.findViewById(R.id.screenshotpic1);
        ImageView imageView2 = (ImageView) this.container.findViewById(R.id.screenshotpic2);
        ImageView imageView3 = (ImageView) this.container.findViewById(R.id.screenshotpic3);
        ImageView imageView4 = (ImageView) this.container.findViewById(R.id.screenshotpic4);
        ImageView imageView5 = (ImageView) this.container.findViewById(R.id.screenshotpic5);
        ImageView imageView6 = (ImageView) this.container.findViewById(R.id.screenshotpic6);
        this.previewViews.add(imageView);
        this.previewViews.add(imageView2);
        this.previewViews.add(imageView3);
        this.previewViews.add(imageView4);
        this.previewViews.add(imageView5);
        this.previewViews.add(imageView6);
        return createView;
    }

    @Override
    public void scan(ExecutorService executorService) {
        // The superclass scan runs first, then the media load starts.
        super.scan(executorService);
        loadImages();
    }
}
