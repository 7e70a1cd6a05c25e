/*
 * Tests the app cards with three fake packages: a launchable user app, a user app with no launcher
 * entry and a launchable system app, each given a code size through the storage stats shadow.
 * Usage access is switched through the app-ops shadow before a card is built. The tests expect the
 * app card to count only the game (5000 bytes) and to empty after the game is uninstalled from its
 * list. The plugin card must list only the app without a launcher entry. Without usage access the
 * card must show a request that opens the settings, and a new card that counts the game must be
 * built once access is granted.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.info.AppCleanTask;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CardHost;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStorageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppTaskTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The system app's 8000 bytes never enter the app card's total, which stays the game's
        // 5000.
        install("com.example.game", "Game", 0, true, 5000);
        install("com.example.plugin", "Plugin", 0, false, 3000);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, true, 8000);
    }

    /**
     * Registers the package with its flags and label, optionally adds a MAIN/LAUNCHER activity,
     * and files its storage stats under the default volume, the package name and the current user.
     * Only codeBytes is set, so it is the size the cards read.
     */
    private void install(String pkg, String label, int flags, boolean launcher, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launcher) {
            // The activity is added first so the launcher filter has a known activity to attach
            // to, which makes the package show up in launcher queries.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        ShadowStorageStatsManager storage = Shadow.extract(app.getSystemService(StorageStatsManager.class));
        storage.addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /**
     * Sets this app's usage-stats app op for its own uid and package. MODE_ALLOWED grants access
     * and MODE_IGNORED denies it.
     */
    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void appCardUninstallsSelectedAppsAndRecounts() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        CardHost host = new CardHost();
        AppTask card = host.card(AppTask.class);
        assertEquals(1, card.getSummary().getCount());
        assertEquals(5000, card.getSummary().getTotalSize());

        ActivityController<ShowAppActivity2> controller = host.open(card, ShowAppActivity2.class);
        ShowAppActivity2 screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // checkclick selects the row. The bottom button then starts an ACTION_DELETE intent whose
        // data is package: plus the selected app's name.
        list.getChildAt(0).findViewById(R.id.checkclick).performClick();
        screen.findViewById(R.id.bottomcard).performClick();
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());

        // The shadow does not act on the delete intent, so the package is removed directly. Pause
        // and resume then make the screen reload its list to 0 items.
        shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        screen.findViewById(R.id.back).performClick();
        host.back();
        assertEquals(0, card.getSummary().getCount());
    }

    @Test
    public void pluginCardTakesNonSystemAppsWithoutLauncherEntry() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppCleanTask plugins = new CardHost().card(AppCleanTask.class);
        // Only the plugin qualifies: the game has a launcher entry and the system app carries
        // FLAG_SYSTEM.
        assertEquals(1, plugins.apps.size());
        assertEquals("com.example.plugin", plugins.apps.get(0).getPackageName());
    }

    @Test
    public void withoutUsageAccessCardAsksForIt() throws Exception {
        usageAccess(AppOpsManager.MODE_IGNORED);
        CardHost host = new CardHost();
        final AppTask card = host.find(AppTask.class);
        // Polls until the card is in its permission-request state and its size text shows the
        // usage-access string.
        CardHost.waitFor(() -> card.isShowingPermissionRequest()
                && app.getString(R.string.usageaccess).equals(card.getSizeText().getText().toString()));
        card.getContainer().getChildAt(0).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host.main).getNextStartedActivity().getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted while the main screen is stopped. On return a new AppTask instance,
        // not the old one, must be built and count the game.
        host.controller.pause().stop();
        host.back();
        AppTask rebuilt = host.card(AppTask.class);
        assertNotSame(card, rebuilt);
        assertFalse(rebuilt.isShowingPermissionRequest());
        assertEquals(1, rebuilt.getSummary().getCount());
    }
}
