/*
 * Loads local image files into ImageViews through Glide, turning each path into a file URI and
 * center-cropping it. One loader shows a placeholder whose colour follows the static
 * whitePlaceholder flag. The two thumbnail loaders decode to RGB_565 and keep source data in the
 * disk cache, and one also rounds corners. Thumbnail requests use the application context, so they
 * are not cancelled along with an activity.
 */
package app.blur;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import app.files.browse.DebugLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static void loadWithPlaceholder(Context context, ImageView image, String path) {
        // The CenterCrop transformation is applied to every image loaded here; the placeholder
        // colour is read from whitePlaceholder each time this runs.
        RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop()});
        options.placeholder(whitePlaceholder ? android.R.color.white : android.R.color.black);
        Glide.with(context).load("file://" + path).apply(options).into(image);
    }

    /**
     * Read on every loadWithPlaceholder call, so a change affects only later loads.
     */
    public static boolean whitePlaceholder = true;

    public static void loadSmallThumbnail(Context context, ImageView image, String path, int columnCount) {
        // RGB_565 stores two bytes per pixel instead of four, which halves thumbnail memory.
        RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop()}).
                format(DecodeFormat.PREFER_RGB_565).
                diskCacheStrategy(DiskCacheStrategy.DATA);

        DebugLog.log("loadicon " + path);
        Glide.with(context.getApplicationContext()).asBitmap().load("file://" + path).apply(options).into(image);

    }

    /**
     * Screen width shared across calls; -1 means it has not been measured yet, and the first
     * loadThumbnail call fills it in.
     */
    public static int screenWidth = -1;

    public static void loadThumbnail(Context context, ImageView image, String path, int columnCount) {
        if (screenWidth == -1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
        // Transformations run in array order: the image is cropped to the view first, then its
        // corners are rounded with a 20-pixel radius.
        RequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(20)}).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.DATA);
        // A columnCount of zero is excluded so the division cannot throw.
        if (screenWidth != -1 && columnCount != 0) {
            int cellSize = screenWidth / columnCount;
        }
        DebugLog.log("loadicon " + path);
        Glide.with(context.getApplicationContext()).asBitmap().load("file://" + path).apply(options).into(image);
    }
}
