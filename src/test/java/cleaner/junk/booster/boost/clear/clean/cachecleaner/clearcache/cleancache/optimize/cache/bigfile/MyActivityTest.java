/*
 * Tests how BigFileScanActivity handles denied storage permission. Built with no permission
 * granted, the screen asks for storage. A denial while the system would show a reason brings up a
 * dialog with R.string.needpermission, and its OK asks again. A denial with no reason to show
 * brings up R.string.help_content instead. Its OK opens this app's details page in system settings
 * and leaves the screen marked as waiting for settings.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * Two denials, one for each permission the screen asks for.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void deniedStorageAsksAgainThenSendsToSettings() {
        BigFileScanActivity screen = Robolectric.buildActivity(BigFileScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Write storage is the second of the requested permissions.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        // Denied once: the reason is given and OK asks again.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // The denial is delivered by calling the callback directly with the original request code.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, DENIED);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.needpermission), message(rationale));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After idling, a different last request shows that the screen asked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen).getLastRequestedPermission() != request);

        // Denied for good: the help points to the app's settings page.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // The same request code is reused for the second denial.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, DENIED);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.help_content), message(help));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed with a "package:" URI naming this app.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
        assertTrue(screen.waitingForSettings);
    }

    /**
     * Reads the dialog's message text through the platform's android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
