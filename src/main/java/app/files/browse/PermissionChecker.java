package app.files.browse;

import android.content.Context;

import permissions.dispatcher.PermissionUtils;

/**
 * Tells whether the storage permissions are held, so loaders and scans can skip work without them.
 */
public final class PermissionChecker {

    public static boolean hasPermission(Context context) {
        // True only when every permission in StoragePermissions.storagePermissions is granted.
        return PermissionUtils.hasSelfPermissions(context, StoragePermissions.storagePermissions);
    }
}
