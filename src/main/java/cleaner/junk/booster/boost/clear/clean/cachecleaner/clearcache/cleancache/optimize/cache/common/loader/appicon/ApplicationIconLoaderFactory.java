/*
 * Plugs app icons into Glide. The factory builds a ModelLoader that accepts any ApplicationInfo,
 * gives it a cache key and pairs it with an IconFetcher. The fetcher asks the PackageManager for
 * the icon and hands the Drawable back through the callback. The factory's context is passed into
 * each fetcher for that lookup. Nothing is held between loads, so teardown, cleanup and cancel
 * have no work.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.appicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads the icon of an app, installed or an archive whose source paths point at the file.
 */
public class ApplicationIconLoaderFactory implements ModelLoaderFactory<ApplicationInfo, Drawable> {

    /**
     * Used only to reach getPackageManager inside each IconFetcher.
     */
    public final Context context;

    public ApplicationIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<ApplicationInfo, Drawable> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<ApplicationInfo, Drawable>() {
            @Override
            public LoadData<Drawable> buildLoadData(ApplicationInfo model, int width, int height, Options options) {
                // Keyed on the source path, so the same app or archive hits the cache.
                return new LoadData<>(new ObjectKey(model.packageName + ":" + model.sourceDir), new IconFetcher(context, model));
            }

            @Override
            public boolean handles(ApplicationInfo model) {
                // Accepts every ApplicationInfo; there is no case it declines.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    public static class IconFetcher implements DataFetcher<Drawable> {

        public final Context context;
        public final ApplicationInfo applicationInfo;

        public IconFetcher(Context context, ApplicationInfo applicationInfo) {
            this.context = context;
            this.applicationInfo = applicationInfo;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
            // The icon is produced synchronously on the calling thread and delivered at once.
            // onLoadFailed is never called here, and cancel has nothing in flight to stop.
            callback.onDataReady(applicationInfo.loadIcon(context.getPackageManager()));
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL marks the data as read from the device, not fetched remotely or taken from
            // Glide's own cache.
            return DataSource.LOCAL;
        }
    }
}
