/*
 * Glide module that registers two custom model loaders for the app. ThumbnailModel values are
 * loaded as InputStreams, and ApplicationInfo values are loaded as Drawables through the
 * application icon loader.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.icon.audiopackage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.appicon.ApplicationIconLoaderFactory;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.thumbnail.ThumbnailModel;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.thumbnail.ThumbnailStreamLoaderFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class MediaGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Appended, so it is tried after any loaders already registered for ThumbnailModel.
        registry.append(ThumbnailModel.class, InputStream.class, new ThumbnailStreamLoaderFactory());
        // Prepended, so it is tried before other ApplicationInfo-to-Drawable loaders.
        registry.prepend(ApplicationInfo.class, Drawable.class, new ApplicationIconLoaderFactory(context));
    }
}
