package support.notification.state;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationStateUtil {

    /**
     * Shows the count of the posted notification on the launcher icon; MainActivity2 clears it
     * with 0 when the app opens.
     */
    public static void markShown(Context context, int count) throws ShortcutBadgeException {
        // Unlike applyCount, this throws ShortcutBadgeException when the launcher does not support
        // badges.
        ShortcutBadger.applyCountOrThrow(context, count);
    }
}
