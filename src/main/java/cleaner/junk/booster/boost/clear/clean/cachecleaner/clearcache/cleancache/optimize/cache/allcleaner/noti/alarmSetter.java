/*
 * Arms the notifyAlarm alarm 14 × 15 minutes ahead when its broadcast arrives, which
 * BootReceiver.sendAlarmBroadcast sends. Any earlier alarm is cancelled first and both
 * notifications are cleared.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class alarmSetter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        FirebaseAnalytics.getInstance(context).logEvent("scheduleAlarmServicestart", null);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, notifyAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, 0);


        // Cancelling the same PendingIntent first replaces any alarm, including the 5 minute
        // repeating one from scheduleRepeatingAlarm.
        alarmManager.cancel(pendingIntent);

        // 14 * 15 * 60 * 1000 = 12,600,000 ms, or 210 minutes. Android M and later use an exact
        // alarm allowed to fire while idle, KitKat uses setExact, and older versions get a
        // repeating alarm with the same period, since notifyAlarm re-arms only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + (14 * 15 * 60 * 1000), pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + (14 * AlarmManager.INTERVAL_FIFTEEN_MINUTES), pendingIntent);
        else
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (14 * AlarmManager.INTERVAL_FIFTEEN_MINUTES), (14 * AlarmManager.INTERVAL_FIFTEEN_MINUTES), pendingIntent);

        Log.d("aaa","scheduleAlarm at" + new Date(System.currentTimeMillis() + (14 * AlarmManager.INTERVAL_FIFTEEN_MINUTES)).toString());

        notifyAlarm.cancelAlarmNotification(context);
        notifyAlarm.cancelSizeNotification(context);

    }
}
