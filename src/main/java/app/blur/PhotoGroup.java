/*
 * Holds a list of BitmapBO entries and their total size, with the list kept sorted from largest to
 * smallest. setBitmaps sorts the list it is given in place. computeTotalSize recomputes and stores
 * the total. removeBitmaps drops matching entries but does not re-total, so totalSize is stale
 * until computeTotalSize runs again.
 */
package app.blur;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoGroup implements Serializable {

    public List<BitmapBO> bitmaps = new ArrayList<BitmapBO>();
    public long totalSize;

    public List<BitmapBO> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps (List<BitmapBO> bitmaps) {
        this.bitmaps = bitmaps;
        sortBySize();
    }

    /**
     * Rebuilds totalSize from zero on each call, skipping null entries, and both stores and
     * returns it; sizes 300, null and 200 give 500.
     */
    public long computeTotalSize () {
        totalSize = 0;
        for (BitmapBO bitmap: bitmaps) {
            if (bitmap != null)
                totalSize += bitmap.getSize();
        }
        return totalSize;
    }

    /**
     * Sort bitmaps inside of this group, by file size, from big to small.
     */
    public void sortBySize() {
        if (bitmaps != null) {
            Collections.sort(bitmaps, new Comparator<BitmapBO>() {
                @Override
                public int compare(BitmapBO objLeft, BitmapBO objRight) {
                    long left = objLeft.getSize();
                    long right = objRight.getSize();
                    // Negating the ascending result gives descending order: sizes 100 and 400
                    // compare as -1, negated to 1, so 400 comes first.
                    int result = left < right ? -1 : (left == right ? 0 : 1);
                    return -result;
                }       
            });
        }
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Update current bitmaps list, remove the related bitmaps.
     */
    public void removeBitmaps(List<BitmapBO> bos) {
        if (bitmaps != null) {
            // Entries are matched by BitmapBO equality; totalSize is not updated here.
            bitmaps.removeAll(bos);
        }
    }

    /**
     * @return Number of bitmaps in this group.
     */
    public int getBitmapCount() {
        if (bitmaps != null) {
            return bitmaps.size();
        }
        return 0;
    }
    
    public void setLabel(String label) {
    }
}
