/*
 * Glide loader that turns a ThumbnailModel path into an InputStream over the picture embedded in
 * that media file. The ObjectKey wraps the model itself, so caching follows ThumbnailModel's
 * path-based equals and hashCode. The fetcher opens a MediaMetadataRetriever on the path. It
 * reports either the embedded bytes or a failure through the callback, and releases the retriever
 * whatever the outcome.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.thumbnail;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picture embedded in a media file (album art) as a stream, for files that do not decode
 * as images themselves.
 */
public class ThumbnailStreamLoaderFactory implements ModelLoaderFactory<ThumbnailModel, InputStream> {

    @Override
    public ModelLoader<ThumbnailModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<ThumbnailModel, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(ThumbnailModel model, int width, int height, Options options) {
                return new LoadData<>(new ObjectKey(model), new EmbeddedPictureFetcher(model));
            }

            @Override
            public boolean handles(ThumbnailModel model) {
                // Any path is accepted; a file without a picture is turned away later, as a load
                // failure.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    public static class EmbeddedPictureFetcher implements DataFetcher<InputStream> {

        public final ThumbnailModel model;

        public EmbeddedPictureFetcher(ThumbnailModel model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A path the retriever cannot open throws a RuntimeException, which is caught
                // below and reported as a load failure.
                retriever.setDataSource(model.path);
                byte[] picture = retriever.getEmbeddedPicture();
                // null means the file carries no embedded picture. It is reported as an
                // IOException naming the path.
                if (picture == null) {
                    callback.onLoadFailed(new IOException("No embedded picture in " + model.path));
                } else {
                    // An in-memory stream holds no file or native resource, which is why cleanup
                    // is empty.
                    callback.onDataReady(new ByteArrayInputStream(picture));
                }
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    // Runs on success and on failure alike. An exception here is swallowed so it
                    // cannot replace the result already handed to the callback.
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
