/*
 * Static helpers that turn raw values into display text (file sizes, dates, media durations),
 * convert dp to pixels, and ask the platform for Settings strings and launcher package names. Each
 * method stands alone; the only shared state is the cached date-time formatter.
 */
package app.files.browse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtils {
    
    /**
     * Built once at class load, so it keeps the default locale that was in effect at that moment;
     * formatDateTime reuses it on every call.
     */
    public static DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT,
            Locale.getDefault());

    /**
     * formate file size
     */
    public static String formatFileSize(Context context, long size) {
        // Zero returns a bare "0" instead of the unit string the platform formatter would produce.
        if (size == 0) {
            return "0";
        }

        return Formatter.formatFileSize(context, size);
    }

    public static String formatDate(long time) {
        // A new formatter is built on each call, using the default pattern for the current locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        return simpleDateFormat.format(new Date(time));
    }

    public static String formatDuration(long time) {
        System.out.println("time=" + time);
        // time is in milliseconds
        long hour = time / 3600000L;
        // Prefixing "0" and then keeping the last two characters pads to two digits, so hour 5
        // becomes "05".
        String hourStr = "0" + hour;
        hourStr = hourStr.substring(hourStr.length() - 2, hourStr.length());
        long minute = (time - hour * 3600000L) / 60000L;
        String minuteStr = "0" + minute;
        minuteStr = minuteStr.substring(minuteStr.length() - 2, minuteStr
                .length());
        long second = ((time - hour * 3600000L)
                - minute * 60000L) / 1000L;

        String secondStr = "0" + second;
        secondStr = secondStr.substring(secondStr.length() - 2, secondStr
                .length());
        String ret = hourStr + ":" + minuteStr + ":" + secondStr;
        // Example: 3,723,000 ms gives 01:02:03, while 65,000 ms gives 00:01:05 and the leading
        // hour is dropped to leave 01:05.
        if (ret.startsWith("00:")) {
            ret = ret.substring(3);
        }
        // Anything under one second, such as 500 ms, ends up as 00:00 and is shown as 00:01, so a
        // duration never reads as zero.
        if (ret.trim().equals("00:00")) {
            ret = "00:01";
        }
        return ret;
    }

    public static int dpToPx(float value, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline density, so at 480 dpi the ratio is 3.0 and 10 dp becomes 30 px;
        // the cast drops any fraction.
        float ratio = metrics.densityDpi / 160.0f;
        return (int) (value * ratio);
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


    public static String getSettingsString(Context context, String key) {

        try {
            final Context settings = context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            final Resources resources = settings.getResources();
            // getIdentifier returns 0 for an unknown key, so getString then throws and the catch
            // returns null.
            final int resId = resources.getIdentifier(key, "string", "com.android.settings");
            return resources.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static List<String> getLauncherPackageNames(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);
        List<String> packageNames = new ArrayList<>();
        // Each launcher activity yields one entry, so a package with several launcher activities
        // appears more than once.
        for (ResolveInfo info : list) {
            String launcherPackageName = null;
            if (info != null && info.activityInfo != null) {
                launcherPackageName = info.activityInfo.packageName;
            }
            if (launcherPackageName != null) {
                packageNames.add(info.activityInfo.packageName);
            }
        }
        return packageNames;
    }

    public static String formatDateTime(long date) {
        return dateTimeFormat.format(date);
    }


}
