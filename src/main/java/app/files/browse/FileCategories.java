/*
 * Splits a scanned file list three ways at once: into seven fixed type buckets, into one bucket
 * per file extension and into one bucket per parent folder, plus a bucket of the files marked
 * selected. categorize resets every bucket and fills them in a single pass. It then sorts each
 * list by total size and drops empty buckets. The extension and folder maps keep their buckets
 * across calls, so later calls reuse them. sortAll re-sorts the files inside every bucket still
 * listed and refreshes any adapter attached to it.
 */
package app.files.browse;

import android.content.Context;
import android.widget.BaseAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import ui.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileCategories {

    /**
     * Keyed by the file's extension; entries persist across categorize calls and are only reset,
     * never removed.
     */
    public HashMap<String, CategoryBucket> extensionMap;

    /**
     * Keyed by parent directory path; entries persist across calls in the same way as
     * extensionMap.
     */
    public HashMap<String, CategoryBucket> folderMap;

    /**
     * The third argument is fileType; the numbers match the fileType codes used in categorize,
     * with other at 8.
     */
    public CategoryBucket musicBucket = new CategoryBucket(
            R.drawable.music, R.string.music, 2);

    public CategoryBucket videoBucket = new CategoryBucket(
            R.drawable.video, R.string.video, 3);

    public CategoryBucket imageBucket = new CategoryBucket(
            R.drawable.photo, R.string.image, 1);

    public CategoryBucket docBucket = new CategoryBucket(
            R.drawable.doc, R.string.doc, 4);

    public CategoryBucket apkBucket = new CategoryBucket(
            R.drawable.android, R.string.apk, 5);

    public CategoryBucket zipBucket = new CategoryBucket(
            R.drawable.zip, R.string.zip_archive, 6);

    public CategoryBucket otherBucket = new CategoryBucket(
            R.drawable.file, R.string.otherfile, 8);

    /**
     * Selected files.
     */
    public CategoryBucket selectedBucket;

    /**
     * Holds the seven default buckets in the order image, video, music, doc, apk, zip, other until
     * categorize reorders and filters it.
     */
    public List<CategoryBucket> buckets = new ArrayList<CategoryBucket>();

    /**
     * Buckets grouped by parent folder.
     */
    public List<CategoryBucket> folderBuckets;

    /**
     * Buckets grouped by file extension.
     */
    public List<CategoryBucket> extensionBuckets;

    /**
     * type uses the codes of FileInfo.sortFiles; buckets that categorize dropped as empty are no
     * longer in these lists and are not sorted.
     */
    public void sortAll(int type) {
        // Sort default categories.
        for (CategoryBucket bucket : buckets) {
            bucket.sortFiles(type);
        }

        // Sort extension based categories.
        for (CategoryBucket bucket : extensionBuckets) {
            bucket.sortFiles(type);
        }

        // Sort folder based categories.
        for (CategoryBucket bucket : folderBuckets) {
            bucket.sortFiles(type);
        }
    }

    public List<CategoryBucket> getBuckets() {
        return buckets;
    }

    /**
     * Sort file buckets in the list, by total size, from big to small.
     */
    public void sortByTotalSize(List<CategoryBucket> buckets) {
        Collections.sort(buckets, new Comparator<CategoryBucket>() {
            @Override
            public int compare(CategoryBucket object1, CategoryBucket object2) {
                long left = object1.totalSize;
                long right = object2.totalSize;
                // Descending by total size: totals 10, 30 and 20 end up as 30, 20, 10.
                // Collections.sort is stable, so equal totals keep their earlier order.
                return -(left < right ? -1 : (left == right ? 0 : 1));
            }
        });
    }

    /**
     * Remove empty buckets in the list.
     */
    public void removeEmptyBuckets(List<CategoryBucket> buckets) {
        List<CategoryBucket> validBuckets = new ArrayList<CategoryBucket>();
        for (CategoryBucket bucket : buckets) {
            if (bucket.count > 0) {
                validBuckets.add(bucket);
            }
        }

        // The list is cleared and refilled rather than replaced, so any caller holding this list
        // object sees the filtered contents.
        buckets.clear();
        buckets.addAll(validBuckets);
    }

    public List<CategoryBucket> getExtensionBuckets() {
        return extensionBuckets;
    }

    public FileCategories() {
        buckets.add(imageBucket);
        buckets.add(videoBucket);
        buckets.add(musicBucket);
        buckets.add(docBucket);
        buckets.add(apkBucket);
        buckets.add(zipBucket);
        buckets.add(otherBucket);

        extensionBuckets = new ArrayList<CategoryBucket>();
        folderBuckets = new ArrayList<CategoryBucket>();

        selectedBucket = new CategoryBucket();
        extensionMap = new HashMap<String, CategoryBucket>();
        folderMap = new HashMap<String, CategoryBucket>();
    }

    public void categorize(Context context, List<FileInfo> fileList) {
        // Everything is reset first, so calling this twice does not double count. Buckets that an
        // earlier call removed as empty are put back first, so they are reset and can fill again.
        extensionBuckets.clear();
        extensionBuckets.addAll(extensionMap.values());
        folderBuckets.clear();
        folderBuckets.addAll(folderMap.values());
        buckets.clear();
        Collections.addAll(buckets, imageBucket, videoBucket, musicBucket, docBucket, apkBucket, zipBucket, otherBucket);
        // The selected bucket is refilled from each file's selected flag during the pass below.
        selectedBucket.reset();
        clearBuckets(folderBuckets);
        clearBuckets(extensionBuckets);
        clearBuckets(buckets);

        if (fileList != null) {
            for (FileInfo file : fileList) {
                // Codes 0 and 7 both go to otherBucket; any other code, including 8, reaches no
                // type bucket but is still counted below in the extension and folder buckets.
                switch (file.getFileType()) {
                    case 1:
                        imageBucket.addFile(file);
                        break;
                    case 3:
                        videoBucket.addFile(file);
                        break;
                    case 2:
                        musicBucket.addFile(file);
                        break;
                    case 4:
                        docBucket.addFile(file);
                        break;
                    case 5:
                        apkBucket.addFile(file);
                        break;
                    case 6:
                        zipBucket.addFile(file);
                        break;
                    case 0:
                        otherBucket.addFile(file);
                        break;
                    case 7:
                        otherBucket.addFile(file);
                        break;
                    default:
                }

                String extension = file.getExtension();
                if (extension == null)
                    extension = "";

                CategoryBucket extBucket = extensionMap.get(extension);
                if (extBucket == null) {
                    extBucket = new CategoryBucket(extension);
                    extensionMap.put(extension, extBucket);
                    extensionBuckets.add(extBucket);
                }
                extBucket.addFile(file);
                String folderPath = file.getParentDirPath();
                if (folderPath == null)
                    folderPath = "";
                CategoryBucket folderBucket = folderMap.get(folderPath);
                if (folderBucket == null) {
                    // Folder buckets carry icon 0, the directory name as name and the full path as
                    // title, all fixed when the bucket is first created.
                    folderBucket = new CategoryBucket(
                            0, file.getParentDirName());
                    folderBucket.setTitle(folderPath);
                    folderMap.put(folderPath, folderBucket);
                    folderBuckets.add(folderBucket);
                }
                folderBucket.addFile(file);

                // Each file points back at its folder bucket, not at its type or extension bucket.
                file.setBucket(folderBucket);

                if (file.isSelected()) {
                    selectedBucket.addFile(file);
                }
            }

            // Sorting before filtering keeps the size order in the filtered lists. When fileList
            // is null neither step runs, so all seven default buckets stay listed with zero
            // counts.
            sortByTotalSize(folderBuckets);
            sortByTotalSize(extensionBuckets);
            sortByTotalSize(buckets);

            removeEmptyBuckets(folderBuckets);
            removeEmptyBuckets(extensionBuckets);
            removeEmptyBuckets(buckets);
        }
    }

    public void clearBuckets(List<CategoryBucket> bucketList) {
        for (CategoryBucket bucket : bucketList) {
            bucket.reset();
        }
    }

    /**
     * Accumulates files with a running count and size; count equals files.size() as long as files
     * changes only through addFile and reset.
     */
    public static class CategoryBucket {
        public int count;
        public long totalSize;

        public int iconRes;
        public int titleRes;
        public String name;
        public String title;

        public int fileType;

        public SimpleAdapter<FileInfo> adapter;
        public List<FileInfo> files = new ArrayList<FileInfo>();

        public CategoryBucket() {
        }

        public CategoryBucket(String extension) {
            this.name = extension;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public int getFileType() {
            return fileType;
        }

        /**
         * Clears contents but keeps icon, title, name and fileType.
         */
        public void reset() {
            files.clear();
            count = 0;
            totalSize = 0;
        }

        public void sortFiles(int sortType) {
            // Sorts the file list in place, then notifies the attached adapter so a visible list
            // redraws in the new order.
            FileInfo.sortFiles(files, sortType);

            BaseAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        public CategoryBucket(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }

        public CategoryBucket(int iconRes, int titleRes, int fileType) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.fileType = fileType;
        }

        public void addFile(FileInfo f) {
            count++;
            // The size is read once, when the file is added; a later change to the file's size is
            // not reflected in totalSize.
            totalSize += f.getSize();
            this.files.add(f);
        }
    }

}
