/*
 * Keeps the periodic cache-size alarm scheduled. setInterval saves the chosen interval and a
 * timestamp in the "settings" preferences, then, depending on the value, asks the alarmSetter
 * receiver to arm the alarm, cancels it, or sets a 5 minute repeating one. onReceive reapplies the
 * saved interval, so any broadcast routed here restores that schedule. The alarm paths all target
 * the same PendingIntent (notifyAlarm, request code 0), so a later call replaces or cancels the
 * earlier alarm.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Stores the interval and reschedules: a positive value schedules the regular alarm,
     * -1 cancels it and -2 switches to a repeating 5 minute alarm.
     */
    public static void setInterval(Context context, long interval) {

        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("inteval", interval);
        Log.d("aaa", "set inteval=" + interval);
        edit.putLong("lastclean", System.currentTimeMillis());
        edit.apply();

        // apply() updates the in-memory preferences at once, so this reads back the time just
        // stored, not the previous clean time.
        long last = prefs.getLong("lastclean", -1);

        // Values that are not positive, -1 or -2, such as 0 or -3, are still saved but leave any
        // scheduled alarm as it is.
        if (interval > 0) {
            sendAlarmBroadcast(context, last + interval, interval);
        } else if (interval == -1) {
            cancelAlarm(context);
        } else if (interval == -2) {
            scheduleRepeatingAlarm(context);
        }

    }

    public static long getInterval(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The default when nothing is stored is 30*60*1000*7 = 12,600,000 ms, that is 210 minutes;
        // it is computed in int arithmetic but fits.
        long interval = prefs.getLong("inteval", 30 * 60 * 1000 * 7);

        Log.d("aaa", "getAlarmInteval=" + interval);

        return interval;
    }

    public static void scheduleRepeatingAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, notifyAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Same target class and request code as in cancelAlarm and alarmSetter, so this cancel
        // drops whichever alarm was set before the repeating one takes its place.
        alarmManager.cancel(pendingIntent);
        Log.d("aaa", "scheduleAlarm onging at" + new Date(System.currentTimeMillis() + (5 * 60 * 1000L)).toString());
        // Repeats every 5 minutes.
        alarmManager.setRepeating(AlarmManager.RTC, (5 * 60 * 1000L) + System.currentTimeMillis(),
                (5 * 60 * 1000L), pendingIntent);

        notifyAlarm.cancelSizeNotification(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("ppp", "boot");
            // Falls back to the 210 minute default when no interval was saved yet, and writing it
            // back also stamps lastclean with the current time.
            long interval = BootReceiver.getInterval(context);
            BootReceiver.setInterval(context, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Error e){

        }

    }

    public static void sendAlarmBroadcast(final Context context, long time, long interval) {
        FirebaseAnalytics.getInstance(context).logEvent("scheduleAlarm", null);
        Log.d("aaa", "sendBroadcast");
        // The explicit component makes the broadcast reach alarmSetter in this package, which then
        // arms the notifyAlarm alarm.
        Intent intent = new Intent("cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter");
        intent.setComponent(new ComponentName("cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner", "cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter"));
        context.sendBroadcast(intent);
    }

    public static void cancelAlarm(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, notifyAlarm.class);
        // A matching PendingIntent (same target class and request code 0) is what lets cancel find
        // the alarm set elsewhere; both notification ids, 1 and 0, are cleared afterwards.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
        notifyAlarm.cancelAlarmNotification(context);
        notifyAlarm.cancelSizeNotification(context);
    }

}
