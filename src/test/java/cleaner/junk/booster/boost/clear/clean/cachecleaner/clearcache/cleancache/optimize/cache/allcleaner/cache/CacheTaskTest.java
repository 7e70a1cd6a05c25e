/*
 * Tests the cache card. Two fake packages get files written into their external cache folders, and
 * the card is expected to sum them and show one row per app. On the cache screen, the bottom
 * button deletes the cache contents and returns to MainActivity2 with a cachecleaned extra, and
 * delivering that intent zeroes the card. A second test checks that isCacheDir accepts only the
 * cache folder of the named package.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CardHost;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTaskTest {

    /** Installs the app and fills its external cache folder, where the platform puts it. */
    public static File install(String pkg, String label, String file, int bytes) throws Exception {
        // The package is registered before createPackageContext so that call can find it. Parent
        // folders are made so nested names such as level/tiles.bin work, and exactly bytes zero
        // bytes are written so the file's size equals bytes. The cache folder is returned so a
        // test can check what was deleted.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File dir = RuntimeEnvironment.getApplication().createPackageContext(pkg, 0).getExternalCacheDir();
        new File(dir, file).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            out.write(new byte[bytes]);
        }
        return dir;
    }

    @Test
    public void cacheCardListsAppCachesAndCleansThem() throws Exception {
        install("com.example.chat", "Chat", "img.bin", 2000);
        File game = install("com.example.game", "Game", "level/tiles.bin", 7000);
        CardHost host = new CardHost();
        CacheTask card = host.card(CacheTask.class);
        // 2000 + 7000 = 9000 bytes in total, across one row for each of the two apps.
        assertEquals(9000, card.getSummary().getTotalSize());
        assertEquals(2, card.listView.getChildCount());

        ShowCacheActivity screen = host.open(card, ShowCacheActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Game, with the larger cache at 7000 bytes, is expected on top, followed by Chat.
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Chat", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        // Cleaning ends on its own time, so the test polls until the screen finishes and only then
        // checks that the nested level folder is gone.
        CardHost.waitFor(() -> screen.isFinishing());
        assertFalse(new File(game, "level").exists());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());
        // The screen hands control back with an intent to MainActivity2 carrying cachecleaned
        // true. Passing it through newIntent must reset the total to 0 and empty the rows.
        assertTrue(back.getBooleanExtra("cachecleaned", false));

        host.controller.newIntent(back);
        assertEquals(0, card.getSummary().getTotalSize());
        assertEquals(0, card.listView.getChildCount());
    }

    @Test
    public void cacheDirMustBeThatPackagesExistingFolder() throws Exception {
        // CardHost.write creates a 10-byte file, and getParent yields that package's
        // Android/data/.../cache folder.
        String dir = CardHost.write("Android/data/com.example.game/cache/a.bin", 10).getParent();
        assertTrue(CacheTask.isCacheDir("com.example.game", dir));
        // Another package's name fails, and so does a bare suffix of the right name such as
        // example.game, so the whole name must match. The sibling files folder was never created
        // and must be rejected too.
        assertFalse(CacheTask.isCacheDir("com.example.chat", dir));
        assertFalse(CacheTask.isCacheDir("example.game", dir));
        assertFalse(CacheTask.isCacheDir("com.example.game", dir.replace("cache", "files")));
    }
}
