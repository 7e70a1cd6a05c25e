/*
 * Handles storage permission for the activities built on it. Requests go to StoragePermissions,
 * and the system's result is passed back to StoragePermissions.handlePermissionResult. There are
 * two dialogs: a rationale dialog that asks again, and a help dialog that offers the app settings
 * page. A return from settings is tracked by waitingForSettings, so onRestart asks for the
 * permission again. Subclasses supply startScan and the granted and denied callbacks.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.files.browse.StoragePermissions;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public abstract class MyActivity_WithREADWRITE_Permission extends MyActivity {

    /**
     * Set to true whenever the rationale dialog is built; nothing here clears it.
     */
    public boolean rationaleShown;

    /**
     * Set by dismissing the help dialog or by openAppSettings; onRestart clears it and asks for
     * permission again.
     */
    public boolean waitingForSettings;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from the app settings screen: ask for the permission again
        if (waitingForSettings) {
            // Cleared before the request so that one restart leads to one new request.
            waitingForSettings = false;
            requestStoragePermission();
        }
    }

    public void showHelpDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.help_content);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchAppSettings(MyActivity_WithREADWRITE_Permission.this);
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal sets the flag, even without pressing Settings, so the next restart
                // asks for permission again.
                waitingForSettings = true;
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the activity, since the dialog can't be cancelled. Returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });

        // The dialog is shown only while the activity is alive. isDestroyed exists only from API
        // 17, so older versions check isFinishing alone. Any failure to show is ignored.
        if (!isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()))
            try {
                alertDialog.show();
            } catch (Exception ignored) {

            }
    }

    public static void launchAppSettings(MyActivity_WithREADWRITE_Permission activity) {
        activity.openAppSettings();
    }

    public void requestStoragePermission() {
        StoragePermissions.requestStoragePermission(this);
    }

    public void showPermissionRationale() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        rationaleShown = true;
        alertDialog.setMessage(R.string.needpermission);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestStoragePermission();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });

        if (!isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            try {
                alertDialog.show();
            } catch (Exception ignored) {

            }
        }
    }

    public final void openAppSettings() {
        // Set before leaving, so that onRestart asks for permission again when the user comes
        // back.
        waitingForSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI opens this app's own details page in system settings.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    public abstract void startScan();

    public abstract void onPermissionDenied();

    public abstract void onPermissionGranted();
}
