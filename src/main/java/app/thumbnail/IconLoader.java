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
import app.files.browse.thumbnail.model.ThumbnailModel;

import c.c.a.p.l;
import c.c.a.p.p.c.g_2;
import c.c.a.p.p.c.t;
import c.c.a.p.p.g.c_2;
import c.c.a.t.e_2;
import c.c.a.t.j.h_2;

import com.bumptech.glide.load.engine.GlideException;

import java.util.HashMap;

public class IconLoader {

    public static HashMap<String, Bitmap> appIconMap = new HashMap<>();

    /**
     * Skips the load with a failure callback for files already marked failed or of a type with no
     * thumbnail; the listener must be non-null on those paths.
     */
    public static void loadThumbnailWithHandlerOrSkip(Context context, ImageView imageView, boolean noRetry, final FileInfo fileInfo, int cornerRadius, final IconLoadListener iconLoadListener, Handler handler) {
        if (fileInfo == null) {
            return;
        }

        DebugLog.log("loadicon" + fileInfo.getTitle());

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

        // Requests a rounded-corner RGB_565 bitmap with a white placeholder.
        c.c.a.t.a_2<c.c.a.t.f_2> requestOptions = new c.c.a.t.f_2().a(new l[]{new g_2(), new t(cornerRadius)})
                .a(c.c.a.p.b_2.PREFER_RGB_565);
        requestOptions.b(android.R.color.white);
        requestOptions.a(false);

        c.c.a.e_2.e(context).b()
                .a(new ThumbnailModel(fileInfo.getPath()))
                .a(requestOptions).a(new e_2<Bitmap>() {

            @Override
            public boolean a(GlideException e, Object model, h_2<Bitmap> target,
                                        boolean isFirstResource) {
                iconLoadListener.onFailure();
                // Marks the file so later calls fail fast instead of loading again.
                fileInfo.setIconLoadFailed(true);
                // Returning true tells the loader the failure is handled, so no error drawable is
                // set on the view.
                return true;
            }

            @Override
            public boolean a(Bitmap resource,
                                           Object model,
                                           h_2<Bitmap> target,
                                           c.c.a.p.a_2 dataSource,
                                           boolean isFirstResource) {

                if (iconLoadListener != null) {
                    iconLoadListener.onSuccess();
                }


                // Returning false lets the loader put the bitmap into the view.
                return false;
            }

        })
                .a(imageView);
    }

    /**
     * Picks the request by extension: APKs show their embedded app icon, GIFs load as animations,
     * everything else as a bitmap with retry support.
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

        c.c.a.t.a_2<c.c.a.t.f_2> requestOptions = new c.c.a.t.f_2();
        // The corner transform is added only for a nonzero radius.
        requestOptions = cornerRadius != 0 ? requestOptions.a(new l[]{new g_2(), new t(cornerRadius)}).a(c.c.a.p.b_2.PREFER_RGB_565) : requestOptions.a(new l[]{new g_2()}).a(c.c.a.p.b_2.PREFER_RGB_565);
        requestOptions.a(false);

        String lowExtension = "";
        // The extension comparison is case-insensitive; a null extension compares as empty.
        if ("apk".equals(fileInfo.getExtension() != null ? fileInfo.getExtension().toLowerCase() : "")) {
            String appPath = fileInfo.getPath();
            ApplicationInfo appInfo = getApplicationInfoFromApk(context, appPath);

            // If the archive cannot be parsed, appInfo is null and the request goes through the
            // failure callback.
            c.c.a.e_2.e(context).c().a(appInfo)
                    .a(requestOptions)
                    .a(new e_2<Drawable>() {
                        @Override
                        public boolean a(GlideException e, Object model, h_2<Drawable> target, boolean isFirstResource) {

                            if (iconLoadListener != null) {
                                iconLoadListener.onFailure();
                            }


                            return true;
                        }

                        @Override
                        public boolean a(Drawable resource, Object model, h_2<Drawable> target, c.c.a.p.a_2 dataSource, boolean isFirstResource) {

                            if (iconLoadListener != null) {
                                iconLoadListener.onSuccess();
                            }

                            return false;
                        }
                    }).a(imageView);
        } else if ("gif".equals(fileInfo.getExtension() != null ? fileInfo.getExtension().toLowerCase() : lowExtension)) {
            c.c.a.e_2.e(context).d().a(fileInfo.getPath()).a(requestOptions)
                    .a(new GifIconCallback(noRetry, handler, fileInfo, context, imageView, cornerRadius, iconLoadListener))
                    .a(imageView);
        } else {
            
            c.c.a.e_2.e(context).b().a(fileInfo.getPath()).a(requestOptions).a(new BitmapIconCallback(noRetry, handler, fileInfo, context, imageView, cornerRadius, iconLoadListener)).a(imageView);
        }
    }

    public static ApplicationInfo getApplicationInfoFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                appInfo = pkgInfo.applicationInfo;
                // Pointing both source paths at the archive lets the package manager read icons
                // and labels from a file that is not installed.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;

            }
        } catch (Exception e) {
        }
        return appInfo;
    }


    /**
     * File types 6, 4 and 0 never get a thumbnail.
     */
    public static boolean isNoThumbnailType(FileInfo fileInfo) {
        return fileInfo.getFileType() == 6
                || fileInfo.getFileType() == 4
                || fileInfo.getFileType() == 0;
    }


    public static void loadAppIcon(Context context, ImageView imageview, ApplicationInfo applicationInfo) {
        if (!PermissionChecker.hasPermission(context)) {
            return;
        }

        if (applicationInfo == null) {
            return;
        }

        c.c.a.t.a_2<c.c.a.t.f_2> requestOptions = new c.c.a.t.f_2();
        requestOptions.a(false);
        c.c.a.e_2.e(context).c().a(applicationInfo).a(requestOptions)
                .a(imageview);


    }

    private static final class BitmapIconCallback implements e_2<Bitmap> {
        private final boolean noRetry;
        private final Handler handler;
        private final FileInfo fileInfo;
        private final Context context;
        private final ImageView imageView;
        private final int cornerRadius;
        private final IconLoadListener iconLoadListener;

        /**
         * Static so the runnable holds only the callback, not an enclosing instance.
         */
        private static class BitmapRetryRunnable implements Runnable {
            private final BitmapIconCallback callback;

            public BitmapRetryRunnable(BitmapIconCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                DebugLog.log("showmusic icon" + callback.fileInfo);
                // The retry passes noRetry unchanged; loadThumbnail records failure on the file,
                // so later calls stop early.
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
        public boolean a(GlideException e, Object model, h_2<Bitmap> target, boolean isFirstResource) {
            // On the first failure the load is reposted through the handler and retried with
            // loadThumbnail; the handler must be non-null unless noRetry is set.
            if (!noRetry) {
                handler.post(new BitmapIconCallback.BitmapRetryRunnable(this));
                return true;
            }

            if (iconLoadListener != null) {
                iconLoadListener.onFailure();
            }

            // Returning false here, unlike the GIF callback, lets the loader apply its own error
            // handling to the view.
            return false;
        }

        @Override
        public boolean a(Bitmap resource,
                                       Object model,
                                       h_2<Bitmap> target,
                                       c.c.a.p.a_2 dataSource,
                                       boolean isFirstResource) {

            if (iconLoadListener != null) {
                iconLoadListener.onSuccess();
            }

            return false;
        }

    }

    /**
     * Same retry rules as BitmapIconCallback, for animated GIF resources.
     */
    private static final class GifIconCallback implements e_2<c_2> {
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
        public boolean a(GlideException e, Object model, h_2<c_2> target, boolean isFirstResource) {
            if (!noRetry) {
                handler.post(new GifIconCallback.GifRetryRunnable(this));
                return true;
            }

            if (iconLoadListener != null) {
                iconLoadListener.onFailure();
            }

            // The failure is always reported as handled, so the view gets no error drawable.
            return true;
        }

        @Override
        public boolean a(c_2 resource,
                                       Object model,
                                       h_2<c_2> target,
                                       c.c.a.p.a_2 dataSource,
                                       boolean isFirstResource) {

            if (iconLoadListener != null) {
                iconLoadListener.onSuccess();
            }
            return false;
        }

    }
}
