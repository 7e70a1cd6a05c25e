/*
 * Posts the app's custom reminder notification, which shows a size text and a count and opens
 * MainActivity2 when tapped. The constructor sets up channel 1 on Android 8 and later, and
 * showNotification either posts an ongoing notification under id 1 or replaces a dismissable one
 * under id 0.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationHelper{
    public NotificationManager notificationManager;
    public Context context;

    public NotificationHelper(Context c) {
        context=c;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists keeps the user's settings for it, so each
            // construction can repeat this call.
            NotificationChannel channel = new NotificationChannel("1", "Reminder", importance);
            channel.setDescription("Reminder");
            notificationManager = c.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        } else {
            notificationManager=(NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void showNotification(CharSequence size,boolean saving,int num) {
        FirebaseAnalytics.getInstance(context).logEvent("shownoti",null);
        RemoteViews rv=new RemoteViews(context.getPackageName(),R.layout.cache_noti);
        Intent intent = new Intent(context, MainActivity2.class);
        // The opened activity can tell this launch apart by the boolean extra noti.
        intent.putExtra("noti", true);
        PendingIntent resultPendingIntent=PendingIntent.getActivity(context,0,intent,0);
        rv.setTextViewText(R.id.size,size);
        rv.setTextViewText(R.id.num,""+num);
        NotificationCompat.Builder b = new  NotificationCompat.Builder(context, "1");
        b.setSmallIcon(R.drawable.cache_noti_icon);
        // saving makes the notification ongoing and not auto-cancelled; otherwise a tap dismisses
        // it.
        b.setAutoCancel(!saving);
        b.setOngoing(saving);
        b.setContent(rv);
        b.setContentIntent(resultPendingIntent);
        if(saving) {
            notificationManager.notify(1, b.build());
        } else {
            // The dismissable one under id 0 is cancelled first and then posted again; the ongoing
            // one under id 1 is left untouched here and by cancelNotification.
            cancelNotification();
            notificationManager.notify(0, b.build());
        }
    }

    public void cancelNotification(){
        notificationManager.cancel(0);
    }


}
