package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.common.loader.thumbnail;

/**
 * A file path to load a thumbnail for; equal paths are the same model, so the loader's cache key
 * follows the path.
 */
public class ThumbnailModel {

    public final String path;

    public ThumbnailModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThumbnailModel)) {
            return false;
        }
        ThumbnailModel other = (ThumbnailModel) obj;
        // Two models with null paths are equal, which matches hashCode returning 0 for both.
        return path != null ? path.equals(other.path) : other.path == null;
    }

    @Override
    public int hashCode() {
        // Must agree with equals, since the loader's ObjectKey hashes the model to find cached
        // entries.
        return path != null ? path.hashCode() : 0;
    }
}
