/*
 * Scores photos for blur by counting strong edges in a small grayscale copy of each thumbnail, and
 * reports blurry ones, progress and completion to registered callbacks. detect reloads saved
 * scores, runs analyze on each item in order, then calls onFinished; analyze uses a saved score
 * when one exists and otherwise computes and saves it. Scores persist in private SharedPreferences
 * keyed by file path. results is one list that every onBlurResult receives, locked while it grows.
 * totalCount stays 0 until setPendingCount, and notifyProgress divides by it.
 */
package app.blur;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import app.files.browse.DebugLog;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlurDetector {
    public Context context;
    public List<BlurCallback> callbacks;
    public List<BitmapBO> results;
    public int totalCount;
    public String lastPath;
    public HashMap<String, Long> blurCache;

    /**
     * Images still to be scored; analyze decrements it once per scored image, cached or computed.
     */
    public transient int pendingCount = 0;

    public BlurDetector(Context c){
        context = c;
        callbacks = new ArrayList();
        results = new ArrayList<>();
    }

    // Weighted luminance of an RGB color.
    public static int colorToGray(int color) {
        double green = (double) ((0x00ff00 & color) >> 8);
        double red = (double) ((0xff0000 & color) >> 16);
        double blue = (double) (0x0000ff & color);
        return (int) (red * 0.3 + green * 0.59 + blue * 0.11);
    }

    public void addCallback(final BlurCallback blurCallback) {
        callbacks.add(blurCallback);
    }

    public void setPendingCount(int count){
        // totalCount keeps the start count as the divisor for progress.
        totalCount = pendingCount = count;

    }

    public void detect(final List<BitmapBO> bitmaps) {
         if (results!=null){
             results.clear();
         }
         // Reloaded on every run, so scores saved by earlier runs are reused.
         loadCache(context);
        if (bitmaps != null && bitmaps.size() > 0) {
            int total = bitmaps.size();
            int cur = 0;
            for (BitmapBO bitmapBO : bitmaps) {
                analyze(bitmapBO);
                cur++;
                for (BlurCallback callback : callbacks) {
                    if (total != 0) {
                        DebugLog.log("cur" + cur + " total=" + total);
                        // A second percent from the item count, besides notifyProgress in analyze;
                        // e.g. item 3 of 8 sends 300 / 8 = 37.
                        callback.onProgress(cur * 100 / total);
                    }
                }

            }
        }
        for (BlurCallback callback : callbacks) {
            callback.onFinished();
        }

    }

    public final void notifyProgress(){
        // totalCount must be nonzero; e.g. 10 to start and 7 pending gives 30.
        int progress = (totalCount-pendingCount) * 100/totalCount;
        for (BlurCallback callback : callbacks) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    public final void analyze(BitmapBO bitmapBO){
        lastPath = bitmapBO.getPath();
        Bitmap bmp = null;
        int w = 64, h = 64;
        double blu = loadBlur(context, lastPath);
        // loadBlur returns 1000000.0 when no score is saved for the path; any other value is a
        // stored edge count, so the thumbnail is not decoded.
        if (blu!=1000000.0){
            --pendingCount;
            notifyProgress();
            // Fewer than 50 strong-edge pixels marks an image blurry; callbacks get the whole
            // result list so far, under its lock.
            if (blu < 50) {
                synchronized (results) {
                    results.add(bitmapBO);
                    for (BlurCallback callback : callbacks) {
                        callback.onBlurResult(results, blu);
                    }
                }
            }
            return;
        }
        try {
            // Any failure, such as a null thumbnail, lands in the catch: the image is skipped,
            // nothing is saved and pendingCount is not decremented.
            bmp = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), bitmapBO.getImageId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
            float ratio = (float) bmp.getWidth() / bmp.getHeight();
            // Scales so the shorter side is 64 and the aspect ratio holds; e.g. 320x240 gives
            // ratio 1.33, w = 85 and h = 64.
            if (ratio > 1) {
                w = Math.round(h * ratio);
            } else {
                h = Math.round(w / ratio);
            }
            Bitmap scaled = Bitmap.createScaledBitmap(
                    bmp, w, h, false);
            blu = 0;
            if (scaled != null) {
                //laplacian算子
                int[][] laplacian = new int[][]{
                        {0, 1, 0},
                        {1, -4, 1},
                        {0, 1, 0}};
                blu = 0;
                // Only interior pixels are visited so the 3x3 window stays inside the bitmap;
                // 85x64 gives 83 x 62 = 5146 samples. The kernel is symmetric, so its index order
                // does not change the sum.
                for (int x = 1; x < h - 1; x++) {
                    for (int j = 1; j < w - 1; j++) {
                        int sum = 0;
                        for (int dy = -1; dy <= 1; dy++) {
                            for (int dx = -1; dx <= 1; dx++) {
                                int gray = colorToGray(scaled.getPixel(j + dx, x + dy));
                                sum += gray * laplacian[dx + 1][dy + 1];
                            }
                        }
                        // Counts pixels whose Laplacian magnitude exceeds 100; the score is the
                        // number of sharp pixels, so lower means blurrier.
                        if (sum > 100 || sum < -100) {
                            blu++;
                        }
                    }
                }
                if (scaled != null) {
                    scaled.recycle();
                }
            }

            --pendingCount;
            notifyProgress();
            saveBlur(context,blu,bitmapBO.getPath());
            if (blu < 50) {
                synchronized (results) {
                    results.add(bitmapBO);
                    for (BlurCallback callback : callbacks) {
                        callback.onBlurResult(results, blu);
                    }
                }
            }
            if (bmp!=null){
                bmp.recycle();
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }



    }

    public void saveBlur(Context context, double blu, String path) {
        SharedPreferences sp = context.getSharedPreferences("blurry_image_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as a long, which drops any fraction; the score is a whole count anyway.
        editor.putLong(path, (long) blu);
        editor.apply();
    }

    public final double loadBlur(Context context, String path){
        if (this.blurCache!=null&&this.blurCache.containsKey(path)){
            DebugLog.log("get  blu value from sp "+path);
            return this.blurCache.get(path);
        }
        DebugLog.log("not found  blu value from sp "+path);
        return 1000000.0;
    }

    public final void loadCache(Context context){
        SharedPreferences sp = context.getSharedPreferences("blurry_image_list", Context.MODE_PRIVATE);
        // Values come back as the Long objects saveBlur wrote, which loadBlur unboxes to double.
        this.blurCache = (HashMap<String, Long>) sp.getAll();
    }


    public interface BlurCallback{
        void onProgress(int progress);

        void onFinished();

        void onBlurResult(List<BitmapBO> bitmaps, double blur);
    }


}
