/*
 * Handles each alarm firing: onReceive first re-arms the next alarm 210 minutes ahead on KitKat
 * and later, then passes the work to a background service, a JobIntentService on Oreo and later or
 * an IntentService before. The service calls SizeGetter.getCacheSize and, if the total is above
 * zero, shows a notification with the formatted size and SizeGetter.cacheCount through
 * NotificationHelper. The static NotificationManager is shared with the cancel helpers that
 * BootReceiver and alarmSetter call.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.notification.NotificationHelper;
import app.files.browse.FormatUtils;
import support.notification.state.NotificationStateUtil;

public class notifyAlarm extends BroadcastReceiver {

    /**
     * Filled lazily by the cancel helpers and reassigned on each onReceive.
     */
    public static NotificationManager notificationManager;


    /**
     * Cancels notification id 0; cancelAlarmNotification below cancels id 1.
     */
    public static void cancelSizeNotification(Context context) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(0);

    }
    public static void cancelAlarmNotification(Context context) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        FirebaseAnalytics.getInstance(context).logEvent("alarmrun",null);
        Intent intent2 = new Intent(context, notifyAlarm.class);
        // Same target class and request code 0 as in BootReceiver and alarmSetter, so setting it
        // replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // exact alarms fire only once, so the next one is set here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same 12,600,000 ms (210 minute) delay as alarmSetter; below KitKat nothing is set
            // here, since that path uses a repeating alarm.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + (14 * 15 * 60 * 1000), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + (14 * AlarmManager.INTERVAL_FIFTEEN_MINUTES), pendingIntent);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // onReceive only dispatches; the size scan runs on the service's worker thread.
        if (FormatUtils.isOreoOrLater()) {
            myservice_oreo.enqueueWork(context, new Intent(context, myservice_oreo.class));
        } else {
            Intent serviceIntent = new Intent(context, myservice.class);
            context.startService(serviceIntent);
        }

    }

    public static class myservice_oreo extends JobIntentService {

        private Handler handler = new Handler();


        public static void enqueueWork(Context context, Intent work) {
            // Job id 1000; JobIntentService expects one fixed id per service class.
            enqueueWork(context, myservice_oreo.class, 1000, work);
        }

        @Override
        public void onHandleWork(final Intent intent) {
            Log.i("SimpleJobIntentService", "Executing work: " + intent);
            try {
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("myservice_oreorun", null);
            } catch (Exception e) {
            }
            long size = 0;
            try {
                // Any exception from the scan leaves size at 0, so no notification is shown.
                size = new SizeGetter().getCacheSize(myservice_oreo.this);

            } catch (SecurityException e) {
                e.printStackTrace();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (size < 0) size = 0;

            if (size > 0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);

                    try {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("myservice_oreoshownoti", null);
                    } catch (Exception e) {
                    }

                    // cacheCount is static and was set during the getCacheSize call above, so it
                    // matches this size.
                    showNotification(myservice_oreo.this, Formatter.formatFileSize(this, size), color, SizeGetter.cacheCount);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
        }


    }

    /**
     * Pre-Oreo counterpart of myservice_oreo with the same flow, run on the IntentService worker
     * thread.
     */
    public static class myservice extends IntentService {
        public myservice() {
            super("myservice");
        }

        @Override
        public void onHandleIntent(Intent intent) {
            try {
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("myservicerun", null);
            } catch (Exception e) {
            }
            Log.d("aaa", "t start");
            long size = 0;
            try {
                size = new SizeGetter().getCacheSize(this);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("aaa", "size=" + size);

            // A zero total, such as after a failed scan, shows nothing.
            if (size < 0) size = 0;

            if (size > 0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);

                    BootReceiver.getInterval(this);

                    try {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("myserviceshownoti", null);
                    } catch (Exception e) {
                    }
                    showNotification(this, Formatter.formatFileSize(this, size), color, SizeGetter.cacheCount);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the notification through NotificationHelper, then records the shown count with
     * NotificationStateUtil; a failure while recording is ignored and does not undo the
     * notification.
     */
    public static void showNotification(Context c, String size, String color, int cacheCount) {
        NotificationHelper nh = new NotificationHelper(c);
        nh.showNotification(size, false, cacheCount);
        try {
            NotificationStateUtil.markShown(c, cacheCount);
        } catch (Exception e) {
        }
    }

    /**
     * Mutable total shared by the CacheSizeObservers of one getPackageCacheSizes call; SizeGetter
     * updates it under the SizeGetter.class lock.
     */
    public static class SizeHolder {
        public long totalBytes;
    }
}
