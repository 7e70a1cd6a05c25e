package app.notification;

import a.h.d.h_2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationHelper{
    public NotificationManager notificationManager;
    public Context context;

    public NotificationHelper(Context c) {
        context=c;

        // Channel id "1" must match the id given to the builder in showNotification, or the
        // notification has no channel on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("1", "Reminder", importance);
            channel.setDescription("Reminder");
            notificationManager = c.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        } else {
            // Before API 26 there are no channels, so only the manager is fetched.
            notificationManager=(NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Saving notifications post under id 1 and the others under id 0, so the two kinds replace
     * only their own kind.
     */
    public void showNotification(CharSequence size,boolean saving,int num) {
        FirebaseAnalytics.getInstance(context).a("shownoti",null);
        RemoteViews rv=new RemoteViews(context.getPackageName(),R.layout.cache_noti);
        Intent widgetintent = new Intent(context, MainActivity2.class);
        widgetintent.putExtra("noti", true);
        PendingIntent resultPendingIntent=PendingIntent.getActivity(context,0,widgetintent,0);
        rv.setTextViewText(R.id.size,size);
        rv.setTextViewText(R.id.num,""+num);
        h_2.d_2 b = new  h_2.d_2(context, "1");
        b.b(R.drawable.cache_noti_icon);
        b.a(!saving);
        b.c(saving);
        b.a(rv);
        b.a(resultPendingIntent);
        if(saving) {
            notificationManager.notify(1, b.a());
        } else {
            // The previous id 0 notification is cancelled before it is posted again.
            cancelNotification();
            notificationManager.notify(0, b.a());
        }
    }

    /**
     * Only id 0 is cancelled; a saving notification under id 1 stays.
     */
    public void cancelNotification(){
        notificationManager.cancel(0);
    }


}
