/*
 * Loads file thumbnails and app icons into ImageViews through Glide and reports each outcome to an
 * IconLoadListener. loadThumbnailWithHandlerOrSkip screens out entries already marked failed or of
 * no-thumbnail types, then loadFileIcon picks a request by extension: APK files load their
 * ApplicationInfo as a drawable, GIFs load animated, and everything else loads as a bitmap. When a
 * bitmap or GIF load fails and noRetry is false, the callback posts a retry on the caller's
 * Handler that runs loadThumbnail with a ThumbnailModel. That fallback path marks the FileInfo as
 * failed on error, so later loads of that file stop at once.
 */
package app.thumbnail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.files.browse.PermissionChecker;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.thumbnail.ThumbnailModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

public class IconLoader {

    public static HashMap<String, Bitmap> appIconMap = new HashMap<>();

    /**
     * Entry point for list items. A null FileInfo does nothing, a file already marked failed or of
     * a no-thumbnail type gets onFailure right away, and anything else goes to loadFileIcon with
     * the same arguments. The handler is needed only when noRetry is false.
     */
    public static void loadThumbnailWithHandlerOrSkip(Context context, ImageView imageView, boolean noRetry, final FileInfo fileInfo, int cornerRadius, final IconLoadListener iconLoadListener, Handler handler) {
        if (fileInfo == null) {
            return;
        }

        DebugLog.log("loadicon" + fileInfo.getTitle());

        // Checked first so that a file whose thumbnail failed before is not requested again.
        if (fileInfo.isIconLoadFailed()) {
            iconLoadListener.onFailure();
            return;
        }

        if (IconLoader.isNoThumbnailType(fileInfo)) {
            iconLoadListener.onFailure();
            return;
        }

        IconLoader.loadFileIcon(context, imageView, noRetry, fileInfo, cornerRadius, iconLoadListener, handler);
    }

    /**
     * Fallback loader that the retry runnables call. Without permission, or with a null FileInfo,
     * it returns without calling the listener.
     */
    public static void loadThumbnail(Context context, ImageView imageView, boolean noRetry, FileInfo fileInfo, int cornerRadius, final IconLoadListener iconLoadListener) {
        if (!PermissionChecker.hasPermission(context)) {
            return;
        }
        
        if (fileInfo == null) {
            return;
        }

        if (fileInfo.isIconLoadFailed()) {
            iconLoadListener.onFailure();
            return;
        }

        // Center-crop runs first and the corners of the cropped result are rounded after it;
        // RGB_565 uses two bytes per pixel instead of four when the image has no alpha.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)})
                .format(DecodeFormat.PREFER_RGB_565);
        requestOptions.placeholder(android.R.color.white);
        // Passing false keeps Glide's memory cache in use for this request.
        requestOptions.skipMemoryCache(false);

        Glide.with(context).asBitmap()
                .load(new ThumbnailModel(fileInfo.getPath()))
                .apply(requestOptions).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                // The flag set here makes every later call for this FileInfo stop at its
                // isIconLoadFailed check. Returning true tells Glide the failure is handled, so
                // the target is not notified.
                iconLoadListener.onFailure();
                fileInfo.setIconLoadFailed(true);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource,
                                           Object model,
                                           Target<Bitmap> target,
                                           DataSource dataSource,
                                           boolean isFirstResource) {

                if (iconLoadListener != null) {
                    iconLoadListener.onSuccess();
                }


                // Returning false lets Glide put the bitmap into the ImageView as usual.
                return false;
            }

        })
                .into(imageView);
    }

    /**
     * Chooses the Glide request by file extension and attaches the retry-capable callbacks for
     * bitmaps and GIFs; the APK branch reports its failure directly and never retries.
     */
    public static void loadFileIcon(Context context, ImageView imageView, boolean noRetry, FileInfo fileInfo, int cornerRadius, final IconLoadListener iconLoadListener, final Handler handler) {
        if (!PermissionChecker.hasPermission(context)) {
            return;
        }

        if (fileInfo == null) {
            return;
        }

        if (fileInfo.isIconLoadFailed()) {
            iconLoadListener.onFailure();
            return;
        }

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        // A zero radius gets only CenterCrop, because Glide's RoundedCorners rejects a radius that
        // is not positive.
        requestOptions = cornerRadius != 0 ? requestOptions.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(cornerRadius)}).format(DecodeFormat.PREFER_RGB_565) : requestOptions.transform(new Transformation[]{new CenterCrop()}).format(DecodeFormat.PREFER_RGB_565);
        requestOptions.skipMemoryCache(false);

        // The extension is compared in lower case, so APK and apk both match; a null extension
        // becomes an empty string and falls through to the bitmap branch.
        if ("apk".equals(fileInfo.getExtension() != null ? fileInfo.getExtension().toLowerCase() : "")) {
            String appPath = fileInfo.getPath();
            // This may be null when the archive cannot be parsed.
            ApplicationInfo appInfo = getApplicationInfoFromApk(context, appPath);

            Glide.with(context).asDrawable().load(appInfo)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            if (iconLoadListener != null) {
                                iconLoadListener.onFailure();
                            }


                            // Returning true marks the failure as handled, so Glide does not pass
                            // it on to the ImageView target.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            if (iconLoadListener != null) {
                                iconLoadListener.onSuccess();
                            }

                            return false;
                        }
                    }).into(imageView);
        } else if ("gif".equals(fileInfo.getExtension() != null ? fileInfo.getExtension().toLowerCase() : "")) {
            // asGif decodes the animation. The callback gets the same arguments as in the bitmap
            // case, so a retry can fall back to a still thumbnail.
            Glide.with(context).asGif().load(fileInfo.getPath()).apply(requestOptions)
                    .listener(new GifIconCallback(noRetry, handler, fileInfo, context, imageView, cornerRadius, iconLoadListener))
                    .into(imageView);
        } else {
            
            // Any other extension loads the file path as a bitmap.
            Glide.with(context).asBitmap().load(fileInfo.getPath()).apply(requestOptions).listener(new BitmapIconCallback(noRetry, handler, fileInfo, context, imageView, cornerRadius, iconLoadListener)).into(imageView);
        }
    }

    public static ApplicationInfo getApplicationInfoFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // Parses the archive without installing it; GET_ACTIVITIES also fills in its activity
            // list.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                appInfo = pkgInfo.applicationInfo;
                // Pointing both source paths at the archive lets resources such as the icon be
                // read from this uninstalled file.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;

            }
        } catch (Exception e) {
        }
        return appInfo;
    }


    /**
     * Types 6, 4 and 0 are treated as having no thumbnail, and loadThumbnailWithHandlerOrSkip
     * reports onFailure for them without making any Glide request.
     */
    public static boolean isNoThumbnailType(FileInfo fileInfo) {
        return fileInfo.getFileType() == 6
                || fileInfo.getFileType() == 4
                || fileInfo.getFileType() == 0;
    }


    /**
     * Plain icon load with no transform and no listener; a missing permission or a null
     * ApplicationInfo leaves the view untouched.
     */
    public static void loadAppIcon(Context context, ImageView imageview, ApplicationInfo applicationInfo) {
        if (!PermissionChecker.hasPermission(context)) {
            return;
        }

        if (applicationInfo == null) {
            return;
        }

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(false);
        Glide.with(context).asDrawable().load(applicationInfo).apply(requestOptions)
                .into(imageview);


    }

    /**
     * Glide listener for bitmap loads that either schedules one fallback attempt or reports
     * failure. It keeps every argument of the original call so the retry can rebuild the request.
     */
    private static final class BitmapIconCallback implements RequestListener<Bitmap> {
        private final boolean noRetry;
        private final Handler handler;
        private final FileInfo fileInfo;
        private final Context context;
        private final ImageView imageView;
        private final int cornerRadius;
        private final IconLoadListener iconLoadListener;

        /**
         * Static nested class that holds only its callback and replays the stored arguments
         * through loadThumbnail on the handler's thread.
         */
        private static class BitmapRetryRunnable implements Runnable {
            private final BitmapIconCallback callback;

            public BitmapRetryRunnable(BitmapIconCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                DebugLog.log("showmusic icon" + callback.fileInfo);
                IconLoader.loadThumbnail(callback.context, callback.imageView, callback.noRetry, callback.fileInfo, callback.cornerRadius, callback.iconLoadListener);
            }
        }

        public BitmapIconCallback(boolean noRetry, Handler handler, FileInfo fileInfo, Context context, ImageView imageView, int cornerRadius, IconLoadListener iconLoadListener) {
            this.noRetry = noRetry;
            this.handler = handler;
            this.fileInfo = fileInfo;
            this.context = context;
            this.imageView = imageView;
            this.cornerRadius = cornerRadius;
            this.iconLoadListener = iconLoadListener;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // With retries allowed, the fallback is posted rather than run inline, so it starts
            // after this Glide callback returns. Returning true keeps the error from reaching the
            // target, and the listener hears a result only from the fallback.
            if (!noRetry) {
                handler.post(new BitmapIconCallback.BitmapRetryRunnable(this));
                return true;
            }

            if (iconLoadListener != null) {
                iconLoadListener.onFailure();
            }

            // Returning false lets Glide hand the failure to the target as usual, after the
            // listener has been told.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource,
                                       Object model,
                                       Target<Bitmap> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {

            if (iconLoadListener != null) {
                iconLoadListener.onSuccess();
            }

            return false;
        }

    }

    /**
     * Same retry scheme as BitmapIconCallback, applied to animated GIF loads; the fallback is
     * still loadThumbnail, which decodes a bitmap.
     */
    private static final class GifIconCallback implements RequestListener<GifDrawable> {
        private final boolean noRetry;
        private final Handler handler;
        private final FileInfo fileInfo;
        private final Context context;
        private final ImageView imageView;
        private final int cornerRadius;
        private final IconLoadListener iconLoadListener;

        private static class GifRetryRunnable implements Runnable {
            private final GifIconCallback callback;

            public GifRetryRunnable(GifIconCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                DebugLog.log("showmusic icon" + callback.fileInfo);
                IconLoader.loadThumbnail(callback.context, callback.imageView, callback.noRetry, callback.fileInfo, callback.cornerRadius, callback.iconLoadListener);
            }
        }

        public GifIconCallback(boolean noRetry, Handler handler, FileInfo fileInfo, Context context, ImageView imageView, int cornerRadius, IconLoadListener iconLoadListener) {
            this.noRetry = noRetry;
            this.handler = handler;
            this.fileInfo = fileInfo;
            this.context = context;
            this.imageView = imageView;
            this.cornerRadius = cornerRadius;
            this.iconLoadListener = iconLoadListener;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            if (!noRetry) {
                handler.post(new GifIconCallback.GifRetryRunnable(this));
                return true;
            }

            if (iconLoadListener != null) {
                iconLoadListener.onFailure();
            }

            // Unlike the bitmap callback, a final GIF failure returns true, so Glide does not pass
            // it on to the target.
            return true;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource,
                                       Object model,
                                       Target<GifDrawable> target,
                                       DataSource dataSource,
                                       boolean isFirstResource) {

            if (iconLoadListener != null) {
                iconLoadListener.onSuccess();
            }
            // Returning false lets Glide show the GIF in the view.
            return false;
        }

    }
}
