/*
 * Finds groups of similar photos in two stages. Consecutive photos in list order are first split
 * into time buckets. Within each bucket, photos are then chained whenever isSimilar accepts their
 * perceptual hashes, and chains of two or more become PhotoGroup results. Hashes come from the
 * photo object first, then from the "img_gray" shared preferences, and only then from decoding the
 * file, which stores them in both places. The listener receives paths, progress, growing results
 * and a final finish, after which it is cleared.
 */
package app.blur;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.files.browse.DebugLog;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimilarPhotoGrouper {
    public GroupListener listener;

    /**
     * Maps each bucket's first photo to that bucket's photos; insertion order keeps buckets in
     * list order.
     */
    public LinkedHashMap<BitmapBO, List<BitmapBO>> groups;

    public interface GroupListener {
        void onGroupsUpdated(List<PhotoGroup> result);

        void onProgress(int percent);

        void onScanPath(String path);
        void onFinish();

    }

    public SimilarPhotoGrouper(Context context) {
        this.context = context;
        results = new ArrayList<>();
    }

    /**
     * Snapshot of stored hash strings, loaded once per run; hashes stored during a run reach it
     * only on the next run.
     */
    public HashMap grayCache;

    public List<PhotoGroup> results;

    /**
     * Empty or null input skips grouping but still reports finish. The listener is dropped
     * afterwards, so each run needs setListener first.
     */
    public void groupSimilar(List<BitmapBO> list) {

        if(list != null && list.size() > 0) {
            buildGroups(list);
        }
        if (listener != null) {
            listener.onFinish();
            clearListener();
        }
    }

    public final void buildGroups(List<BitmapBO> list) {

        // The old list is emptied before it is replaced, and listeners were given that same list
        // in onGroupsUpdated, so any reference they kept goes empty too.
        if (results != null) {
            results.clear();
        }
        results = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("img_gray", Context.MODE_PRIVATE);
        grayCache = (HashMap) sharedPreferences.getAll();
        BitmapBO first = list.get(0);
        long time1 = first.getTime();
        groups = new LinkedHashMap<>();
        // Photos taken within 90 seconds of the previous one share a time bucket
        for (int i = 1; i < list.size(); i++) {
            BitmapBO next = list.get(i);
            long time2 = next.getTime();
            // True when the gap is more than 90 seconds, which starts a new bucket. For example,
            // photos at 0 s, 60 s and 200 s give one bucket holding the first two, and the third
            // starts a new one.
            boolean startsNewBucket = Math.abs(time1 - time2) > 1000 * 90;
            if (startsNewBucket) {
                time1 = time2;
                first = next;
                continue;
            }
            // A bucket is stored only once a second photo joins it, so a photo with no neighbour
            // within 90 s is never grouped.
            if (groups.containsKey(first)) {
                List<BitmapBO> groupItems = groups.get(first);
                groupItems.add(next);
            } else {
                List<BitmapBO> groupItems = new ArrayList<>();
                groupItems.add(first);
                groupItems.add(next);
                groups.put(first, groupItems);
            }
            time1 = time2;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int cur = 0;
        int total = 0;
        Iterator<Map.Entry<BitmapBO, List<BitmapBO>>> iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BitmapBO, List<BitmapBO>> entry = iterator.next();
            List<BitmapBO> groupItems = groups.get(entry.getKey());
            if(groupItems != null) {
                total += groupItems.size();
            }
        }
        iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BitmapBO, List<BitmapBO>> entry = iterator.next();
            List<BitmapBO> groupItems = groups.get(entry.getKey());
            if (groupItems == null) {
                continue;
            }
            boolean[] tag = new boolean[groupItems.size()];
            first = null;
            for (int i = 0; i < groupItems.size(); i++) {
                String scanpath = groupItems.get(i).getPath();
                if (listener != null) {
                    listener.onScanPath(scanpath);
                }
                // Progress advances only while a bucket's first photo is compared: once for that
                // photo and once for each later photo, so each bucket adds its size. With buckets
                // of 3 and 2, progress goes 20, 40, 60, 80, 100.
                if(i == 0) {
                    cur++;
                    if(listener != null) {
                        if(total != 0) {
                            DebugLog.log("cur"+cur + " total="+ total);
                            listener.onProgress((int)(cur*100/total));
                        }
                    }
                }
                // tag marks photos already placed in a chain, so they do not start a chain of
                // their own.
                if (tag[i]) {
                    continue;
                }
                first = groupItems.get(i);
                int[] dctHash1 = computeHash(first);
                PhotoGroup group = new PhotoGroup();
                List<BitmapBO> subGroup = new ArrayList<>();
                long size = 0;
                size += first.getSize();
                subGroup.add(first);
                for (int j = i + 1; j < groupItems.size(); j++) {
                    if(i == 0) {
                        cur++;
                        if(listener != null) {
                            if(total != 0) {
                                DebugLog.log("cur"+cur + " total="+ total);
                                listener.onProgress((int)(cur*100/total));
                            }
                        }
                    }
                    if (tag[j]) {
                        continue;
                    }
                    BitmapBO next = groupItems.get(j);
                    int[] dctHash2 = computeHash(next);
                    // The gap is measured to the most recently added member, since first and its
                    // hash move forward on each match.
                    long diff = first.getTime() - next.getTime();
                    boolean similar = hasher.isSimilar(dctHash1, dctHash2, diff);
                    if (similar) {
                        tag[j] = true;
                        size += next.getSize();
                        subGroup.add(next);
                        first = next;
                        dctHash1 = dctHash2;

                    }
                }
                // A chain holding only its starting photo is dropped; the label is the chain
                // start's time to the minute.
                if(subGroup.size() >=2) {
                    group.setTotalSize(size);
                    group.setBitmaps(subGroup);
                    group.setLabel(sdf.format(new Date(subGroup.get(0).getTime())));
                    // The listener runs while the lock on the list is held.
                    synchronized (results) {
                        results.add(group);
                        if (listener != null) {
                            listener.onGroupsUpdated(results);
                        }
                    }

                }
            }
        }
    }

    public Context context;

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public PerceptualHash hasher = new PerceptualHash();

    /**
     * Returns 64 ints, each 0 or 1. An empty path yields zeros that are not stored; a failed
     * decode also yields zeros and is retried on the next call.
     */
    public final int[] computeHash(BitmapBO bitmapBO) {
        int[] temp = bitmapBO.getHash();
        if (temp != null && temp.length > 0) {
            return temp;
        }
        temp = new int[PerceptualHash.NUM_BITS];
        String path = bitmapBO.getPath();
        if (TextUtils.isEmpty(path) || path.equals("")) {
            return temp;
        }
        if (grayCache != null && grayCache.containsKey(path)) {
            DebugLog.log("get from sp " + path);
            // The stored string has one digit per bit, as written below, and each character is
            // parsed back into its slot.
            char[] t = ((String) grayCache.get(path)).toCharArray();
            for (int i = 0; i < t.length; i++) {
                temp[i] = Integer.parseInt(t[i] + "");
            }
            bitmapBO.setHash(temp);
            return temp;
        }
        Bitmap bitmap = hasher.decodeSampled(path);
        if (bitmap != null) {
            // scaleBitmap recycles the decoded bitmap and returns a 16x16 one, which is recycled
            // here once it has been hashed.
            bitmap = hasher.scaleBitmap(bitmap);
            temp = hasher.computeDctHash(bitmap);
            bitmap.recycle();
            bitmapBO.setHash(temp);
            StringBuffer buffer = new StringBuffer();
            SharedPreferences sharedPreferences = context.getSharedPreferences("img_gray", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < temp.length; i++) {
                buffer.append(temp[i]);
            }
            editor.putString(path, buffer.toString());
            // apply persists asynchronously, so the hash is available in memory at once but
            // written to disk later.
            editor.apply();
            DebugLog.log("not found in sp , computer gray " + path);

        }
        return temp;
    }

}
