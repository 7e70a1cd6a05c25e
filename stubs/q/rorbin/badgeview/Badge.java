// Stand-in for BadgeView (q.rorbin.badgeview) Badge: a count badge drawn over a target view.
package q.rorbin.badgeview;

import android.view.View;

/**
 * Lacks the library's getters, hide() and drag-state listener.
 */
public interface Badge {

    /** Draws this badge over the target, which stays where it is in its layout. */
    Badge bindTarget(View target);

    /** A positive number shows that number, a negative one a plain dot, 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    /** A text shows that text, "" shows a plain dot, null hides the badge. */
    Badge setBadgeText(String badgeText);

    /** Where over the target the badge sits (android.view.Gravity flags). */
    Badge setBadgeGravity(int gravity);

    /** Distance of the badge from the edges its gravity names, in dp when isDpValue, else in px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setShowShadow(boolean showShadow);

    /** In exact mode every number is shown in full; otherwise numbers above 99 show as "99+". */
    Badge setExactMode(boolean isExactMode);
}
