/*
 * Asks for read and write access to external storage and, once the result arrives, routes the
 * activity to its scan, its granted callback, a rationale or a help dialog.
 * requestStoragePermission starts the scan directly when both permissions are already held.
 * Otherwise it requests them with request code 1, which handlePermissionResult maps to startScan.
 */
package app.files.browse;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests storage permissions for the activity and dispatches the results.
 */
public final class StoragePermissions {

    /**
     * The three arrays hold the same two permissions; each one is used for one request code below.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static final String[] mediaPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static final String[] fullStoragePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
             

    public static void requestStoragePermission(MyActivity_WithREADWRITE_Permission activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.startScan();
        } else {
            ActivityCompat.requestPermissions(activity,
                    storagePermissions,
                    1);
        }
    }

    /**
     * Check permission results.
     */
    public static void handlePermissionResult(MyActivity_WithREADWRITE_Permission activity, int requestCode, int[] grantResults) {

        switch (requestCode) {
            case 1:
                // verifyPermissions is true only when every result is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startScan();
                } else {

                    // When no rationale should be shown, typically because the user chose not to
                    // be asked again, a help dialog is shown instead of the rationale.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,
                            storagePermissions)) {
                        activity.showHelpDialog ();
                    } else {
                        activity.showPermissionRationale();
                    }
                }
                break; 
            // Codes 2 and 3 differ from 1 only in calling onPermissionGranted instead of
            // startScan.
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onPermissionGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,
                            mediaPermissions)) {
                        activity.showHelpDialog ();
                    } else {
                        activity.showPermissionRationale();
                    }
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onPermissionGranted(); 
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,
                            fullStoragePermissions)) {
                        activity.showHelpDialog ();
                    } else {
                        activity.showPermissionRationale();
                    }
                }
                break;
            // Other request codes are ignored.
            default:
        }
    }
}
